// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.core;

import android.content.Context;
import android.net.Uri;

import com.sankuai.waimai.router.Router;

import java.util.HashMap;

public class UriRequest {
    private final Context mContext;
    private Uri mUri;
    private final HashMap<String, Object> mFields;
    private OnCompleteListener mOnCompleteListener;
    private int mResultCode;

    public UriRequest(Context context, Uri uri) {
        this(context, uri, new HashMap<String, Object>());
    }

    public UriRequest(Context context, String uri) {
        this(context, Uri.parse(uri == null ? "" : uri));
    }

    public UriRequest(Context context, Uri uri, HashMap<String, Object> fields) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = fields == null ? new HashMap<String, Object>() : fields;
    }

    public Context getContext() { return mContext; }

    public Uri getUri() { return mUri; }

    public void setUri(Uri uri) { if (uri != null) mUri = uri; }

    public HashMap<String, Object> getFields() { return mFields; }

    public <T> UriRequest putField(String key, T val) {
        if (key != null) mFields.put(key, val);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(Class<T> clazz, String key, T defaultValue) {
        Object field = mFields.get(key);
        if (field != null && clazz.isInstance(field)) return (T) field;
        return defaultValue;
    }

    public <T> T getField(Class<T> clazz, String key) { return getField(clazz, key, null); }

    public int getIntField(String key, int defaultValue) { return getField(Integer.class, key, defaultValue); }

    public String getStringField(String key) { return getField(String.class, key, null); }

    public boolean hasField(String key) { return mFields.containsKey(key); }

    public UriRequest onComplete(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() { return mOnCompleteListener; }

    public int getResultCode() { return mResultCode; }

    public void setResultCode(int code) { mResultCode = code; }

    public boolean isUriEmpty() { return Uri.EMPTY.equals(mUri); }

    public void start() { Router.startUri(this); }

    @Override
    public String toString() { return mUri.toString(); }
}
