/*
 * Variant of the signing presenter that submits a monthly ride-card withholding action instead of
 * the plain signing request, reading the amount and ids from the launching Activity's intent.
 * sign2 builds the action and subscribes the overridden observer on the main thread. On success
 * that observer shows a message, opens the returned data through AlipayLauncher.openAlipayUrl and
 * finishes the view; on failure it reports a SERVER failure to the callback. Unsigning reuses the
 * base unsign observer, but the request is always tagged with the monthly ride-card scene.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.wallet.withhold.WithholdMonthlyService;
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdMonthlyAction;
import com.cytavel.userbundle.business.zmsign.AlipayLauncher;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPasswordPayUnSignRequest;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 包月签约Presenter
 * WithholdMonthlyAction + AliNoPwdPayUnSignRequest
 */
public class MonthlySignPresenter extends SignPresenter {


    public MonthlySignPresenter(Context context, View2 view) {
        super(context, view);
    }

    @Override
    protected ApiResultObserver<String> createSignObserver() {
        return new ApiResultObserver<String>(this) {
            @Override
            public void onApiSuccess(String data) {
                handleSuccess(data);
            }

            public void handleSuccess(String data){
                // Callbacks can arrive after onDestroy has cleared view, so the destroyed check
                // must come before any view access.
                if (MonthlySignPresenter.this.isDestroy()) {
                    return;
                }
                view.hideLoading();
                view.showMessage(MonthlySignPresenter.this.context.getString(R.string.qmui_tab_sign_in_success));
                // Unlike the base presenter, this opens data as a URL; success is not reported
                // through onSignResult, only failures are.
                AlipayLauncher.openAlipayUrl(MonthlySignPresenter.this.context, data);
                view.finish();
            }

            @Override
            public void onApiFailed(int errorCode, String message) {
                if (MonthlySignPresenter.this.isDestroy()) {
                    return;
                }
                MonthlySignPresenter.this.onFailed(errorCode, message);
                onSignResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    @Override
    protected void sign2(String sceneType){
        // Requires context to be an Activity, or the cast throws; extras that were not supplied
        // come back as null and are set on the action as they are.
        final String amount = ((Activity)context).getIntent().getStringExtra("amount");
        final String cardInfoGuid = ((Activity)context).getIntent().getStringExtra("cardInfoGuid");
        final String packageId = ((Activity)context).getIntent().getStringExtra("packageId");
        final String rideCardDiscountId = ((Activity)context).getIntent().getStringExtra("rideCardDiscountId");
        WithholdMonthlyAction action = new WithholdMonthlyAction();
        action.setSystemCode("62");
        action.setAdCode(LocationManager.getInstance().getAdCode());
        action.setCityCode(LocationManager.getInstance().getCityCode());
        action.setAmount(amount);
        action.setReturnUrl(PAY_SIGN_SUCCESS_URL);
        action.setRequestFromUrl(PAY_SIGN_FAIL_URL);
        action.setType("RIDECARD_MONTHLY");
        action.setCardInfoGuid(cardInfoGuid);
        action.setPackageId(packageId);
        // The discount id is sent only when non-empty, wrapped as JSON: for example, id 7 gives
        // {"rideCardDiscountId":"7"}. On JSONException the trace is printed and extraParams stays
        // unset.
        if(!TextUtils.isEmpty(rideCardDiscountId)){
            final JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rideCardDiscountId",rideCardDiscountId);
                action.setExtraParams(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Results are moved to the main thread because the observer touches the view.
        ServiceLocator.factory.create(WithholdMonthlyService.class).submit(action)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignObserver());

    }

    @Override
    protected void unsign(String sceneType) {
        AliNoPasswordPayUnSignRequest request = new AliNoPasswordPayUnSignRequest();
        request.setSceneType("RIDECARD_MONTHLY");
        ServiceLocator.factory.create(ZmsignService.class).unSign(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnsignObserver());
    }

}
