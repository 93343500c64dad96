// Stand-in for WMRouter (com.sankuai.waimai.router, not served): the route table filled by the
// generated IUriAnnotationInit classes; scheme + host pick a group, the path picks the target.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.waimai.router.activity.StartActivityAction;
import com.sankuai.waimai.router.cache.RouteMap;
import com.sankuai.waimai.router.cache.UriUtils;
import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class UriAnnotationHandler extends UriHandler {

    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final RouteMap<RouteMap<UriHandler>> mGroups = new RouteMap<>();
    private boolean mLoaded;

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = defaultScheme;
        mDefaultHost = defaultHost;
    }

    /** Loads every generated route table registered as an IUriAnnotationInit service. */
    public synchronized void lazyInit() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        List<IUriAnnotationInit> inits = ServiceLoader.load(IUriAnnotationInit.class).getAll();
        for (IUriAnnotationInit init : inits) {
            init.init(this);
        }
    }

    /**
     * @param handler an activity class name, an activity or UriHandler class, or a UriHandler
     */
    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler target = toHandler(handler);
        if (target == null) {
            Debugger.e("route %s has no usable target %s", path, handler);
            return;
        }
        target.addInterceptors(interceptors);
        String key = UriUtils.schemeHostKey(TextUtils.isEmpty(scheme) ? mDefaultScheme : scheme,
                TextUtils.isEmpty(host) ? mDefaultHost : host);
        synchronized (mGroups) {
            RouteMap<UriHandler> paths = mGroups.get(key);
            if (paths == null) {
                paths = new RouteMap<>();
                mGroups.put(key, paths);
            }
            paths.put(UriUtils.ensureLeadingSlash(path), target);
        }
    }

    private static UriHandler toHandler(Object handler) {
        if (handler instanceof UriHandler) {
            return (UriHandler) handler;
        }
        if (handler instanceof String) {
            return new ActivityHandler((String) handler);
        }
        if (handler instanceof Class) {
            Class<?> clazz = (Class<?>) handler;
            if (Activity.class.isAssignableFrom(clazz)) {
                return new ActivityHandler(clazz.getName());
            }
            if (UriHandler.class.isAssignableFrom(clazz)) {
                try {
                    return (UriHandler) clazz.newInstance();
                } catch (Exception e) {
                    Debugger.fatal(e);
                }
            }
        }
        return null;
    }

    private UriHandler find(UriRequest request) {
        synchronized (mGroups) {
            RouteMap<UriHandler> paths = mGroups.get(UriUtils.uriKey(request.getUri()));
            return paths == null ? null : paths.get(UriUtils.ensureLeadingSlash(request.getUri().getPath()));
        }
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        lazyInit();
        return find(request) != null;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        find(request).handle(request, callback);
    }

    /** Opens one activity, named by its class. */
    static class ActivityHandler extends UriHandler {
        private final String mClassName;

        ActivityHandler(String className) {
            mClassName = className;
        }

        @Override
        protected boolean shouldHandle(UriRequest request) {
            return true;
        }

        @Override
        protected void handleInternal(UriRequest request, UriCallback callback) {
            Context context = request.getContext();
            Intent intent = new Intent();
            intent.setClassName(context, mClassName);
            intent.setData(request.getUri());
            Bundle extras = request.getField(Bundle.class, DefaultUriRequest.FIELD_INTENT_EXTRA);
            if (extras != null) {
                intent.putExtras(extras);
            }
            Integer flags = request.getField(Integer.class, DefaultUriRequest.FIELD_START_FLAGS);
            if (flags != null) {
                intent.setFlags(flags);
            }
            StartActivityAction action = request.getField(StartActivityAction.class,
                    DefaultUriRequest.FIELD_START_ACTIVITY_ACTION);
            try {
                if (action != null && action.startActivity(request, intent)) {
                    callback.onComplete(UriResult.CODE_SUCCESS);
                    return;
                }
                Integer requestCode = request.getField(Integer.class, DefaultUriRequest.FIELD_REQUEST_CODE);
                if (context instanceof Activity && requestCode != null) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                callback.onComplete(UriResult.CODE_SUCCESS);
            } catch (ActivityNotFoundException e) {
                Debugger.e("no activity %s", mClassName);
                callback.onComplete(UriResult.CODE_NOT_FOUND);
            } catch (SecurityException e) {
                callback.onComplete(UriResult.CODE_FORBIDDEN);
            }
        }
    }
}
