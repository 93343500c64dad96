/*
 * Chrome client for a WebView that shows loading progress by resizing a supplied view, asks the
 * user before answering a page's geolocation request, and passes page titles to an optional
 * listener. The constructor reads the display width once, and onProgressChanged sets the bar's
 * width to that width times the progress percentage. The first time, it attaches new
 * bottom-gravity FrameLayout params. The progress view's context is also used for the permission
 * dialog, and the constructor dereferences that view, so it must not be null.
 */
package com.cytavel.allpay.sign.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class MyWebClient extends WebChromeClient {
    /**
     * When false, onProgressChanged hides the bar instead of sizing it.
     */
    private boolean progressEnabled = true;
    private View progressBar;
    private int screenWidth;

    public MyWebClient(View progressBar) {
        this.progressBar = progressBar;
        // The width is read only once, at construction, so the full-length bar keeps this width
        // even if the display size later changes.
        this.screenWidth = ((WindowManager) progressBar.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    private OnReceivedTitleListener titleListener;

    public void setTitleListener(OnReceivedTitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // The callback is answered once per dialog outcome: OK grants, while Cancel and dismissing
        // the dialog both deny. The last argument, false, means the answer is not retained for
        // later requests.
        new AlertDialog.Builder(progressBar.getContext())
                .setMessage(origin + " 请求获取你的位置信息")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (progressBar != null) {
            if (progressEnabled) {
                FrameLayout.LayoutParams layoutParams;
                // The multiplication comes before the division, so integer math keeps precision.
                // For example, with a 1080 px screen and progress 45, the width is 1080*45/100 =
                // 486 px.
                if (progressBar.getLayoutParams() == null) {
                    // height comes from the progress bar dimension resource
                    layoutParams = new FrameLayout.LayoutParams(screenWidth * newProgress / 100, view.getContext().getResources().getDimensionPixelSize(2131166106));
                    layoutParams.gravity = Gravity.BOTTOM;
                } else {
                    // Reusing the existing params assumes the bar sits in a FrameLayout, or the
                    // cast fails.
                    layoutParams = (FrameLayout.LayoutParams) progressBar.getLayoutParams();
                    layoutParams.width = screenWidth * newProgress / 100;
                }
                progressBar.setLayoutParams(layoutParams);
                progressBar.setVisibility(View.VISIBLE);
                // The bar is shown first and then hidden in the same call once loading reaches
                // 100.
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

        // The listener is optional, and titles that arrive before setTitleListener is called are
        // dropped.
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }

    public interface OnReceivedTitleListener {

        void onReceivedTitle(String title);
    }
}
