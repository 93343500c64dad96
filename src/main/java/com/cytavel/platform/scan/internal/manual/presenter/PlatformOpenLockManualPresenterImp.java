/*
 * Extends the manual-entry presenter with failure handling and route-based submission. checkBikeNo
 * repeats the parent's request and stale-answer check. On a failed or unauthorized call it sends a
 * tracking event, hides loading and shows a toast. submitResult first looks up the observer
 * registered for the checked bike type. When that observer lists a route URL, submitResult opens
 * the first one with the number; otherwise it falls back to ScanResultHandler.handleManualResult.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.ScanPlatformUrlHelper;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class PlatformOpenLockManualPresenterImp extends OpenLockManualPresenterImpl {

    /**
     * Kept so a route can be opened from this activity in submitResult.
     */
    private BaseManualActivity activity;

    public PlatformOpenLockManualPresenterImp(BaseManualActivity activity, View view) {
        super(activity, view);
        this.activity = activity;
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        checkResult = null;
        final String requestedNo = bikeNo;
        if (view != null) {
            view.showLoading();
        }
        ScanNetClient.Companion.create(ScanCodeService.class)
                .checkBikeNo(new CheckBikeNoAction(this.bikeNo))
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver() {
                    @Override
                    public void onApiSuccess(Object data) {
                        // Same guard as the parent: a reply whose requested number no longer
                        // matches bikeNo belongs to an older check and is ignored.
                        if (!TextUtils.equals(requestedNo, PlatformOpenLockManualPresenterImp.this.bikeNo)) {
                            return;
                        }
                        handleCheckResult((CheckBikeNo) data);
                    }

                    @Override
                    public void onApiFailed(int status, String errMsg) {
                        reportFailure(status, errMsg);
                        hideLoadingView();
                        // The toast is skipped when the server sends no message, but the failure
                        // is still tracked.
                        if (!TextUtils.isEmpty(errMsg))
                            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // Runs ApiObserver's own not-logged-in handling before adding the tracking
                        // event and the login prompt.
                        super.notLoginOrTokenInvalid();
                        reportFailure(103, "token失效");
                        hideLoadingView();
                        Toast.makeText(context, "请先登录后再使用", Toast.LENGTH_LONG).show();
                    }

                    // Sends one tracking event with the status code and message under the
                    // manual-input failure name.
                    private void reportFailure(int status, String errMsg) {
                        BasePointUbtEvent event = new BasePointUbtEvent("scan.manual_input.checkBikeNo.fail", "platform");
                        event.putParam("code", status);
                        event.putParam("msg", errMsg);
                        HiUBT.getInstance().track(event);
                    }
                });
    }

    public void submitResult(String type) {
        try {
            // With no stored result nothing is routed or handled, but onScanFinished still runs.
            if (checkResult != null) {
                AbstractScanObserver observer = ScanManager.getObserver(checkResult.getBikeType());
                // Only the first route URL is used. An observer with an empty list falls through
                // to the shared handler.
                if (observer != null && observer.getRouteUrls().length > 0) {
                    ScanPlatformUrlHelper.routeManualCode(activity, observer.getRouteUrls()[0], bikeNo);
                } else {
                    ScanResultHandler.handleManualResult(checkResult, bikeNo, view, type);
                }
            }
            if (null != view) {
                view.onScanFinished();
            }
        } catch (Exception e) {
            HiUBT.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }
}
