/*
 * Asks the server whether a disaster-recovery notice applies to a scene at the current location
 * and presents it as a dialog. The DialogCallback entry point reports a yes or no result, limits
 * how often each notice appears and shows the dialog through a shared dialog queue. The Kotlin
 * entry point only builds the dialog and hands it, or null, to a function. Both build the request
 * from the location manager's ad code and city code and receive the response on the main thread.
 * The dialog field is shared by both paths and by generateDialog.
 */
package com.cytavel.userbundle.remote.service.exceptiontips;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.dialog.DialogQueueManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.user.service.services.exception.DialogCallback;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryInfo;
import com.cytavel.userbundle.remote.service.exceptiontips.model.entity.DisasterRecoveryRequest;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ExceptionTipsService implements com.cytavel.user.service.services.exception.ExceptionTipsService {

    private static final String SP_NAME = "sp_exception_tips";

    private static final String SP_KEY_PREFX = "hello_exception_dialog_number";

    /**
     * Display counts per notice, keyed by the prefix plus the guid; the map is static, so every
     * instance shares it, and it lives only in memory for the life of the process.
     */
    private static Map<String, Integer> popRecord = new HashMap<>();

    /**
     * The most recently generated dialog; generateDialog returns it again while it is showing
     * instead of building a new one.
     */
    private Dialog dialog;

    @Override
    public void checkServiceException(Activity activity, String scene, DialogCallback callback) {
        requestExceptionTips(activity, scene, callback);
    }

    @Override
    public void getExceptionTips(Activity activity, String recoveryScene, Function1<? super Dialog, Unit> callback) {
        requestExceptionTips(activity, recoveryScene, callback);
    }

    /**
     * 请求接口弹窗信息
     *
     * @param activity 弹窗依附的宿主
     * @param scene    调用弹窗接口的param值
     * @param callback 弹窗结果回调
     */
    private void requestExceptionTips(final Activity activity, String scene, final DialogCallback callback) {
        // A finishing or destroyed activity cannot host a dialog, so no request is made and the
        // callback is not called.
        if (activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        DisasterRecoveryRequest request = new DisasterRecoveryRequest();
        request.setAdCode(LocationManager.getInstance().getAdCode());
        request.setCityCode(LocationManager.getInstance().getCityCode());
        request.setDisasterRecoveryScene(scene);

        ServiceLocator.INSTANCE.create(ExceptionTipsApi.class)
                .getDisasterRecoveryInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<DisasterRecoveryInfo>() {
                    @Override
                    public void onApiSuccess(DisasterRecoveryInfo info) {
                        // Checked again after the response, since the activity may have closed
                        // while the request was in flight.
                        if (activity.isFinishing() || activity.isDestroyed()) {
                            return;
                        }

                        //值为null时直接回调false
                        if (info == null) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }

                        //ejectWindowsNolimit为true，不限制弹窗次数
                        if (info.getEjectWindowsNolimit()) {
                            if (callback != null) {
                                callback.onResult(true);
                            }
                            showDialog(activity, info, callback);
                            return;
                        }

                        // Example: with numberOfWindows 2, the first two responses for one guid
                        // read 0 and 1, show the dialog and store 1 and 2; the third reads 2,
                        // which is not below 2, so it reports false and shows nothing.
                        int popNumber = getPopNumberByGuid(info.getGuid());
                        //弹窗次数已达上限时回调false
                        if (!(popNumber < info.getNumberOfWindows())) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                            return;
                        }

                        // The result is reported before the dialog is queued, and the count rises
                        // only after showDialog returns.
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        showDialog(activity, info, callback);
                        savePopNumberByGuid(info.getGuid(), popNumber + 1);
                    }

                    @Override
                    public void notLoginOrTokenInvalid() {
                        // Not being logged in is reported the same way as a failure, with false.
                        super.notLoginOrTokenInvalid();
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                });
    }

    private void showDialog(Activity context, DisasterRecoveryInfo disasterRecoveryInfo, DialogCallback callback) {
        // generateDialog may return a dialog that is already showing; the new title and text are
        // then not applied, and the dismiss listener is set on that same dialog.
        dialog = generateDialog(context,
                CollectionUtils2.toSafeString(disasterRecoveryInfo.getTitle()),
                CollectionUtils2.toSafeString(disasterRecoveryInfo.getText()));
        // The dialog is kept in a local so the dismiss listener removes the one it was attached
        // to, even if the field is replaced later.
        final Dialog shown = dialog;
        // Any dismissal, not only the button, counts as confirmation: onConfirm runs, the dialog
        // leaves the queue and the next queued dialog is shown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onConfirm();
                }
                DialogQueueManager.removeDialog(shown);
                DialogQueueManager.Companion.showNext();
            }
        });

        DialogQueueManager.addDialog(context,
                3 * 1000, dialog);
    }

    /**
     * 请求接口弹窗信息 for kotlin
     *
     * @param activity       弹窗依附的宿主
     * @param recoveryScene  弹窗场景
     * @param continueAction 弹窗结果回调
     */
    private void requestExceptionTips(Activity activity, String recoveryScene, Function1<? super Dialog, Unit> continueAction) {
        // Same early exit as the DialogCallback variant: continueAction is not invoked at all.
        if (activity.isFinishing()
                || activity.isDestroyed()) {
            return;
        }

        DisasterRecoveryRequest request = new DisasterRecoveryRequest();
        request.setAdCode(LocationManager.getInstance().getAdCode());
        request.setCityCode(LocationManager.getInstance().getCityCode());
        request.setDisasterRecoveryScene(recoveryScene);
        ServiceLocator.INSTANCE.create(ExceptionTipsApi.class)
                .getDisasterRecoveryInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<DisasterRecoveryInfo>() {
                    @Override
                    public void onApiSuccess(DisasterRecoveryInfo info) {
                        super.onApiSuccess(info);
                        // A null response hands null to continueAction; the dialog is only built
                        // here, never shown or queued, so showing it is up to the caller.
                        Dialog dialog = null;
                        if (info != null) {
                            dialog = generateDialog(activity,
                                    CollectionUtils2.toSafeString(info.getTitle()),
                                    CollectionUtils2.toSafeString(info.getText()));
                        }
                        continueAction.invoke(dialog);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String msg) {
                        // Failures also hand null, so the caller sees the same value for an empty
                        // response and for an error.
                        continueAction.invoke(null);
                    }
                });
    }

    private int getPopNumberByGuid(String guid) {
        // A guid with no entry counts as zero displays.
        Integer number = popRecord.get(getCacheNumberKey(guid));
        if (number != null) {
            return number;
        }
        return 0;
    }

    private String getCacheNumberKey(String guid) {
        return SP_KEY_PREFX + guid;
    }

    private void savePopNumberByGuid(String guid, int number) {
        popRecord.put(getCacheNumberKey(guid), number);
    }


    private Dialog generateDialog(final Activity activity,
                                  String title, String context) {
        // While the last dialog is showing, it is returned unchanged and the title and text are
        // ignored; a dialog that was built but is not showing is replaced.
        if (dialog != null && dialog.isShowing()) {
            return dialog;
        }
        ExceptionTipsView view = new ExceptionTipsView(activity);
        dialog = new EasyBikeDialog.Builder(activity)
                .setCustomView(view.buildView(title, context))
                .create();
        final Dialog created = dialog;
        dialog.findViewById(R.id.eb_tv_positive)
                .setOnClickListener(new View.OnClickListener() {
                    // One guard per listener, so quick repeated taps on this button do not log and
                    // dismiss twice.
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(View v) {
                        if (!guard.isNotDoubleTap()) {
                            return;
                        }
                        // The click is logged before dismissal; dismissing then fires the dismiss
                        // listener that showDialog set, if the dialog came from there.
                        UbtUtil.addPlatformClickBtn("APP_全局灾中提示弹窗", "APP_知道了", null);
                        created.dismiss();
                    }
                });
        return dialog;
    }
}
