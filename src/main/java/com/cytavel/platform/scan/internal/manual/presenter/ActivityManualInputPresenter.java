/*
 * Checks a typed bike number from an activity screen, reports failed checks to the tracker with a
 * toast, and routes unlocking by bike type. checkBikeNo records the number, clears the earlier
 * check result, shows loading and sends the check request. The reply is handled on the main thread
 * and is dropped unless it still matches the latest number; otherwise it goes to the inherited
 * handleCheckResult. unlockBike reads the checkedBikeNo that handleCheckResult stored, so it only
 * routes after a successful check. Exceptions raised while unlocking are tracked and printed, not
 * rethrown.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.text.TextUtils;
import android.widget.Toast;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.scan.internal.manual.BaseManualActivity;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.service.ScanApi;
import com.cytavel.platform.scan.internal.service.ScanServiceFactory;
import com.cytavel.platform.scan.kernal.ScanDispatcher;
import com.cytavel.platform.scan.kernal.factory.BikeTypeFactory;
import com.cytavel.platform.scan.kernal.registry.HandlerRegistry;
import com.cytavel.platform.scan.kernal.result2.ScanResultHandler;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ActivityManualInputPresenter extends ManualInputPresenter {

    /**
     * Kept alongside the base context because openManualRoute needs the activity itself.
     */
    private BaseManualActivity activity;

    public ActivityManualInputPresenter(BaseManualActivity activity,ManualInputContract.ManualInputView view) {
        super(activity,view);
        this.activity = activity;
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        // Setting bikeNo before the request and capturing requestedNo lets a late reply be
        // discarded. Clearing checkedBikeNo stops unlockBike from acting on the previous bike
        // while the new check is pending.
        this.bikeNo = bikeNo;
        checkedBikeNo = null;
        final String requestedNo = bikeNo;
        if(view != null){
            view.showLoading();
        }

        ScanServiceFactory.instance.getService(ScanApi.class)
                .checkBikeNo(new CheckBikeNoAction(this.bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CheckBikeNo>>autoDispose())
                .subscribe(new ApiResultObserver() {
                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        // Reported with the fixed code 103 before the loading view is hidden and
                        // the login prompt is shown.
                        reportCheckFailure(103, "token失效");
                        hideLoadingView();
                        Toast.makeText(context, "请先登录后再使用", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        reportCheckFailure(code, message);
                        hideLoadingView();
                        // Tracking happens for every failure, but a toast appears only when the
                        // message is non-empty.
                        if(!TextUtils.isEmpty(message)){
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        onBikeChecked((CheckBikeNo) data);
                    }

                    public void onBikeChecked(CheckBikeNo data) {
                        // If the user checks "A" and then "B", the reply for "A" finds bikeNo
                        // equal to "B" and is ignored. Only the reply for "B" reaches
                        // handleCheckResult.
                        if (!TextUtils.equals(requestedNo, ActivityManualInputPresenter.this.bikeNo)) {
                            return;
                        }
                        handleCheckResult(data);
                    }

                    // Builds one tracking event carrying the server code and message.
                    private void reportCheckFailure(int code, String message) {
                        UbtCustomEvent customEvent
                                = new UbtCustomEvent("scan.manual_input.checkBikeNo.fail", "platform");
                        customEvent.put("code",code);
                        customEvent.put("msg",message);
                        UbtTracker.getInstance().track(customEvent);
                    }
                });
    }

    @Override
    public void unlockBike(String scene) {
        try{
            if(checkedBikeNo != null){
                // The registry is looked up by the checked bike type, and its first key picks the
                // manual route.
                HandlerRegistry handlerRegistry = BikeTypeFactory.getHandlerRegistry(checkedBikeNo.getBikeType());
                if(handlerRegistry != null && handlerRegistry.getKeys().length > 0){
                    ScanDispatcher.openManualRoute(activity,handlerRegistry.getKeys()[0], bikeNo);
                }else{
                    // With no registry, or a registry with no keys, this falls back to the same
                    // ScanResultHandler path the base class uses.
                    ScanResultHandler.handleManual(checkedBikeNo, bikeNo, view, scene);
                }
            }

            // Runs even when checkedBikeNo is null, so the view still ends the unlock step.
            if(view != null){
                view.finishUnlock();
            }
        }catch (Exception e){
            // An exception skips finishUnlock, so the view is not told the unlock finished.
            UbtTracker.getInstance().track(new CustomUbtEvent("PlatformOpenLockManualPresenterImp:" + e.getMessage(), "scan_exception"));
            e.printStackTrace();
        }
    }
}
