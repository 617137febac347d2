// Stand-in for fastjson's JSONObject: a Map<String, Object> with typed getters, backed by a LinkedHashMap.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private final Map<String, Object> map;

    public JSONObject() {
        // Keys keep insertion order here even from the no-argument and capacity constructors,
        // which in fastjson use an unordered HashMap.
        this.map = new LinkedHashMap<>();
    }

    public JSONObject(int initialCapacity) {
        this.map = new LinkedHashMap<>(initialCapacity);
    }

    /**
     * The ordered flag is ignored in this stub; fastjson uses a HashMap when it is false.
     */
    public JSONObject(boolean ordered) {
        this.map = new LinkedHashMap<>();
    }

    public JSONObject(Map<String, Object> map) {
        // A null map gives a new empty LinkedHashMap in this stub, unlike fastjson, which throws
        // IllegalArgumentException.
        this.map = map == null ? new LinkedHashMap<>() : map;
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    // ---- Map ----

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        // This is a plain lookup: unlike fastjson, a missing Number key is not retried as its
        // string form, so get(1) does not find the key "1".
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Map.Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    public JSONObject fluentPutAll(Map<? extends String, ?> m) {
        map.putAll(m);
        return this;
    }

    public JSONObject fluentRemove(Object key) {
        map.remove(key);
        return this;
    }

    // ---- typed getters ----

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return JSON.parseObject((String) v);
        }
        // A plain Map value becomes a new JSONObject rebuilt from a Gson tree, so puts on the
        // result do not reach the stored value; fastjson wraps that same Map instead.
        Object converted = JSON.toJSON(v);
        if (converted instanceof JSONObject) {
            return (JSONObject) converted;
        }
        throw new ClassCastException("value of " + key + " is not a JSON object");
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return JSON.parseArray((String) v);
        }
        // A plain List value becomes a new JSONArray rebuilt from a Gson tree, so changes to the
        // result do not reach the stored value; fastjson wraps that same List instead.
        Object converted = JSON.toJSON(v);
        if (converted instanceof JSONArray) {
            return (JSONArray) converted;
        }
        throw new ClassCastException("value of " + key + " is not a JSON array");
    }

    public String getString(String key) {
        return TypeUtil.toStringValue(map.get(key));
    }

    public Integer getInteger(String key) {
        return TypeUtil.toInteger(map.get(key));
    }

    public int getIntValue(String key) {
        Integer v = getInteger(key);
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return TypeUtil.toLong(map.get(key));
    }

    public long getLongValue(String key) {
        Long v = getLong(key);
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(String key) {
        return TypeUtil.toBoolean(map.get(key));
    }

    public boolean getBooleanValue(String key) {
        Boolean v = getBoolean(key);
        return v != null && v;
    }

    public Double getDouble(String key) {
        BigDecimal d = TypeUtil.toBigDecimal(map.get(key));
        return d == null ? null : d.doubleValue();
    }

    public double getDoubleValue(String key) {
        Double v = getDouble(key);
        return v == null ? 0d : v;
    }

    public Float getFloat(String key) {
        BigDecimal d = TypeUtil.toBigDecimal(map.get(key));
        return d == null ? null : d.floatValue();
    }

    public float getFloatValue(String key) {
        Float v = getFloat(key);
        return v == null ? 0f : v;
    }

    public BigDecimal getBigDecimal(String key) {
        return TypeUtil.toBigDecimal(map.get(key));
    }

    public BigInteger getBigInteger(String key) {
        BigDecimal d = TypeUtil.toBigDecimal(map.get(key));
        return d == null ? null : d.toBigInteger();
    }

    public <T> T getObject(String key, Class<T> clazz) {
        return getObject(key, (Type) clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        Object v = map.get(key);
        if (v == null) {
            return null;
        }
        if (type instanceof Class && ((Class<?>) type).isInstance(v)) {
            return (T) v;
        }
        if (v instanceof String && type != String.class) {
            return JSON.parseObject((String) v, type);
        }
        Object json = JSON.toJSON(v);
        if (json instanceof JSON) {
            return ((JSON) json).toJavaObject(type);
        }
        return JSON.parseObject(JSON.toJSONString(v), type);
    }

    public <T> T getObject(String key, TypeReference<T> typeReference) {
        return getObject(key, typeReference.getType());
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<>(map));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JSONObject) {
            return map.equals(((JSONObject) obj).map);
        }
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
