// Stand-in for WMRouter (com.sankuai.waimai.router, not served): one navigation request.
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
        this(context, Uri.parse(uri == null ? "" : uri), new HashMap<String, Object>());
    }

    public UriRequest(Context context, Uri uri, HashMap<String, Object> fields) {
        mContext = context;
        mUri = uri == null ? Uri.EMPTY : uri;
        mFields = fields == null ? new HashMap<String, Object>() : fields;
    }

    public Context getContext() {
        return mContext;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setUri(Uri uri) {
        mUri = uri;
    }

    public HashMap<String, Object> getFields() {
        return mFields;
    }

    public <T> UriRequest putField(String key, T value) {
        mFields.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getField(Class<T> clazz, String key) {
        Object value = mFields.get(key);
        return clazz.isInstance(value) ? (T) value : null;
    }

    public UriRequest onComplete(OnCompleteListener listener) {
        mOnCompleteListener = listener;
        return this;
    }

    public OnCompleteListener getOnCompleteListener() {
        return mOnCompleteListener;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int code) {
        mResultCode = code;
    }

    public void start() {
        Router.startUri(this);
    }

    @Override
    public String toString() {
        return mUri.toString();
    }
}
