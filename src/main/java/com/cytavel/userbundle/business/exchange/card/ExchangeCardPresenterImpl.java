/*
 * Drives the code-redemption flow: showInputDialog opens an input dialog, its button calls
 * submitCode, and handleResult reacts to the API result on the main thread. A failed exchange
 * shows the server's text through the view. A successful one dismisses the input dialog, then
 * either opens a redirect URL or shows a result dialog whose image is loaded with Glide. The
 * dialog field is shared by these steps, and handleResult's success path dismisses it, so
 * showInputDialog must have run first, as it does when the code comes from that dialog's button.
 * onDestroy clears the view and dismisses any open dialog, and the isDestroy checks keep late
 * results from using either.
 */
package com.cytavel.userbundle.business.exchange.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.exchange.ExchangeCardApi;
import com.cytavel.userbundle.business.exchange.model.api.ExchangeCardAction;
import com.cytavel.userbundle.business.exchange.model.entity.ExchangeCardResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExchangeCardPresenterImpl extends AbstractPresenter implements ExchangePresenter {
    private String tag = "ExchangeCardPresenterImpl";

    private ExchangeSuccessListener listener;

    private ExchangeView view;

    /**
     * Holds the input dialog from the latest showInputDialog call and is replaced on every call.
     */
    private ProviderDialog dialog;

    public ExchangeCardPresenterImpl(Context context, ExchangeView view, ExchangeSuccessListener listener) {
        super(context, view);
        this.view = view;
        this.listener = listener;
    }


    private void handleResult(ExchangeCardResult exchangeCardResult) {
        // A response can arrive after teardown, when view is already null; returning here avoids
        // using it.
        if (isDestroy()) {
            return;
        }

        if (!exchangeCardResult.exchangeSuccess()) {
            //兑换失败，直接提示
            view.showMessage(exchangeCardResult.getExchangeResultText());

        } else {
            //兑换成功
            dialog.dismiss();
            // A non-empty redirect URL takes priority: it is opened, no success dialog appears,
            // and the success listener is not called.
            final String targetUrl = exchangeCardResult.getRedirectUrl();
            if (!TextUtils.isEmpty(targetUrl)) {
                UrlRouter.with(context).url(targetUrl).open();
                return;
            }
            //跳转链接为空，弹出兑换成功对话框
            final HMUIDialogHelper.Builder08 buidler08 = new HMUIDialogHelper.Builder08(context)
                .setCancelable(true)
                .setMessage(getString(R.string.user_exchange_code_success_message) + exchangeCardResult.getExchangeResultText());

            // The confirm button opens a fresh input dialog so another code can be entered, then
            // notifies the success listener.
            IDialogContentProvider.DialogConfig dialogConfig = new IDialogContentProvider.DialogConfig();
            dialogConfig.setTitle(context.getString(R.string.user_confirm));
            dialogConfig.setButtonType(1);
            dialogConfig.setCloseListener(new View.OnClickListener() {

                // Each button listener holds its own guard instance, so guard state is not shared
                // between buttons.
                private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                @Override
                public void onClick(View v) {
                    if (!doubleTapGuard.isNotDoubleTap()) {
                        return;
                    }
                    showInputDialog();
                    if (listener != null) {
                        listener.onExchangeSuccess();
                    }
                }
            });

            // The cancel button dismisses the input dialog and opens the result's target URL, but
            // only when a success listener was supplied and the URL is non-empty.
            IDialogContentProvider.DialogConfig cancelConfig = new IDialogContentProvider.DialogConfig();
            cancelConfig.setTitle(context.getString(R.string.user_cancel));
            cancelConfig.setButtonType(0);
            cancelConfig.setCloseListener(new View.OnClickListener() {

                private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
                @Override
                public void onClick(View v) {
                    if (!doubleTapGuard.isNotDoubleTap()) {
                        return;
                    }
                    dialog.dismiss();
                    if (listener != null && !TextUtils.isEmpty(exchangeCardResult.getTargetUrl())) {
                        UrlRouter.with(context).url(exchangeCardResult.getTargetUrl()).open();
                    }
                }
            });

            buidler08.setButton(dialogConfig)
                .setButton(cancelConfig);

            // Fallback image, used when there is no picture URL or when loading the picture fails.
            final Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.user_invite_dialog_default_img);
            if (!TextUtils.isEmpty(exchangeCardResult.getExchangePicUrl())) {
                // The success dialog is built and shown from inside the Glide callbacks, so it
                // appears only after the image has loaded or failed. preload fetches the image at
                // its original size without binding it to a view.
                Glide.with(context)
                        .load(exchangeCardResult.getExchangePicUrl())
                        .placeholder(defaultDrawable)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return onLoadFailed(e, model, target, isFirstResource);
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return onResourceLoaded(resource, model, target, isFromMemoryCache, isFirstResource);
                            }

                            public boolean onLoadFailed(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false leaves Glide's default failure handling in
                                // place; the dialog still shows, with the fallback image.
                                buidler08.setImage(defaultDrawable).build().show();

                                return false;
                            }

                            public boolean onResourceLoaded(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                // Shows the dialog with the loaded image. Returning false lets
                                // Glide go on with its normal handling.
                                buidler08.setImage(resource).build().show();

                                return false;
                            }
                        }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
            } else {
                buidler08.setImage(defaultDrawable).build().show();

            }
        }

    }

    private void submitCode(String code) {
        // A new API instance is created for each submit. Results are delivered on the main thread,
        // and the subscription is tied to autoDispose().
        ServiceLocator.factory.create(ExchangeCardApi.class)
                .exchangeCard(new ExchangeCardAction(code))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<ExchangeCardResult>(this) {
                    @Override
                    public void onApiSuccess(ExchangeCardResult exchangeCardResult) {
                        // Only the success callback is overridden, so any other outcome is left to
                        // ApiResultObserver and never reaches handleResult.
                        super.onApiSuccess(exchangeCardResult);
                        handleResult(exchangeCardResult);
                    }
                });
    }

    /**
     * 展示提交验证码Dialog
     */
    @Override
    public void showInputDialog() {
        // No dialog is built without a context or after teardown.
        if (context == null || isDestroy()) {
            return;
        }

        // 用数组保存输入内容，供匿名类读写
        final String[] input2 = {""};
        IDialogContentProvider.DialogConfig sureConfig = new IDialogContentProvider.DialogConfig();
        sureConfig.setTitle(context.getString(R.string.user_sure_to_get));
        sureConfig.setButtonType(0);
        sureConfig.setCloseListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                // Typing "AB12" and pressing the button sends "AB12". The input dialog stays open
                // while the request runs and is dismissed only on success.
                if (input2[0].length() == 0) {
                    view.showMessage(context.getResources().getString(R.string.user_invite_code_hint));
                } else {
                    submitCode(input2[0]);
                }
            }
        });

        // The dialog calls this on each text change. Returning null meets the Unit return type for
        // this Java implementation.
        final Function1 inputChangeListener = new Function1<CharSequence, Unit>() {
            @Override
            public Unit invoke(CharSequence charSequence) {
                input2[0] = charSequence.toString();
                return null;
            }
        };

        // The dialog limits input to between 1 and 20 characters. A new dialog is built on every
        // call and replaces the previous reference.
        dialog = new HMUIDialogHelper.Builder11(context)
            .setMessage(context.getString(R.string.user_do_you_have_code))
            .setInputHint(context.getString(R.string.user_invite_code_hint))
            .setInputMaxLength(20)
            .setInputMinLength(1)
            .setInputChangeListener(inputChangeListener)
            .setButton(sureConfig)
            .build();

        // The dialog was just built, so this check passes and it is shown.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // view is null from here on; handleResult and showInputDialog return early once
        // isDestroy() is true.
        this.view = null;
        // Dismisses an input dialog that is still open, so it does not outlive the presenter.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }
}
