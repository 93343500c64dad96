// Stand-in for WMRouter (com.sankuai.waimai.router, not served): a request that opens a page,
// carrying the extras and flags for its Intent.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

import java.io.Serializable;
import java.util.HashMap;

public class DefaultUriRequest extends UriRequest {

    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_START_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";
    public static final String FIELD_START_ACTIVITY_ACTION = "com.sankuai.waimai.router.activity.start_activity_action";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> extra) {
        super(context, Uri.parse(uri == null ? "" : uri), extra);
    }

    @Override
    public DefaultUriRequest onComplete(OnCompleteListener listener) {
        super.onComplete(listener);
        return this;
    }

    private Bundle extras() {
        Bundle extras = getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extras == null) {
            extras = new Bundle();
            putField(FIELD_INTENT_EXTRA, extras);
        }
        return extras;
    }

    public DefaultUriRequest putExtras(Bundle bundle) {
        if (bundle != null) {
            extras().putAll(bundle);
        }
        return this;
    }

    public DefaultUriRequest putExtra(String name, String value) {
        extras().putString(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, int value) {
        extras().putInt(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, long value) {
        extras().putLong(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, boolean value) {
        extras().putBoolean(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Parcelable value) {
        extras().putParcelable(name, value);
        return this;
    }

    public DefaultUriRequest putExtra(String name, Serializable value) {
        extras().putSerializable(name, value);
        return this;
    }

    public DefaultUriRequest setIntentFlags(int flags) {
        putField(FIELD_START_FLAGS, flags);
        return this;
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest setStartActivityAction(StartActivityAction action) {
        putField(FIELD_START_ACTIVITY_ACTION, action);
        return this;
    }
}
