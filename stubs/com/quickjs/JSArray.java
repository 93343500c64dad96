// Stand-in for QuickJS Android (com.quickjs): a JS array, its items in a Java list.
package com.quickjs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JSArray extends JSObject {
    private final List<Object> items = new ArrayList<>();

    public JSArray(JSContext context) {
        super(context);
    }

    public JSArray(JSContext context, JSONArray json) {
        super(context);
        if (json == null) return;
        for (int i = 0; i < json.length(); i++) {
            items.add(fromJson(context, json.opt(i)));
        }
    }

    JSArray pushObject(Object v) { items.add(v); return this; }

    public JSArray push(int v) { return pushObject(v); }
    public JSArray push(double v) { return pushObject(v); }
    public JSArray push(boolean v) { return pushObject(v); }
    public JSArray push(String v) { return pushObject(v); }
    public JSArray push(JSValue v) { return pushObject(v); }

    public Object get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : Undefined();
    }

    public String getString(int index) {
        Object v = get(index);
        return v instanceof String ? (String) v : null;
    }

    public Integer getInteger(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).intValue() : null;
    }

    public Boolean getBoolean(int index) {
        Object v = get(index);
        return v instanceof Boolean ? (Boolean) v : null;
    }

    public Double getDouble(int index) {
        Object v = get(index);
        return v instanceof Number ? ((Number) v).doubleValue() : null;
    }

    public JSObject getObject(int index) {
        Object v = get(index);
        return v instanceof JSObject ? (JSObject) v : null;
    }

    public JSArray getArray(int index) {
        Object v = get(index);
        return v instanceof JSArray ? (JSArray) v : null;
    }

    public int length() {
        return items.size();
    }

    public JSONArray toJSONArray() {
        JSONArray out = new JSONArray();
        for (Object v : items) {
            Object j = toJson(v);
            out.put(j == null ? org.json.JSONObject.NULL : j);
        }
        return out;
    }
}
