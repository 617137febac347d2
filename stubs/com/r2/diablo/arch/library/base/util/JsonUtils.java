// Stand-in for the Diablo base library's JsonUtils helper (not served by any registry); parsing is done by the fastjson stand-in over Gson.
package com.r2.diablo.arch.library.base.util;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;
import java.util.List;

/** Null-safe JSON helpers: a failed parse gives null instead of throwing. */
public class JsonUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parseObject(String json, Type type) {
        try {
            return JSON.parseObject(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        return parseObject(json, clazz);
    }

    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    public static <T> List<T> deserializeList(String json, Class<T> clazz) {
        return parseArray(json, clazz);
    }

    public static String toJsonString(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return JSON.toJSONString(object);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return toJsonString(object);
    }

    public static String toJson(Object object) {
        return toJsonString(object);
    }

    public static String serialize(Object object) {
        return toJsonString(object);
    }
}
