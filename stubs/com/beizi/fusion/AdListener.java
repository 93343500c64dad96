// Stand-in for the Beizi Fusion ad SDK's AdListener (com.beizi.fusion): what a splash ad tells its
// host.
package com.beizi.fusion;

public interface AdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToLoad(int code);

    void onAdLoaded();

    void onAdShown();

    void onAdTick(long millisUntilFinished);
}
