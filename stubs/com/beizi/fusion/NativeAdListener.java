// Stand-in for the Beizi Fusion ad SDK's NativeAdListener (com.beizi.fusion): the callbacks of a native ad.
package com.beizi.fusion;

import android.view.View;

public interface NativeAdListener {
    void onAdFailed(int code);

    void onAdLoaded(View view);

    void onAdShown();

    void onAdClosed();

    void onAdClosed(View view);

    void onAdClick();
}
