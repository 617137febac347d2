// Stand-in support for the fastjson stand-in: the Gson set-up that does the real (de)serialisation work.
package com.alibaba.fastjson;

import android.os.Bundle;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberStrategy;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Builds the Gson instances behind JSON / JSONObject / JSONArray and converts between Gson trees
 * and fastjson-style values (JSONObject for objects, JSONArray for arrays, Integer/Long/BigDecimal
 * for numbers, as fastjson hands them out).
 */
final class GsonSupport {

    private GsonSupport() {
    }


    /**
     * Only WriteNullListAsEmpty, WriteMapNullValue and PrettyFormat take effect in this stub; any
     * other SerializerFeature, such as WriteNullStringAsEmpty or WriteNullNumberAsZero, is
     * ignored, whereas fastjson honours them.
     */
    static Gson forFeatures(SerializerFeature... features) {
        boolean emptyLists = false;
        boolean nulls = false;
        boolean pretty = false;
        if (features != null) {
            for (SerializerFeature f : features) {
                if (f == SerializerFeature.WriteNullListAsEmpty) emptyLists = true;
                if (f == SerializerFeature.WriteMapNullValue) nulls = true;
                if (f == SerializerFeature.PrettyFormat) pretty = true;
            }
        }
        if (!nulls && !pretty) {
            return emptyLists ? GSON_NULL_LIST_AS_EMPTY : GSON;
        }
        GsonBuilder b = builder(emptyLists, nulls);
        if (pretty) b.setPrettyPrinting();
        return b.create();
    }

    private static GsonBuilder builder(boolean nullListAsEmpty, boolean serializeNulls) {
        // In this stub Gson writes and reads every non-static, non-transient field, private ones
        // included, whereas fastjson goes through public getters, setters and public fields, so a
        // private field without accessors is skipped there. No adapter for java.util.Date is
        // registered, so dates take Gson's default text form here, whereas fastjson writes them as
        // milliseconds by default.
        GsonBuilder b = new GsonBuilder()
                .disableHtmlEscaping()
                .setFieldNamingStrategy(FIELD_NAMING)
                .addSerializationExclusionStrategy(new AnnotationExclusion(true))
                .addDeserializationExclusionStrategy(new AnnotationExclusion(false))
                .setObjectToNumberStrategy(NUMBERS)
                .registerTypeHierarchyAdapter(JSONObject.class, new FastjsonValueAdapter<>(JSONObject.class))
                .registerTypeHierarchyAdapter(JSONArray.class, new FastjsonValueAdapter<>(JSONArray.class))
                .registerTypeHierarchyAdapter(Bundle.class, BUNDLE)
                .registerTypeHierarchyAdapter(org.json.JSONObject.class, ORG_JSON)
                .registerTypeHierarchyAdapter(org.json.JSONArray.class, ORG_JSON)
                .registerTypeAdapter(String.class, LENIENT_STRING)
                .registerTypeAdapter(Boolean.class, LENIENT_BOOLEAN)
                .registerTypeAdapter(boolean.class, LENIENT_BOOLEAN)
                .registerTypeAdapterFactory(OBJECT_FIELDS);
        if (nullListAsEmpty) {
            b.registerTypeAdapterFactory(NULL_LIST_AS_EMPTY);
        }
        if (serializeNulls) {
            b.serializeNulls();
        }
        return b;
    }

    /** An Android Bundle is written as its keys and values. */
    @SuppressWarnings("deprecation")
    private static final JsonSerializer<Bundle> BUNDLE = (bundle, type, context) -> {
        JsonObject o = new JsonObject();
        for (String key : bundle.keySet()) {
            o.add(key, toElement(bundle.get(key)));
        }
        return o;
    };

    /** An org.json object or array is written as the JSON it holds. */
    private static final JsonSerializer<Object> ORG_JSON = (value, type, context) -> JsonParser.parseString(value.toString());

    /** Uses @JSONField(name=...) when present, else the field's own name. */
    private static final FieldNamingStrategy FIELD_NAMING = f -> {
        // Only the name, serialize and deserialize attributes of @JSONField are read in this stub,
        // and only on fields; fastjson also applies others, such as format for dates, and honours
        // the annotation on getters and setters.
        JSONField ann = f.getAnnotation(JSONField.class);
        if (ann != null && ann.name() != null && !ann.name().isEmpty()) {
            return ann.name();
        }
        return f.getName();
    };

    private static final class AnnotationExclusion implements ExclusionStrategy {
        private final boolean serializing;

        AnnotationExclusion(boolean serializing) {
            this.serializing = serializing;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            JSONField ann = f.getAnnotation(JSONField.class);
            if (ann == null) return false;
            return serializing ? !ann.serialize() : !ann.deserialize();
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }

    /** Numbers read into Object slots come out as Integer, Long or BigDecimal, like fastjson. */
    private static final ToNumberStrategy NUMBERS = in -> toNumber(in.nextString());

