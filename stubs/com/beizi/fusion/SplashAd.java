// Stand-in for the Beizi Fusion ad SDK's SplashAd (com.beizi.fusion). No ad network here: a load
// answers no ad (onAdFailedToLoad) on the main thread.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
    private AdListener listener;

    public SplashAd(Context context, View skipView, String adId, AdListener listener, long timeout) {
        this.listener = listener;
    }

    public void loadAd(float width, float height) {
        final AdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailedToLoad(NativeAd.NO_AD));
        }
    }

    /** Nothing is loaded here, so nothing is shown. */
    public void show(ViewGroup container) {
    }

    public void cancel(Context context) {
        listener = null;
    }
}
