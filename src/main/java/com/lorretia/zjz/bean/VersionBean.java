package com.lorretia.zjz.bean;

/**
 * 版本信息
 */
public class VersionBean {
}
