/*
 * Bridges JavaScript calls from a web page into native handlers. callNative receives a JSON
 * string, moves to the activity's UI thread, parses it into an HyCallEntity and passes it to the
 * HybridServiceManager built in the constructor. Activity results and destruction go to that same
 * manager, so the owning Activity must route onActivityResult and onDestroy here.
 */
package com.dalbelio.hybrid.control;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;
import com.dalbelio.hybrid.host.HybridHost;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.utils.JsonUtils2;

/**
 * 混合控制器
 */

public class HybridControl {
    private Activity activity;

    public Object getClass(Object object) { return null; }

    private HybridServiceManager hybridServiceManager;

    public HybridControl(Activity activity, HybridHost hybridHost, WebView webView) {
        this.activity = activity;
        hybridServiceManager = new HybridServiceManager(activity, hybridHost, webView);
    }

    public HybridControl(Activity activity, HybridHost hybridHost, APWebView webView,H5Page h5Page) {
        this.activity = activity;
        // The theme is applied only when the page exists, is not a tiny app and the activity is
        // non-null; the manager is built in every case.
        if (h5Page != null && !h5Page.isTinyApp() && this.activity != null) {
            this.activity.setTheme(2131886951);
        }
        hybridServiceManager = new HybridServiceManager(activity, hybridHost, webView,h5Page);

    }

    @JavascriptInterface
    @com.uc.webview.export.JavascriptInterface
    public void callNative(final String json) {
        Logger2.log("Nebula", "callNative:" + json);
        // JavaScript-interface methods are not called on the main thread, so parsing and handling
        // are posted to the UI thread; json is final so the Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                HyCallEntity hyCallEntity = JsonUtils2.fromJson(json, HyCallEntity.class);
                hybridServiceManager.handle(hyCallEntity);

            }
        });
    }

    public void handleOnActivityResult( int requestCode, int resultCode, Intent data){
        if(hybridServiceManager != null){
            hybridServiceManager.handleOnActivityResult(requestCode, resultCode,data);
        }
    }
    public void onDestroy(){
        if(hybridServiceManager != null){
            hybridServiceManager.onDestroy();
        }
    }

}
