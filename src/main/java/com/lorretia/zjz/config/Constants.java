/*
 * Mutable static state shared by the whole app: the service base URL, a default token, the
 * currently chosen size, and the lists of hot searches and search records.
 */
package com.lorretia.zjz.config;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * 接口地址，测试和启动时改为本机的服务
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * 未登录时的默认token
     */
    public static final String TOKEN = "default_token";

    /**
     * 当前选中的规格
     */
    public static String Select_Size_Name;
    public static int Select_Size_width;
    public static int Select_Size_height;

    /**
     * Both lists start empty and are shared by every screen that reads them.
     */
    public static List<String> searchHots = new ArrayList<>();
    public static List<String> searchRecords = new ArrayList<>();
}
