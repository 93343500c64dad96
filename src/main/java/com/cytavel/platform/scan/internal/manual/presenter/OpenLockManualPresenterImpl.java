/*
 * Checks a typed bike number against the server and turns the answer into screen state or a
 * submitted scan result. checkBikeNo records the number, clears any earlier result and starts the
 * request. Its callback passes the answer to handleCheckResult, which either submits at once in
 * manual mode or shows STATE_VALID, STATE_SPECIAL or STATE_INVALID. submitResult hands the stored
 * checkResult, bikeNo and scanType to ScanResultHandler, so setScanType and a successful check
 * should come first. onDestroy drops the view, which is why view calls are null-checked.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.result.ScanResultHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class OpenLockManualPresenterImpl extends AbstractMustLoginPresenter implements OpenLockManualPresenter {

    protected View view;

    /**
     * Holds the last successful check. It is cleared on reset and on each new check, so
     * submitResult sees null until an answer for the current number arrives.
     */
    CheckBikeNo checkResult;

    protected String bikeNo;

    protected boolean pending;
    //是否是手动模式
    private boolean manualFlag = false;
    protected String scanType;
    public OpenLockManualPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void reset() {
        if (null != view) {
            view.showState(STATE_IDLE);
        }
        if(null != checkResult){
            checkResult = null;
        }
    }

    /**
     * A null or not-valid result shows the invalid screen. A valid one is stored first so
     * submitResult can use it.
     */
    protected void handleCheckResult(CheckBikeNo result){
        if (view != null)
            view.hideLoading();
        if (result != null && result.isStatus()) {
            checkResult = result;
            //是手动模式时，直接提交结果
            if(manualFlag){
                submitResult(scanType);
            }else if(null != view){
                // Bike type 31 gets STATE_SPECIAL; any other valid type gets STATE_VALID.
                if(31 == result.getBikeType()){
                    view.showState(STATE_SPECIAL);
                }else {
                    view.showState(STATE_VALID);
                }
            }

        } else if (null != view) {
            view.showInvalidBike();
            view.showState(STATE_INVALID);
        }
    }

    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        checkResult = null;
        final String requestedNo = bikeNo;
        if (view != null)
            view.showLoading();
        ScanNetClient.Companion.create(ScanCodeService.class)
                .checkBikeNo(new CheckBikeNoAction(this.bikeNo))
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver(this) {
                    @Override
                    public void onApiSuccess(Object data) {
                        // Drops an answer for an older number. If the user checked "A" then "B",
                        // the reply for "A" arrives with requestedNo "A" while bikeNo is "B", so
                        // it is ignored.
                        if (!android.text.TextUtils.equals(requestedNo, OpenLockManualPresenterImpl.this.bikeNo)) {
                            return;
                        }
                        handleCheckResult((CheckBikeNo) data);
                    }

                    @Override
                    public void onApiFailed(int status, String errMsg) {

                    }
                });
    }

    @Override
    public void setManualFlag(boolean isManual) {
        this.manualFlag = isManual;
    }

    public CheckBikeNo getCheckResult() {
        return checkResult;
    }

    public void submitResult(String type) {
        ScanResultHandler.handleManualResult(checkResult, bikeNo, view, type);
        if(null != view){
            view.onScanFinished();
        }
    }
    @Override
    public void setScanType(String scanType){
        this.scanType = scanType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }
}
