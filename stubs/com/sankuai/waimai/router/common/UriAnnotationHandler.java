// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: only what the app calls.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.cache.UriUtils;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes registered by the generated UriAnnotationInit_* classes, keyed by scheme://host + path.
 * A target is a UriHandler, an Activity class or an Activity class name.
 */
public class UriAnnotationHandler extends UriHandler {
    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final Map<String, UriHandler> mRoutes = new HashMap<>();
    private boolean mInitDone = false;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = UriUtils.nullToEmpty(defaultScheme);
        mDefaultHost = UriUtils.nullToEmpty(defaultHost);
    }

    public void lazyInit() {
        if (mInitDone) return;
        mInitDone = true;
        for (IUriAnnotationInit init : ServiceLoader.load(IUriAnnotationInit.class).<IUriAnnotationInit>getAll()) {
            init.init(this);
        }
    }

    public void register(String scheme, String host, String path, Object handler, boolean exported, UriInterceptor... interceptors) {
        if (TextUtils.isEmpty(scheme)) scheme = mDefaultScheme;
        if (TextUtils.isEmpty(host)) host = mDefaultHost;
        UriHandler h = toHandler(handler);
        if (h == null) return;
        if (interceptors != null) h.addInterceptors(interceptors);
        mRoutes.put(key(scheme, host, path), h);
    }

    private static String key(String scheme, String host, String path) {
        return UriUtils.schemeHostKey(scheme, host) + UriUtils.ensureLeadingSlash(UriUtils.nullToEmpty(path));
    }

    private UriHandler toHandler(Object target) {
        if (target instanceof UriHandler) return (UriHandler) target;
        if (target instanceof String) return new ActivityHandler((String) target);
        if (target instanceof Class && Activity.class.isAssignableFrom((Class) target)) return new ActivityHandler(((Class) target).getName());
        Debugger.e("unsupported route target %s", target);
        return null;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        lazyInit();
        return mRoutes.containsKey(key(request.getUri().getScheme(), request.getUri().getHost(), request.getUri().getPath()));
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        mRoutes.get(key(request.getUri().getScheme(), request.getUri().getHost(), request.getUri().getPath())).handle(request, callback);
    }

    /** Starts an activity named by its class, with the request's extras and flags. */
    static class ActivityHandler extends UriHandler {
        private final String className;

        ActivityHandler(String className) { this.className = className; }

        @Override
        protected boolean shouldHandle(UriRequest request) { return true; }

        @Override
        protected void handleInternal(UriRequest request, UriCallback callback) {
            Context context = request.getContext();
            Intent intent = new Intent().setClassName(context, className).setData(request.getUri());
            Bundle extra = request.getField(Bundle.class, DefaultUriRequest.FIELD_INTENT_EXTRA);
            if (extra != null) intent.putExtras(extra);
            Integer flags = request.getField(Integer.class, DefaultUriRequest.FIELD_START_ACTIVITY_FLAGS);
            if (flags != null) intent.setFlags(flags);
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                StartActivityAction action = request.getField(StartActivityAction.class, DefaultUriRequest.FIELD_START_ACTIVITY_ACTION);
                if (action != null && action.startActivity(request, intent)) {
                    callback.onComplete(UriResult.CODE_SUCCESS);
                    return;
                }
                Integer code = request.getField(Integer.class, DefaultUriRequest.FIELD_REQUEST_CODE);
                if (code != null && context instanceof Activity) ((Activity) context).startActivityForResult(intent, code);
                else context.startActivity(intent);
                callback.onComplete(UriResult.CODE_SUCCESS);
            } catch (Exception e) {
                Debugger.fatal(e);
                callback.onComplete(UriResult.CODE_NOT_FOUND);
            }
        }
    }
}
