package com.cytavel.ads.widget.insert;

import android.app.Dialog;
import android.view.View;

import com.cytavel.ads.adapters.IAdsResponseAdapter;
import com.cytavel.ads.base.AdClickListener;
import com.cytavel.ads.base.AdInteractiveListener;
import com.cytavel.ads.dataservice.model.HBAdCreativeBean;

/**
 * Told of an insert (pop-up) ad: its dialog once the ad has loaded, a failure, clicks, and the
 * dialog's cancel.
 */
public abstract class AdInsertEventListener implements AdClickListener, AdInteractiveListener {

    /** The ad loaded; the dialog holding it is ready to show. */
    public void onAdSuccessToLoad(Dialog dialog) {
    }

    public void onAdFailedToLoad(int errorCode, String message) {
    }

    /** The user closed the dialog without a click. */
    public void onCancel() {
    }

    @Override
    public void onAdClicked(View view, int indexInParent, HBAdCreativeBean itemAd) {
    }

    @Override
    public void onAdClicked(int indexInParent, HBAdCreativeBean itemAd) {
    }

    @Override
    public void onAdInnerClick(String event) {
    }

    @Override
    public void onAdInteractiveResult(IAdsResponseAdapter adsResponseAdapter) {
    }
}
