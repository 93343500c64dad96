package com.cytavel.userbundle.business.flutter;

import android.app.Activity;
import android.content.Intent;

import com.cytavel.router.RouteHandler;
import com.cytavel.router.RouterCallback;
import com.cytavel.router.RouterRequest;

public class FlutterHostRouteAction extends RouteHandler {

    @Override
    protected void handle(RouterRequest request, final RouterCallback callback) {
        // When the URI has no path, no Flutter page opens, but the callback still reports 200.
        if(request.getUri().getPath() != null) {
            // The Flutter host is started by its class name, with the route in "url" as FlutterNavigator.open puts it.
            Intent intent = new Intent().setClassName(request.getContext(), "com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity").putExtra("url", request.getUri().getPath());
            if (!(request.getContext() instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.getContext().startActivity(intent);
        }
        callback.onComplete(200);
    }

    @Override
    protected boolean shouldHandle(RouterRequest request) {
        // Accepts every request.
        return true;
    }
}
