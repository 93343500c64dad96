/*
 * Presenter for a screen where a person enters a name, card number and country. It validates the
 * three fields and opens the picture upload screen. When a config flag is on, it first asks a
 * server whether to intercept the card number; for certificate type 1 it shows a dialog that
 * either returns the entered data to the caller or continues. The constructor country, when
 * present, is marked on submit and cleared on destroy, and onDestroy nulls the activity and view.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.person.AutonymUploadPictureActivity;
import com.cytavel.userbundle.business.autonym.status.model.api.AutonymInterceptAction;
import com.cytavel.userbundle.business.autonym.status.model.api.InterceptIdCardInfo;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymPersonPresenterImpl extends AbstractMustLoginPresenter implements AutonymPersonPresenter {
    private Activity activity;
    private View view;
    /**
     * Country passed at construction, separate from the country entered in submitInfo; when
     * non-empty it selects the per-country upload path.
     */
    private String country;
    private int entryType;
    private String sourceTag;
    private String extraInfo;

    /**
     * name and cardNo are not stored; they only prefill the view when entryType is the fast entry
     * type.
     */
    public AutonymPersonPresenterImpl(Activity activity, View view, String country, int entryType, String name, String cardNo, String sourceTag, String extraInfo) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        this.country = country;
        this.entryType = entryType;
        this.sourceTag = sourceTag;
        this.extraInfo = extraInfo;
        if (entryType == AutonymFastActivity.FAST_ENTRY_TYPE) {
            view.fillPersonInfo(name, cardNo);
        }
    }

    /**
     * Reads id_card_interception from the Platform config with a default of false, and a null
     * result also counts as disabled.
     */
    private boolean isIdCardInterceptEnabled() {
        Boolean bool = ConfigCenterManager.getInstance().getConfig("Platform").getValue("id_card_interception", false);
        if (bool == null) {
            return false;
        }
        return bool.booleanValue();
    }

    @Override
    public void close() {
        view.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the country mark that submitInfo set with markCountry.
        AutonymUtil.clearCountry(this.country);
        this.activity = null;
        // After this, showInterceptDialog returns early because activity is null.
        this.view = null;
    }

    @Override
    public void submitInfo(String name, String cardNo, String country) {

        // Fields are checked in order and only the first empty one is reported. For example, a
        // name with an empty card number shows the card number error and stops.
        if (TextUtils.isEmpty(name)) {
            this.view.showError(getString(2131820867));
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            this.view.showError(getString(2131820870));
            return;
        }
        if (TextUtils.isEmpty(country)) {
            this.view.showError(getString(2131820853));
            return;
        }
        if (EmptyUtils.isEmpty(this.country)) {
            // With no constructor country, the upload screen gets the entry type.
            AutonymUploadPictureActivity.start(this.context, name, cardNo, country, entryType, sourceTag, extraInfo);
            return;
        }
        // Otherwise it gets both the entered and the constructor country, and the mark is set
        // after the screen is started.
        AutonymUploadPictureActivity.startForCountry(this.context, name, cardNo, country, this.country, sourceTag, extraInfo);
        AutonymUtil.markCountry(this.country);
    }

    @Override
    public void submitWithInterception(String name, String cardNo, String country) {
        // With the flag off, submission proceeds without any network call.
        if (!isIdCardInterceptEnabled()) {
            submitInfo(name, cardNo, country);
            return;
        }
        // Loading is hidden in both the failure and success callbacks below.
        this.view.showLoading();
        UserNetClient.INSTANCE.create(AutoymService.class).interceptIdCard(new AutonymInterceptAction(cardNo)).a(AndroidSchedulers.mainThread()).a(autoDispose()).a(new ApiObserver<InterceptIdCardInfo>(this) {
            @Override
            public void onApiFailed(int code, String msg) {
                super.onApiFailed(code, msg);
                AutonymPersonPresenterImpl.this.view.hideLoading();
            }

            @Override
            public void onApiSuccess(InterceptIdCardInfo info) {
                AutonymPersonPresenterImpl.this.view.hideLoading();
                super.onApiSuccess(info);
                // Type 1 opens the intercept dialog; null or any other type, such as 2, goes
                // straight to submitInfo.
                if ((info.getCertificateType() != null) && (info.getCertificateType().equals(Integer.valueOf(1)))) {
                    AutonymPersonPresenterImpl.this.showInterceptDialog(name, cardNo, country);
                    return;
                }
                AutonymPersonPresenterImpl.this.submitInfo(name, cardNo, country);
            }
        });
    }

    @Override
    public void showInterceptDialog(final String name, final String cardNo, final String country) {
        if (this.activity == null) {
            return;
        }
        HMUIDialogHelper.Builder02 dialog = new HMUIDialogHelper.Builder02(this.activity).setMessage(getString(2131820865));
        IDialogContentProvider.ButtonParams buttonParamsLeft = new IDialogContentProvider.ButtonParams();
        buttonParamsLeft.setText(getString(2131820846));
        buttonParamsLeft.setStyle(1);
        // The left button returns name, cardNo and country as extras with result code -1, which is
        // RESULT_OK, and finishes the activity.
        buttonParamsLeft.setOnClickListener(new android.view.View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(android.view.View v) {
                if (!tapCheck.tryTap()) return;
                HMUIDialogHelper.dismissDialog(v);
                // Hand the entered data back to the caller
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("cardNo", cardNo);
                bundle.putString("country", country);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                AutonymPersonPresenterImpl.this.activity.setResult(-1, intent);
                AutonymPersonPresenterImpl.this.activity.finish();
            }
        });
        IDialogContentProvider.ButtonParams buttonParamsRight = new IDialogContentProvider.ButtonParams();
        buttonParamsRight.setText(getString(2131820852));
        buttonParamsRight.setStyle(0);
        // The right button continues to submitInfo, so the server check is not repeated.
        buttonParamsRight.setOnClickListener(new android.view.View.OnClickListener() {
            private final DoubleTapCheck tapCheck = new DoubleTapCheck();

            @Override
            public void onClick(android.view.View v) {
                if (!tapCheck.tryTap()) return;
                HMUIDialogHelper.dismissDialog(v);
                AutonymPersonPresenterImpl.this.submitInfo(name, cardNo, country);
            }
        });
        dialog.addButton(buttonParamsLeft);
        dialog.addButton(buttonParamsRight);
        ProviderDialog alertDialog = dialog.build();
        // Cancelling without pressing a button leaves the user on the form with nothing submitted.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        alertDialog.show();
    }
}
