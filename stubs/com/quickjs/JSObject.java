// Stand-in for QuickJS Android (com.quickjs): a JS object, its properties in a Java map.
package com.quickjs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSObject extends JSValue {
    protected final Map<String, Object> properties = new LinkedHashMap<>();

    JSObject(JSContext context, boolean undefined) {
        super(context, undefined);
    }

    public JSObject(JSContext context) {
        this(context, false);
    }

    public JSObject(JSContext context, JSONObject json) {
        this(context, false);
        if (json == null) return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            properties.put(k, fromJson(context, json.opt(k)));
        }
    }

    static Object fromJson(JSContext context, Object v) {
        if (v instanceof JSONObject) return new JSObject(context, (JSONObject) v);
        if (v instanceof JSONArray) return new JSArray(context, (JSONArray) v);
        if (v == JSONObject.NULL) return NULL();
        return v;
    }

    public JSObject set(String key, int value) { properties.put(key, value); return this; }
    public JSObject set(String key, double value) { properties.put(key, value); return this; }
    public JSObject set(String key, boolean value) { properties.put(key, value); return this; }
    public JSObject set(String key, String value) { properties.put(key, value); return this; }
    public JSObject set(String key, JSValue value) { properties.put(key, value); return this; }

    public Object get(String key) {
        return properties.containsKey(key) ? properties.get(key) : Undefined();
    }

    public String getString(String key) {
        Object v = properties.get(key);
        return v instanceof String ? (String) v : null;
    }

    public Integer getInteger(String key) {
        Object v = properties.get(key);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Double getDouble(String key) {
        Object v = properties.get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    public Boolean getBoolean(String key) {
        Object v = properties.get(key);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public JSObject getObject(String key) {
        Object v = properties.get(key);
        return v instanceof JSObject ? (JSObject) v : null;
    }

    public JSArray getArray(String key) {
        Object v = properties.get(key);
        return v instanceof JSArray ? (JSArray) v : null;
    }

    public String[] getKeys() {
        return properties.keySet().toArray(new String[0]);
    }

    public boolean contains(String key) {
        return properties.containsKey(key);
    }

    public JSObject registerJavaMethod(JavaVoidCallback callback, String name) {
        properties.put(name, new JSFunction(context, callback));
        return this;
    }

    public JSObject registerJavaMethod(JavaCallback callback, String name) {
        properties.put(name, new JSFunction(context, callback));
        return this;
    }

    /**
     * Calls a function property that Java registered; a function written in JS does not run here.
     */
    public Object executeFunction(String name, JSArray args) {
        Object f = properties.get(name);
        if (f instanceof JSFunction) {
            return ((JSFunction) f).call(this, args);
        }
        return Undefined();
    }

    public void executeVoidFunction(String name, JSArray args) {
        executeFunction(name, args);
    }

    public Object executeFunction2(String name, Object... args) {
        JSArray array = new JSArray(context);
        for (Object a : args) array.pushObject(a);
        return executeFunction(name, array);
    }

    public void postEventQueue(Runnable runnable) {
        if (context != null) context.postEventQueue(runnable);
        else runnable.run();
    }

    public JSONObject toJSONObject() {
        JSONObject out = new JSONObject();
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            try {
                Object v = toJson(e.getValue());
                if (v != null) out.put(e.getKey(), v);
            } catch (JSONException ignored) {
            }
        }
        return out;
    }

    static Object toJson(Object v) {
        if (v instanceof JSArray) return ((JSArray) v).toJSONArray();
        if (v instanceof JSFunction) return null;
        if (v == NULL()) return JSONObject.NULL;
        if (v instanceof JSObject) return ((JSObject) v).toJSONObject();
        if (v instanceof JSValue) return null;
        return v;
    }
}
