// Stand-in for the Beizi Fusion ad SDK's NativeAd (com.beizi.fusion). No ad network here: a load
// answers no ad (onAdFailed) on the main thread.
package com.beizi.fusion;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAd {
    /** The SDK's "no ad filled" code. */
    public static final int NO_AD = 2;

    private NativeAdListener listener;

    public NativeAd(Context context, String adId, NativeAdListener listener, long timeout, int modelType) {
        this.listener = listener;
    }

    public void loadAd(float width, float height) {
        final NativeAdListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdFailed(NO_AD));
        }
    }

    public void resume() {
    }

    public void destroy() {
        listener = null;
    }
}
