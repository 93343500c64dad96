/*
 * Router handler that accepts every request. When the request URI has a path, it opens that path
 * as a Flutter page in FlutterHostActivity, and it reports completion code 200 either way.
 */
package com.cytavel.userbundle.business.flutter;

import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.flutter.platform.android.flutterboost.FlutterNavigator;
import com.cytavel.router.RouteHandler;
import com.cytavel.router.RouterCallback;
import com.cytavel.router.RouterRequest;

public class FlutterHostRouteAction extends RouteHandler {

    @Override
    protected void handle(RouterRequest request, final RouterCallback callback) {
        if(request.getUri().getPath() != null)
            FlutterNavigator.Companion.open(request.getContext(), FlutterHostActivity.class , request.getUri().getPath(), null);
        callback.onComplete(200);
    }

    @Override
    protected boolean shouldHandle(RouterRequest request) {
        return true;
    }
}
