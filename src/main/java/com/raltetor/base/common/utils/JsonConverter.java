package com.raltetor.base.common.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to and from beans through fastjson. The parse methods return null for null, blank or
 * unreadable text, so callers test the result instead of catching.
 */
public class JsonConverter {
    private static final String TAG = "JsonConverter";

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T parseObjectFromJsonString(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            JLog.e(TAG, "parseObject " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    public static <T> List<T> parseListFromJsonString(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            JLog.e(TAG, "parseList " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
