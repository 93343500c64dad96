/*
 * Handles the identity-certification form: it validates the name, ID card and country, can check
 * whether the card is intercepted, and then opens the picture-upload screen.
 * checkInterceptAndSubmit is the entry point. When the config-center switch is off it calls submit
 * directly; otherwise it queries the API and either submits or shows a two-button dialog. In that
 * dialog, the confirm button returns the entered values as the activity result and closes, and the
 * other button submits anyway. onDestroy clears activity and view, and the interception request is
 * tied to the presenter's lifecycle through autoDispose.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity;
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction;
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymCertPresenterImpl extends AbstractPresenter implements AutonymCertPresenter {

    /**
     * When this is empty, submit launches the upload screen on the plain path. When it is set,
     * submit uses the callback path and starts tracking under this key.
     */
    private String bizKey;
    private Activity activity;
    private AutonymCertView view;
    /**
     * Compared with AutonymFastActivity.openTypeThird to decide whether to prefill the view, and
     * passed on to the upload screen only when bizKey is empty.
     */
    private int sourceType;
    /**
     * This is the country given at construction. submit forwards it next to the country the user
     * entered, so the two values can differ.
     */
    private String country;
    private String referrer;

    public AutonymCertPresenterImpl(Activity activity, AutonymCertView view, String bizKey, int sourceType, String name, String idCard, String country, String referrer) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.bizKey = bizKey;
        this.sourceType = sourceType;
        this.country = country;
        this.referrer = referrer;
        // The view is prefilled with the given name and ID card only for the third-party open
        // type.
        if (sourceType == AutonymFastActivity.openTypeThird) {
            view.showCertInfo(name, idCard);
        }
    }
    /**
     * Reads id_card_interception from the Platform config group with a default of false, and also
     * treats a null result as off.
     */
    private boolean isIdCardInterceptEnabled() {
        Boolean fetchedValue =  ConfigCenterManager.getInstance().getConfigItem("Platform").getValue("id_card_interception", false);
        if (fetchedValue==null) {
            return false;
        }
        return fetchedValue;
    }


    @Override
    public void cancel() {
        view.finish();
    }

    @Override
    public void submit(String realName, String idCard, String country) {
        int resId;
        // The fields are checked in the order name, ID card, country, so only the first missing
        // one is reported. For example, an empty name together with an empty country shows only
        // the name prompt.
        if (TextUtils.isEmpty(realName)) {
            resId = R.string.autonym_input_name;
        } else if (TextUtils.isEmpty(idCard)) {
            resId = R.string.autonym_input_id_card;
        } else if (TextUtils.isEmpty(country)) {
            resId = R.string.autonym_input_country;
        } else {
            // All three fields are present, so the method launches the upload screen and returns
            // before the error line.
            if (CollectionUtils2.isEmpty(bizKey)) {
                AutonymUploadPictureActivity.launchWithDesUrl(context, realName, idCard, country, sourceType, this.country, referrer);
            } else {
                AutonymUploadPictureActivity.launchWithCallbackAndSource(context, realName, idCard, country, bizKey, this.country, referrer);
                // The tracking start is recorded only on the bizKey path, but onDestroy calls
                // trackEnd with the same key in either case.
                AutonymTrackingHelper.trackStart(bizKey);
            }
            return;
        }
        view.showError(getString(resId));
    }

    @Override
    public void checkInterceptAndSubmit(final String realName, final String idCard, final String country) {
        if (!isIdCardInterceptEnabled()) {
            submit(realName, idCard, country);
            return;
        }
        // Loading is shown here and hidden in both the success callback and the failure callback.
        view.showLoading();
        // Results are delivered on the main thread because the callbacks update the view, and
        // autoDispose ends the subscription with the presenter.
        ServiceLocator.INSTANCE.getService(AutonymApi.class)
                .getInterceptInfo(new AutonymInterceptAction(idCard))
                .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ApiResultObserver<InterceptIdCardInfo>(this) {
                    @Override
                    public void onApiFailed(int errCode, String errDesc) {
                        super.onApiFailed(errCode, errDesc);
                        view.hideLoading();
                    }

                    @Override
                    public void onApiSuccess(InterceptIdCardInfo data) {
                        view.hideLoading();
                        super.onApiSuccess(data);

                        // Only a certificate type equal to 1 opens the dialog; null or any other
                        // value submits directly. The getter returns an object that may be null,
                        // which is why it is checked before equals.
                        if (data.getCertificateType() != null && data.getCertificateType().equals(1)) {
                            showInterceptDialog(realName, idCard, country);
                        } else {
                            submit(realName, idCard, country);
                        }
                    }
                });
    }

    @Override
    public void showInterceptDialog(final String realName, final String idCard, final String country) {
        // Does nothing once onDestroy has cleared activity.
        if (activity != null) {
            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                    .setTitle(getString(R.string.hui_id_card_dialog_title));
            IDialogContentProvider.DialogConfig buttonOk = new IDialogContentProvider.DialogConfig();
            buttonOk.setTitle(getString(R.string.hui_ok_string));
            buttonOk.setButtonType(1);
            buttonOk.setCloseListener(new View.OnClickListener() {

                private final DoubleTapGuard clickGuard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    // DoubleTapGuard ignores a repeated tap, so the result is set and the activity
                    // finished only once.
                    if (!clickGuard.isNotDoubleTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    Bundle bundle = new Bundle();
                    bundle.putString("name", realName);
                    bundle.putString("cardNo", idCard);
                    bundle.putString("country", country);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // Sends the entered values back to the caller under the keys name, cardNo and
                    // country, instead of continuing to the upload screen.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            IDialogContentProvider.DialogConfig buttonCancel = new IDialogContentProvider.DialogConfig();
            buttonCancel.setTitle(getString(R.string.hui_continue_string));
            buttonCancel.setButtonType(0);
            buttonCancel.setCloseListener(new View.OnClickListener() {

                private final DoubleTapGuard clickGuard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!clickGuard.isNotDoubleTap()) return;
                    HMUIDialogHelper.dismissDialog(v);
                    // This button continues with the normal submit despite the interception.
                    submit(realName, idCard, country);
                }
            });
            builder.setButton(buttonOk);
            builder.setButton(buttonCancel);
            ProviderDialog providerDialog = builder.build();
            // Tapping outside the dialog or pressing back closes it without running either
            // button's action, which leaves the form unchanged.
            providerDialog.setCanceledOnTouchOutside(true);
            providerDialog.setCancelable(true);
            providerDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // trackEnd runs even when bizKey is empty and trackStart was never called.
        AutonymTrackingHelper.trackEnd(bizKey);
        activity = null;
        view = null;
    }
}
