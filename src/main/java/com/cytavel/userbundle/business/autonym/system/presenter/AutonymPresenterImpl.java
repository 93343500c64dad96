/*
 * Presenter for the real-name submit screen. It validates the entered name and ID number and sends
 * them to one of three AliService checks chosen by openType. On a specific error code it switches
 * to face recognition, whose order id is then confirmed by a second request. Results go out to
 * several places: local broadcasts keyed by callbackKey, AutonymTrackingHelper, the
 * CertAuthCallbackInstance singleton and an optional desUrl route. A success also closes all
 * autonym activities. initData must run first because it sets the fields the other methods read.
 * onDestroy nulls the view, and several async handlers check for that before touching it.
 */
package com.cytavel.userbundle.business.autonym.system.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.facebundle.FaceAuthManager;
import com.cytavel.facebundle.FaceAuthProvider;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.IdCardUtils;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.account.model.AliService;
import com.cytavel.userbundle.account.model.api.AutonymAction;
import com.cytavel.userbundle.account.model.api.AutonymRenameAction;
import com.cytavel.userbundle.account.model.api.NewAutonymAction;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.person.AutonymPersonActivity;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.business.autonym.system.model.api.ConfirmAutonymAuthAction;
import com.cytavel.userbundle.business.autonym.system.model.api.RenameConfirmAutonymAuthAction;
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper;
import com.cytavel.userbundle.business.login.model.api.UserFaceAuthInfoNeedLoginAction;
import com.cytavel.userbundle.business.login.model.entity.LoginFaceAuthInfo;
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymPresenterImpl extends AbstractPresenter implements AutonymSubmitPresenter {

    /**
     * Set to null by onDestroy, so callbacks that arrive later must guard against null.
     */
    AutonymSubmitPresenter.AutonymSubmitView view;

    /**
     * name is stored only after a submit passes validation and is reused by face auth and
     * confirmation. originalName and personalId come from initData for the fixed-ID display and
     * the person screen launch.
     */
    private String name, originalName, personalId, callbackKey, desUrl, source;
    /**
     * Steers the flow. openTypeSecond uses the old-system check, openTypeThird the rename path
     * with a fixed ID, openTypeAliCert an extra result broadcast on success, and any other value
     * the normal sysCheck.
     */
    private int openType;

    /**
     * Error code from sysCheck that diverts to face recognition instead of failing.
     */
    private final int REQUEST_FACE_AUTH_CODE = 2018;
    /**
     * Error code from autonymRename that diverts to the rename face recognition.
     */
    private final int REQUEST_FACE_AUTH_CODE_NEW = 2019;
    /**
     * Kept so a new notice dialog is not stacked over one that is still showing.
     */
    private EasyBikeDialog faceAuthNoticeDialog = null;
    /**
     * Scene values sent with the face auth info request, "3" for the normal path and "4" for the
     * rename path.
     */
    private final String REQUEST_FACE_AUTH_AUTONYM_SCENE = "3";
    private final String REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE = "4";
    /**
     * Inverts the initial loading state, adds the realName change broadcast on success, and picks
     * the 1 or 0 flag passed to the result screen for error 2017.
     */
    private boolean isCertStatus;
    /**
     * Controls whether the success toast is shown in showSuccessActivity.
     */
    private Boolean showPlatformHint;

    public AutonymPresenterImpl(Context context, AutonymSubmitView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void initData(int openType, boolean isCertStatus, String callbackKey, String originalName, String personalId, String desUrl, String source, Boolean showPlatformHint) {
        this.isCertStatus = isCertStatus;
        this.openType = openType;
        this.callbackKey = callbackKey;
        this.originalName = originalName;
        this.personalId = personalId;
        this.desUrl = desUrl;
        this.source = source;
        this.showPlatformHint = showPlatformHint;
        // The view starts in loading state unless isCertStatus is true.
        view.setLoading(!isCertStatus);

        // Rename mode shows the existing name and ID as fixed values.
        if (openType == AutonymFastActivity.openTypeThird) {
            view.showFixedIdCard(originalName, personalId);
        }

        if (openType == AutonymFastActivity.openTypeSecond) {
            view.showCertFailure();
        }

        // Reads the interception flag now, so onPersonAutonym uses the config as it was at init
        // time.
        initDynamicConfig();
    }

    @Override
    public void onAutonymSubmit(String name, String idCard) {
        // Checks run in order and the first hit wins: empty name, then empty ID, then ID format.
        // The format check is skipped for openTypeThird, whose ID is the fixed one. For example,
        // an empty name with any ID gives the name-empty notice.
        int errorRes = -1;
        if (TextUtils.isEmpty(name)) {
            errorRes = R.string.autonym_name_empty_notice;
        } else if (TextUtils.isEmpty(idCard)) {
            errorRes = R.string.autonym_id_empty_notice;
        } else if (openType != AutonymFastActivity.openTypeThird && !IdCardUtils.isValid(idCard)) {
            errorRes = R.string.autonym_id_format_notice;
        }

        if (errorRes != -1) {
            view.showError(getString(errorRes));
            return;
        }

        // The name is saved only after validation, because the face auth and confirm requests read
        // this field later.
        this.name = name;
        view.showLoading();

        //如果是认证失败进来的
        if (openType == AutonymFastActivity.openTypeSecond) {
            // The last argument is always true inside this branch.
            AutonymAction action = new AutonymAction(name, idCard, source, openType == AutonymFastActivity.openTypeSecond);
            ServiceLocator.INSTANCE.getService(AliService.class).oldSysCheck(action)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiResultObserver<Object>(this) {
                        @Override
                        public void onApiSuccess(@NonNull Object o) {
                            super.onApiSuccess(o);
                            onAutonymSuccess();
                        }

                        @Override
                        public void onApiFailed(int errorCode, String msg) {
                            super.onApiFailed(errorCode, msg);
                            // onAutonymFailure itself only broadcasts status 2.
                            onAutonymFailure();
                        }
                    });
        } else { //其他进入
            if (openType == AutonymFastActivity.openTypeThird) {
                // Rename sends only the new name; the ID number is not part of this request.
                ServiceLocator.INSTANCE.getService(AliService.class).autonymRename(new AutonymRenameAction(name))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiResultObserver<Object>() {
                            @Override
                            public void onApiSuccess(@NonNull Object o) {
                                super.onApiSuccess(o);
                                onAutonymSuccess();
                            }

                            @Override
                            public void onApiFailed(int errorCode, String msg) {
                                switch (errorCode) {
                                    // Error 2019 starts face recognition without an ID number
                                    // (scene 4) instead of reporting a failure.
                                    case REQUEST_FACE_AUTH_CODE_NEW:
                                        //进行人脸识别
                                        requestRenameFaceAuth(idCard);
                                        break;
                                    default:
                                        AutonymPresenterImpl.this.onFailed(errorCode, msg);
                                        break;
                                }
                            }
                        });
            } else {
                final NewAutonymAction action = new NewAutonymAction(name, idCard, source);
                ServiceLocator.INSTANCE.getService(AliService.class).sysCheck(action)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiResultObserver<Object>() {
                            @Override
                            public void onApiSuccess(@NonNull Object o) {
                                super.onApiSuccess(o);
                                onAutonymSuccess();
                                ClickButtonEvent uEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_succ");
                                UbtTracker.getInstance().track(uEvent);
                            }

                            @Override
                            public void onApiFailed(int errorCode, String msg) {
                                switch (errorCode) {
                                    // Error 2018 starts face recognition with the entered ID
                                    // (scene 3); the result is then confirmed by confirmAutonym.
                                    case REQUEST_FACE_AUTH_CODE:
                                        //进行人脸识别
                                        requestFaceAuth(idCard);
                                        break;
                                    default:
                                        AutonymPresenterImpl.this.onFailed(errorCode, msg);
                                        // Only this sysCheck failure sets status 2 on
                                        // CertAuthCallbackInstance; the rename and old-system
                                        // failures leave it untouched.
                                        CertAuthCallbackInstance.getInstance().setCertStatus(2);
                                        CertAuthCallbackInstance.getInstance().invoke();
                                        ClickButtonEvent uEvent = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_certification_idCard_failure");
                                        UbtTracker.getInstance().track(uEvent);
                                        break;
                                }
                            }
                        });
            }
        }
    }

    /**
     * Called after face recognition succeeds. openTypeThird confirms a rename with the face order
     * id and the name, and other types also send the ID number. Only success is overridden here.
     */
    final void confirmAutonym(String faceOrderId, String idCard) {
        view.showLoading();
        io.reactivex.Observable<com.cytavel.networking.http.core.HiResponse<Object>> apply;
        ApiResultObserver builder;
        if (openType == AutonymFastActivity.openTypeThird) {
            apply = ServiceLocator.INSTANCE.getService(AliService.class).renameConfirmSysCheck(new RenameConfirmAutonymAuthAction(faceOrderId, name))
                    .observeOn(AndroidSchedulers.mainThread());

            builder = new ApiResultObserver<Object>(this) {
                @Override
                public void onApiSuccess(@NonNull Object o) {
                    super.onApiSuccess(o);
                    onAutonymSuccess();
                }
            };
        } else {
            apply = ServiceLocator.INSTANCE.getService(AliService.class).confirmSysCheck(new ConfirmAutonymAuthAction(faceOrderId, idCard, name))
                    .observeOn(AndroidSchedulers.mainThread());

            builder = new ApiResultObserver<Object>(this) {
                @Override
                public void onApiSuccess(@NonNull Object o) {
                    super.onApiSuccess(o);
                    onAutonymSuccess();
                }
            };
        }

        apply
                .subscribe(builder);
    }

    /**
     * Reads "id_card_interception" from the "Platform" config item with default false; a null
     * result leaves isIntercept as it was.
     */
    private void initDynamicConfig() {
        Boolean intercept = ConfigCenterManager.getInstance().getConfigItem("Platform").getValue("id_card_interception", false);
        if (intercept != null) {
            isIntercept = intercept;
        }
    }

    /**
     * Decides whether onPersonAutonym opens the person screen for a result.
     */
    private boolean isIntercept = false;

    @Override
    public void onPersonAutonym() {
        // The for-result launch needs an Activity, so a non-Activity context uses the plain launch
        // even when interception is on.
        if (isIntercept && context instanceof Activity) {
            // With no callbackKey the method returns early and keeps no callback; with a key, both
            // branches fall through to keepCallback.
            if (CollectionUtils2.isEmpty(callbackKey)) {
                AutonymPersonActivity.launchForResultWithSource((Activity) context, openType, originalName, personalId, desUrl, source);
                return;
            } else {
                AutonymPersonActivity.launchForResultWithCallbackAndSource((Activity) context, openType, callbackKey, personalId, desUrl, source);
            }
        } else {
            if (CollectionUtils2.isEmpty(callbackKey)) {
                AutonymPersonActivity.launchWithSource(context, openType, originalName, personalId, desUrl, source);
                return;
            } else {
                AutonymPersonActivity.launchWithCallbackAndSource(context, openType, callbackKey, desUrl, source);
            }
        }
        AutonymTrackingHelper.keepCallback(callbackKey);
    }

    /**
     * Nulls the view so late network results stop at the null guards, then removes the tracking
     * callback for this key.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
        faceAuthNoticeDialog = null;
        AutonymTrackingHelper.removeCallback(callbackKey);
    }

    /**
     * Broadcasts failure status 2 only while the hosting activity is not finishing; context is
     * cast to Activity here.
     */
    final void onAutonymFailure() {
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
    }

    /**
     * After onDestroy every success side effect is skipped, including the broadcasts and finishing
     * the activities.
     */
    private void onAutonymSuccess() {
        if (view == null) {
            return;
        }
        view.hideLoading();
        showSuccessActivity(name);
    }

    /**
     * Sends the name, the logged-in user's mobile, the ID number and scene 3. On success it hides
     * loading and shows the face auth notice.
     */
    private void requestFaceAuth(final String idCard) {
        ServiceLocator.INSTANCE.getService(AliService.class).getUserFaceAuthInfo(
                new UserFaceAuthInfoNeedLoginAction(name, AccountManager.getInstance().getUserInfo().getMobile(), idCard, REQUEST_FACE_AUTH_AUTONYM_SCENE))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<LoginFaceAuthInfo>(this) {
            @Override
            public void onApiSuccess(@NonNull LoginFaceAuthInfo info) {
                super.onApiSuccess(info);
                AutonymPresenterImpl.this.hideLoadingView();
                startFaceAuth(info, idCard);
            }
        });
    }

    /**
     * Same as requestFaceAuth but with a null ID and scene 4. idCard is still handed on, although
     * the rename confirm does not send it.
     */
    private void requestRenameFaceAuth(final String idCard) {
        ServiceLocator.INSTANCE.getService(AliService.class).getUserFaceAuthInfo(
                new UserFaceAuthInfoNeedLoginAction(name, AccountManager.getInstance().getUserInfo().getMobile(), null, REQUEST_RENAME_FACE_AUTH_AUTONYM_SCENE))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<LoginFaceAuthInfo>(this) {
            @Override
            public void onApiSuccess(@NonNull LoginFaceAuthInfo info) {
                super.onApiSuccess(info);
                AutonymPresenterImpl.this.hideLoadingView();
                startFaceAuth(info, idCard);
            }
        });
    }

    /**
     * Notifications go out in a fixed order and closing every autonym activity comes last. AliCert
     * mode broadcasts autonymResult 1, and isCertStatus adds the realName change broadcast. Every
     * success then sends status 0 under callbackKey, the (0, 1) tracking result and, when desUrl
     * is set, a route with certStatus 0.
     */
    private void showSuccessActivity(String realName) {
        if (openType == AutonymFastActivity.openTypeAliCert) {
            Intent broadCast = new Intent("com.cytavel.userbundle.autonym.result");
            broadCast.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadCast);
        }

        if (isCertStatus) {
            Intent intent = new Intent("com.cytavel.autonym.change");
            intent.putExtra("realName", realName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        sendCertStatusBroadcast(context, callbackKey, 0);
        if (showPlatformHint) {
            view.showMessage(context.getString(R.string.autonym_success_notice));
        }

        AutonymTrackingHelper.notifyResult(callbackKey, 0, 1);
        if (CollectionUtils2.isNotEmpty(desUrl)) {
            Router.createUriRequest(context, desUrl).putExtra("certStatus", 0).start();
        }

        // Status 0 is pushed to the cert callback singleton before the screens close.
        CertAuthCallbackInstance.getInstance().setCertStatus(0);
        CertAuthCallbackInstance.getInstance().invoke();
        AutonymActivityManager.getInstance().finishAll();
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        if(view == null){
            return;
        }
        // The failure broadcast is sent before any UI is shown, and only while the activity is
        // alive.
        if (context != null && !((Activity) context).isFinishing()) {
            sendCertStatusBroadcast(context, callbackKey, 2);
        }
        view.hideLoading();
        // An empty server message falls back to the generic auth-failure string.
        String message = android.text.TextUtils.isEmpty(msg) ? getString(R.string.request_failed_auth_notice) : msg;

        // Error 2017 opens the result screen with code 3 and the unique-notice text instead of an
        // alert, then calls showCertSuccess on the view.
        if (errorCode == 2017) {
            AutonymResultActivity.startWithCode(context, 3, isCertStatus ? 1 : 0, false, false, context.getString(R.string.autonym_fail_txt), context.getString(R.string.autonym_unique_notice), errorCode);
            view.showCertSuccess();
        } else {
            // Otherwise an alert is shown; confirming it routes to desUrl with certStatus 2 when
            // desUrl is set.
            view.showAlert(1, null, message, getString(R.string.sure_action), null, () -> {
                if (context != null && CollectionUtils2.isNotEmpty(desUrl)) {
                    Router.createUriRequest(context, desUrl).putExtra("certStatus", 2).start();
                }
            }, null);
        }

    }

    /**
     * 启动人脸认证流程
     */
    private void startFaceAuth(final LoginFaceAuthInfo info, final String idCard) {
        // Face recognition starts only after the user taps the positive button of the notice
        // dialog.
        EasyBikeDialog.Builder b = new EasyBikeDialog.Builder(context).setTitle(context.getString(R.string.about_face_auth_notice))
                .setPositiveButton(context.getString(R.string.know_action), (dialog, which) -> {
                    dialog.dismiss();
                    FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(context,info.getAuthInfo()), new FaceAuthProvider.AuthListener2() {
                        @Override
                        public void onAuthFail(@Nullable String errCode,
                                               @Nullable String error) {
                            //人脸识别没有成功
                            if(view == null){return;}
                            // A null or empty error falls back to the generic failure text, and
                            // onAutonymFailure then broadcasts status 2.
                            view.showMessage(CollectionUtils2.isEmpty(error) ? getString(R.string.autonym_fail_txt) : error);
                            onAutonymFailure();
                        }

                        @Override
                        public void onAuthSuccess(@Nullable AuthSuccessData authSuccessData) {
                            if(view == null){return;}
                            // Success confirms with the face order id from the earlier info
                            // response.
                            confirmAutonym(info.getFaceOrderId(), idCard);
                        }
                    });
                });
        // A new dialog is shown only when none is showing, so repeated triggers don't stack
        // notices; the builder is still created on each call.
        if (faceAuthNoticeDialog == null || !faceAuthNoticeDialog.isShowing()) {
            faceAuthNoticeDialog = b.create();
            faceAuthNoticeDialog.show();
        }
    }

    /**
     * The extra's key is callbackKey itself, not a fixed name, and its value is the status: 0 for
     * success and 2 for failure in this class. Receivers must read it under the same key.
     */
    public void sendCertStatusBroadcast(Context context, String callbackKey, int result) {
        Intent broadcast = new Intent("com.cytavel.userbundle.autonym.completed");
        broadcast.putExtra(callbackKey, result);
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcast);
    }

}
