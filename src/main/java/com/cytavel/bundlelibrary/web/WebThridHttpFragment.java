package com.cytavel.bundlelibrary.web;

import android.os.Bundle;
import android.view.View;

import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.host.HybridHost;

/**
 * The web screen for a partner's page: the page is shown like any web page and may call the
 * app's bridge services.
 */
public class WebThridHttpFragment extends BaseWebFragment implements HybridHost {

    private HybridManager hybridManager;

    @Override
    protected void initView(View fragmentRootView, Bundle savedInstanceState) {
        super.initView(fragmentRootView, savedInstanceState);
        hybridManager = new HybridManager();
        hybridManager.init(getActivity(), this, webView, "AppFunctions");
    }

    @Override
    public Object getHostObject() {
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (hybridManager != null) {
            hybridManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (hybridManager != null) {
            hybridManager.clear();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
