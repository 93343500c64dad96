/*
 * Base presenter for manual bike-number input. checkBikeNo asks the scan service about a number,
 * handleCheckResult turns the reply into a view state, and unlockBike hands the stored check
 * result to ScanResultHandler. The number, the check result and the input code are fields that
 * subclasses read and reuse. When confirmRequired is set, a successful check unlocks at once with
 * inputCode as the scene, so setInputCode must come before the check on that path. onDestroy drops
 * the view, and the direct view calls here check for null.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.service.ScanApi;
import com.cytavel.platform.scan.internal.service.ScanServiceFactory;
import com.cytavel.platform.scan.kernal.result2.ScanResultHandler;

import com.cytavel.networking.http.core.HiResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ManualInputPresenter extends BasePresenterImpl implements ManualInputContract {

    /**
     * When true, a successful check unlocks immediately instead of showing a valid state.
     */
    private boolean confirmRequired = false;
    protected ManualInputView view;

    protected boolean loading;

    /**
     * Set only by handleCheckResult on success, and cleared by reset and by each new check.
     */
    CheckBikeNo checkedBikeNo;
    protected String bikeNo;
    protected String inputCode;

    public ManualInputPresenter(Context context, ManualInputView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void reset() {
        if(view != null){
            view.setState(ManualInputPresenter.STATE_IDLE);
        }

        if(checkedBikeNo != null){
            checkedBikeNo = null;
        }
    }

    protected void handleCheckResult(CheckBikeNo data){
        if(view != null){
            view.hideLoading();
        }
        // A null reply or a false status counts as invalid: showInvalidBike is called, then
        // STATE_INVALID is set.
        if (data != null && data.isStatus()) {
            this.checkedBikeNo = data;
            // Returns before setState, so the screen gets no valid state on this path.
            if(confirmRequired){
                unlockBike(inputCode);
                return;
            }
            if(view == null){
                return;
            }

            // Bike type 31 selects STATE_ELECTRIC; any other type selects STATE_VALID.
            if(31 == data.getBikeType()){
//                电助力
                view.setState(STATE_ELECTRIC);
            }else{
                view.setState(STATE_VALID);
            }
        }else{
            if(view == null){
                return;
            }
            view.showInvalidBike();
            view.setState(ManualInputPresenter.STATE_INVALID);
        }
    }
    @Override
    public void checkBikeNo(String bikeNo) {
        this.bikeNo = bikeNo;
        checkedBikeNo = null;
        // Compared against bikeNo when the reply arrives, so only the latest request's reply is
        // handled.
        final String requestedNo = bikeNo;
        if(view != null){
            view.showLoading();
        }

        ScanServiceFactory.instance.getService(ScanApi.class)
                .checkBikeNo(new CheckBikeNoAction(this.bikeNo))
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<HiResponse<CheckBikeNo>>autoDispose())
                .subscribe(new ApiResultObserver(this) {

                    public void onBikeChecked(CheckBikeNo data) {
                        if (!android.text.TextUtils.equals(requestedNo, ManualInputPresenter.this.bikeNo)) {
                            return;
                        }
                        handleCheckResult(data);
                    }

                    @Override
                    public void onApiSuccess(Object data) {
                        onBikeChecked((CheckBikeNo) data);
                    }

                    @Override
                    public void onApiFailed(int code, String message) {

                    }
                });
    }

    @Override
    public void setConfirmRequired(boolean confirmRequired) {
        this.confirmRequired = confirmRequired;
    }
    public CheckBikeNo getCheckedBikeNo() {
        return checkedBikeNo;
    }

    @Override
    public void unlockBike(String scene) {
        // Passes checkedBikeNo as it stands, which is null if no check has succeeded since the
        // last reset or checkBikeNo.
        ScanResultHandler.handleManual(checkedBikeNo, bikeNo, view, scene);
        if(view != null){
            view.finishUnlock();
        }
    }

    @Override
    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that callbacks arriving after destruction skip their view calls.
        view = null;
    }
}
