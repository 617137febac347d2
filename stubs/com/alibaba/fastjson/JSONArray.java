// Stand-in for fastjson's JSONArray: a List<Object> with typed getters, backed by an ArrayList.
package com.alibaba.fastjson;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class JSONArray extends JSON implements List<Object>, Cloneable, Serializable {

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<>();
    }

    public JSONArray(int initialCapacity) {
        this.list = new ArrayList<>(initialCapacity);
    }

    public JSONArray(List<Object> list) {
        // A null list gives a new empty ArrayList in this stub, unlike fastjson, which throws
        // IllegalArgumentException.
        this.list = list == null ? new ArrayList<>() : list;
    }

    // ---- List ----

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object o) {
        return list.add(o);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    public JSONArray fluentAdd(Object o) {
        list.add(o);
        return this;
    }

    // ---- typed getters ----

    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return JSON.parseObject((String) v);
        }
        // A plain Map item becomes a new JSONObject rebuilt from a Gson tree, so puts on the
        // result do not reach the stored item; fastjson wraps that same Map instead.
        Object converted = JSON.toJSON(v);
        if (converted instanceof JSONObject) {
            return (JSONObject) converted;
        }
        throw new ClassCastException("item " + index + " is not a JSON object");
    }

    public JSONArray getJSONArray(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return JSON.parseArray((String) v);
        }
        // A plain List item becomes a new JSONArray rebuilt from a Gson tree, so changes to the
        // result do not reach the stored item; fastjson wraps that same List instead.
        Object converted = JSON.toJSON(v);
        if (converted instanceof JSONArray) {
            return (JSONArray) converted;
        }
        throw new ClassCastException("item " + index + " is not a JSON array");
    }

    public String getString(int index) {
        return TypeUtil.toStringValue(list.get(index));
    }

    public Integer getInteger(int index) {
        return TypeUtil.toInteger(list.get(index));
    }

    public int getIntValue(int index) {
        Integer v = getInteger(index);
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return TypeUtil.toLong(list.get(index));
    }

    public long getLongValue(int index) {
        Long v = getLong(index);
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(int index) {
        return TypeUtil.toBoolean(list.get(index));
    }

    public boolean getBooleanValue(int index) {
        Boolean v = getBoolean(index);
        return v != null && v;
    }

    public BigDecimal getBigDecimal(int index) {
        return TypeUtil.toBigDecimal(list.get(index));
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(int index, Class<T> clazz) {
        Object v = list.get(index);
        if (v == null || clazz.isInstance(v)) {
            return (T) v;
        }
        Object json = JSON.toJSON(v);
        if (json instanceof JSON) {
            return ((JSON) json).toJavaObject(clazz);
        }
        return JSON.parseObject(JSON.toJSONString(v), clazz);
    }

    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            out.add(getObject(i, clazz));
        }
        return out;
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<>(list));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JSONArray) {
            return list.equals(((JSONArray) obj).list);
        }
        return list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