    static Number toNumber(String text) {
        if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
            try {
                long l = Long.parseLong(text);
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    return (int) l;
                }
                return l;
            } catch (NumberFormatException ignored) {
                return new BigInteger(text);
            }
        }
        return new BigDecimal(text);
    }

    /** A String slot that meets an object or array keeps its JSON text, as fastjson does. */
    private static final TypeAdapter<String> LENIENT_STRING = new TypeAdapter<String>() {
        @Override
        public void write(JsonWriter out, String value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            switch (t) {
                case NULL:
                    in.nextNull();
                    return null;
                case BOOLEAN:
                    return Boolean.toString(in.nextBoolean());
                case BEGIN_OBJECT:
                case BEGIN_ARRAY:
                    return GSON.getAdapter(JsonElement.class).read(in).toString();
                default:
                    return in.nextString();
            }
        }
    };

    /** Booleans also accept 0/1 numbers and "true"/"1" strings. */
    private static final TypeAdapter<Boolean> LENIENT_BOOLEAN = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriter out, Boolean value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value);
            }
        }

        @Override
        public Boolean read(JsonReader in) throws IOException {
            JsonToken t = in.peek();
            switch (t) {
                case NULL:
                    in.nextNull();
                    return null;
                case NUMBER:
                    return in.nextDouble() != 0;
                case STRING: {
                    String s = in.nextString();
                    return "true".equalsIgnoreCase(s) || "1".equals(s);
                }
                default:
                    return in.nextBoolean();
            }
        }
    };

    /** Writes null collection fields as [] (SerializerFeature.WriteNullListAsEmpty). */
    private static final TypeAdapterFactory NULL_LIST_AS_EMPTY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            if (!Collection.class.isAssignableFrom(type.getRawType())) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    if (value == null) {
                        out.beginArray();
                        out.endArray();
                    } else {
                        delegate.write(out, value);
                    }
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    return delegate.read(in);
                }
            };
        }
    };

    /**
     * After a bean is read, fields declared as Object that received a plain JSON object get a
     * JSONObject instead (arrays holding objects get a JSONArray), as fastjson gives.
     */
    private static final TypeAdapterFactory OBJECT_FIELDS = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<? super T> raw = type.getRawType();
            if (raw.isPrimitive() || raw.isArray() || raw.isEnum() || raw.isInterface()
                    || Map.class.isAssignableFrom(raw) || Collection.class.isAssignableFrom(raw)) {
                return null;
            }
            String name = raw.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("kotlin.")
                    || name.startsWith("android.") || name.startsWith("com.google.gson.")) {
                return null;
            }
            final List<Field> objectFields = new ArrayList<>();
            for (Class<?> c = raw; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == Object.class && !Modifier.isStatic(f.getModifiers())
                            && !Modifier.isTransient(f.getModifiers())) {
                        objectFields.add(f);
                    }
                }
            }
            if (objectFields.isEmpty()) {
                return null;
            }
            final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    T value = delegate.read(in);
                    if (value != null) {
                        for (Field f : objectFields) {
                            try {
                                f.setAccessible(true);
                                Object v = f.get(value);
                                Object converted = plainToFastjson(v);
                                if (converted != v) {
                                    f.set(value, converted);
                                }
                            } catch (Exception ignored) {
                                // leave the value as Gson read it
                            }
                        }
                    }
                    return value;
                }
            };
        }
    };

    /** Turns Gson's plain maps/lists (from Object slots) into JSONObject/JSONArray. */
    static Object plainToFastjson(Object v) {
        if (v instanceof LinkedTreeMap) {
            JSONObject o = new JSONObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                o.put(String.valueOf(e.getKey()), plainToFastjson(e.getValue()));
            }
            return o;
        }
        if (v instanceof ArrayList && !(v instanceof JSONArray)) {
            boolean hasMap = false;
            for (Object item : (List<?>) v) {
                if (item instanceof LinkedTreeMap || item instanceof List) {
                    hasMap = true;
                    break;
                }
            }
            // An array of plain values only, such as [1, 2], stays a java.util.ArrayList in this
            // stub, whereas fastjson puts a JSONArray into an Object field for any JSON array.
            if (hasMap) {
                JSONArray a = new JSONArray();
                for (Object item : (List<?>) v) {
                    a.add(plainToFastjson(item));
                }
                return a;
            }
        }
        return v;
    }

    /** Reads/writes JSONObject and JSONArray through fastjson-style values. */
    private static final class FastjsonValueAdapter<T> extends TypeAdapter<T> {
        private final Class<T> target;

        FastjsonValueAdapter(Class<T> target) {
            this.target = target;
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            GSON.getAdapter(JsonElement.class).write(out, toElement(value));
        }

        @Override
        public T read(JsonReader in) throws IOException {
            JsonElement e = GSON.getAdapter(JsonElement.class).read(in);
            if (e == null || e.isJsonNull()) {
                return null;
            }
            if (target == JSONObject.class) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    return target.cast(JSON.parseObject(e.getAsString()));
                }
                if (!e.isJsonObject()) {
                    throw new JSONException("expected a JSON object but got " + e);
                }
            } else if (!e.isJsonArray()) {
                if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                    return target.cast(JSON.parseArray(e.getAsString()));
                }
                throw new JSONException("expected a JSON array but got " + e);
            }
            return target.cast(fromElement(e));
        }
    }

    /** Gson tree to fastjson-style value. */
    static Object fromElement(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.put(entry.getKey(), fromElement(entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray src = e.getAsJsonArray();
            JSONArray a = new JSONArray(src.size());
            for (JsonElement item : src) {
                a.add(fromElement(item));
            }
            return a;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return toNumber(p.getAsString());
        }
        return p.getAsString();
    }

    /** Any value (bean, map, list, JSONObject...) to a Gson tree. */
    static JsonElement toElement(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        if (value instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                o.add(String.valueOf(entry.getKey()), toElement(entry.getValue()));
            }
            return o;
        }
        if (value instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object item : (Collection<?>) value) {
                a.add(toElement(item));
            }
            return a;
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Character) {
            return new JsonPrimitive((Character) value);
        }
        return GSON.toJsonTree(value);
    }

    // Created last: the builders above use the strategies and adapters declared before this point.
    static final Gson GSON = builder(false, false).create();
    static final Gson GSON_NULL_LIST_AS_EMPTY = builder(true, false).create();
    static final Gson GSON_WITH_NULLS = builder(false, true).create();
}
