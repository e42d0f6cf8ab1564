/*
 * Builds a fastjson JSONObject from a key list and values given in the same order:
 * GetStringJsonObj(GetStringToList("a","b"), 1, "x") gives {"a":1,"b":"x"}. Values past the last
 * key are ignored, too few values throw ArrayIndexOutOfBoundsException, and a repeated key keeps
 * its last value.
 */
package com.lorretia.zjz.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * 拼接POST请求的json参数
 */
public class LoadDataPostJsonObject {

    private static LoadDataPostJsonObject instance;

    public static LoadDataPostJsonObject getInstance() {
        if (instance == null) {
            instance = new LoadDataPostJsonObject();
        }
        return instance;
    }

    public List<String> GetStringToList(String... keys) {
        // Arrays.asList gives a fixed-size list backed by the array, so add and remove on it
        // throw.
        return Arrays.asList(keys);
    }

    /**
     * keys与values按顺序一一对应
     */
    public JSONObject GetStringJsonObj(List<String> keys, Object... values) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < keys.size(); i++) {
            jsonObject.put(keys.get(i), values[i]);
        }
        return jsonObject;
    }
}
