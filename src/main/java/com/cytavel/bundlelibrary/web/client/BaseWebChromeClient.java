package com.cytavel.bundlelibrary.web.client;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Hands the page's title to the screen that shows it. */
public class BaseWebChromeClient extends WebChromeClient {

    public interface TitleListener {
        void onReceivedTitle(String title);
    }

    private final TitleListener titleListener;

    public BaseWebChromeClient(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.onReceivedTitle(title);
        }
    }
}
