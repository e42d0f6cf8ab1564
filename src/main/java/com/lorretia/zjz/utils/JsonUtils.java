/*
 * Keeps lists as fastjson strings in the json_data preferences, one key per list. saveList
 * replaces any earlier list under that key. readList parses the string back into elements of the
 * given class and returns a new empty list when the key was never saved.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 以json形式在本地保存列表数据
 */
public class JsonUtils {

    public static final String PROVINCE_DATA_KEY = "province_data";
    private static final String PREFS_NAME = "json_data";

    public static <T> void saveList(Context context, String key, List<T> list) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key, JSON.toJSONString(list)).apply();
    }

    /**
     * 没有保存过时返回空列表
     */
    public static <T> List<T> readList(Context context, String key, Class<T> clazz) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(key, null);
        if (json == null) {
            return new ArrayList<>();
        }
        // The element class is passed in because the generic type is erased at runtime; fastjson
        // builds each element as an instance of it.
        return JSON.parseArray(json, clazz);
    }
}
