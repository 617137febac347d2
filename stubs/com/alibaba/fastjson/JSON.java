// Stand-in for fastjson's JSON entry point (the maker's library is not used); the work is done by Gson.
package com.alibaba.fastjson;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static parse/serialise helpers plus the common base of JSONObject and JSONArray.
 * Parsing goes through Gson: beans by their fields (names from @JSONField(name=...)),
 * untyped objects as JSONObject, untyped arrays as JSONArray.
 */
public abstract class JSON {

    public static Object parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        return GsonSupport.fromElement(parseTree(text));
    }

    public static JSONObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement e = parseTree(text);
        if (e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonObject()) {
            throw new JSONException("not a JSON object: " + text);
        }
        return (JSONObject) GsonSupport.fromElement(e);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return (T) GsonSupport.GSON.fromJson(text, TypeToken.get(type));
        } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public static <T> T parseObject(String text, TypeReference<T> typeReference) {
        return parseObject(text, typeReference.getType());
    }

    public static JSONArray parseArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        JsonElement e = parseTree(text);
        if (e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonArray()) {
            throw new JSONException("not a JSON array: " + text);
        }
        return (JSONArray) GsonSupport.fromElement(e);
    }

    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<T> list = parseObject(text, TypeToken.getParameterized(List.class, clazz).getType());
        return list == null ? null : new ArrayList<>(list);
    }

    public static String toJSONString(Object object) {
        return toJSONString(object, new SerializerFeature[0]);
    }

    public static String toJSONString(Object object, SerializerFeature... features) {
        if (object == null) {
            return "null";
        }
        return GsonSupport.forFeatures(features).toJson(object);
    }

    public static String toJSONString(Object object, boolean prettyFormat) {
        return prettyFormat ? toJSONString(object, SerializerFeature.PrettyFormat) : toJSONString(object);
    }

    /** Bean, map or list to JSONObject / JSONArray / plain value. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON) {
            return javaObject;
        }
        return GsonSupport.fromElement(GsonSupport.toElement(javaObject));
    }

    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        return json.toJavaObject(clazz);
    }

    public static boolean isValid(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            parseTree(text);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    static JsonElement parseTree(String text) {
        try {
            // Gson parses leniently here, so isValid is true for bare text such as abc, which
            // fastjson's isValid rejects.
            return JsonParser.parseString(text);
        } catch (JsonParseException | IllegalStateException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    // ---- instance side, shared by JSONObject and JSONArray ----

    public String toJSONString() {
        return GsonSupport.GSON.toJson(GsonSupport.toElement(this));
    }

    @SuppressWarnings("unchecked")
    public <T> T toJavaObject(Type type) {
        try {
            return (T) GsonSupport.GSON.fromJson(GsonSupport.toElement(this), TypeToken.get(type));
        } catch (JsonParseException | IllegalStateException | NumberFormatException | ClassCastException e) {
            throw new JSONException(e.getMessage(), e);
        }
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return toJavaObject((Type) clazz);
    }

    public <T> T toJavaObject(TypeReference<T> typeReference) {
        return toJavaObject(typeReference.getType());
    }

    @Override
    public String toString() {
        return toJSONString();
    }
}
