package com.cytavel.allpay.sign.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MyWebClient extends WebChromeClient {
    private boolean progressEnabled = true;
    private View progressBar;
    private int screenWidth;

    public MyWebClient(View progressBar) {
        this.progressBar = progressBar;
        this.screenWidth = ((WindowManager) progressBar.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private OnReceivedTitleListener titleListener;

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        callback.invoke(origin, true, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            if (progressEnabled) {
                FrameLayout.LayoutParams layoutParams;
                if (progressBar.getLayoutParams() == null) {
                    // height comes from the progress bar dimension resource
                    layoutParams = new FrameLayout.LayoutParams(screenWidth * newProgress / 100, view.getContext().getResources().getDimensionPixelSize(2131166106));
                    layoutParams.gravity = Gravity.BOTTOM;
                } else {
                    layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                    layoutParams.width = screenWidth * newProgress / 100;
                }
                progressBar.setLayoutParams(layoutParams);
                progressBar.setVisibility(View.VISIBLE);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    public interface OnReceivedTitleListener {

        void onReceivedTitle(String title);
    }
}
