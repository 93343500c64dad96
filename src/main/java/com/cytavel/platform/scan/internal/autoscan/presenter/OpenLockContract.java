package com.cytavel.platform.scan.internal.autoscan.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.networking.http.core.callback.ApiCallbackTarget;

/**
 * The scan-to-unlock page's presenter: opens manual code entry. It also hears the page's API calls.
 */
public interface OpenLockContract extends ApiCallbackTarget {

    void startUnlock(String bikeNo, String apiUrl, boolean isInstantResult, String scanId);

    void onDestroy();

    interface AutoScanListener extends PresenterView {
    }
}
