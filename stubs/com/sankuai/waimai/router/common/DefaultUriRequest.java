// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.common;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

public class DefaultUriRequest extends UriRequest {
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_START_ACTIVITY_FLAGS = "com.sankuai.waimai.router.activity.flags";
    public static final String FIELD_START_ACTIVITY_ACTION = "com.sankuai.waimai.router.activity.start_activity_action";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri, HashMap<String, Object> extra) {
        super(context, Uri.parse(uri == null ? "" : uri), extra);
    }

    private Bundle extra() {
        Bundle b = getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (b == null) {
            b = new Bundle();
            putField(FIELD_INTENT_EXTRA, b);
        }
        return b;
    }

    public DefaultUriRequest putExtra(String name, String value) { extra().putString(name, value); return this; }

    public DefaultUriRequest putExtra(String name, int value) { extra().putInt(name, value); return this; }

    public DefaultUriRequest putExtra(String name, boolean value) { extra().putBoolean(name, value); return this; }

    public DefaultUriRequest putExtra(String name, java.io.Serializable value) { extra().putSerializable(name, value); return this; }

    public DefaultUriRequest putExtras(Bundle extras) { if (extras != null) extra().putAll(extras); return this; }

    public DefaultUriRequest setIntentFlags(int flags) { putField(FIELD_START_ACTIVITY_FLAGS, flags); return this; }

    public DefaultUriRequest setStartActivityAction(StartActivityAction action) { putField(FIELD_START_ACTIVITY_ACTION, action); return this; }

    public DefaultUriRequest activityRequestCode(int requestCode) { putField(FIELD_REQUEST_CODE, requestCode); return this; }
}
