/*
 * Routes a scanned or manually checked code to the business code that should handle it. handleScan
 * parses the raw code locally. An unparsed code is sent to the server, which either returns a web
 * address to open or marks the code unusable. A parsed code goes to the ScanTask registered under
 * the caller's key, or to the observer registered for the code's type. handleManualResult makes
 * the same choice for a server-checked bike number. Each path sends a tracking event naming the
 * chosen handler, and sound plus vibration mark success (weak) or failure (strong).
 */
package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.helloscan.manager.ScanEcho;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.net.ScanCodeService;
import com.cytavel.platform.scan.internal.net.ScanNetClient;
import com.cytavel.platform.scan.kernal.bean.ScanBean;
import com.cytavel.platform.scan.kernal.code.CodeAnalysisKt;
import com.cytavel.platform.scan.kernal.intes.IAutoScanView;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;
import com.cytavel.platform.scan.kernal.manager.ScanManager;
import com.cytavel.platform.scan.kernal.manager.ScanTask;
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver;
import com.cytavel.platform.service.account.IAccountService;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 扫码结果处理入口
 */
public class ScanResultHandler {

    /**
     * 扫码器的相应结果
     *
     * @param type    扫码的类型
     * @param code    扫码结果
     * @param key     对应的发起入口加载的业务
     */
    public static void handleScan(int type, String code, final IAutoScanView scanView, String key) {
        // The echo helper is created only when a context exists, so every later beep is guarded by
        // a null check on scanEcho.
        final ScanEcho scanEcho = scanView.getContext() != null ? new ScanEcho() : null;
        if (scanEcho != null)
            scanEcho.init(scanView.getContext());
        try {
            ScanBean scanBean = CodeAnalysisKt.analyzeCode(code);
            // Tracked before branching, so every scan is recorded even when parsing returned null.
            reportScanDone(code, scanBean);
            // A null bean from analyzeCode sends the original text to the server to resolve.
            if (scanBean == null) {
                GetResultRequest request = new GetResultRequest();
                request.setOriginalCode(code);
                if (scanView != null) {
                    scanView.showLoading();
                }
                ScanNetClient.Companion.create(ScanCodeService.class)
                        .getResult(request)
                        .a(AndroidSchedulers.mainThread())
                        .subscribe(new ApiObserver() {
                            @Override
                            public void onApiSuccess(Object data) {
                                handleServerResult((ServerResult) data);
                            }

                            @Override
                            public void onApiFailed(int status, String errMsg) {
                                // A failed request shows a network toast and reports the failure
                                // to the view before the strong vibration.
                                if (null != scanView) {
                                    scanView.hideLoading();
                                    HMUIToast.toast(scanView.getContext(), "网络异常，请稍后再试");
                                    scanView.onScanFailed();
                                }
                                if (scanEcho != null)
                                    scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_STRONG());
                            }

                            @Override
                            public void notLoginOrTokenInvalid() {
                                if (null != scanView) {
                                    scanView.hideLoading();
                                    // A missing or expired login starts logout through the account
                                    // service found by the router, when one is registered.
                                    IAccountService accountService = HelloRouter.getService(IAccountService.class);

                                    if (accountService != null) {
                                        accountService.startLogout(scanView.getContext());
                                    }
                                }
                                if (scanEcho != null)
                                    scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_STRONG());
                            }

                            public void handleServerResult(ServerResult result) {

                                if (null != scanView) {
                                    scanView.hideLoading();
                                }
                                // Loading is hidden before the null check, so a null server result
                                // does not leave the spinner showing.
                                if (result == null) {
                                    return;
                                }

                                // An available result opens its real value as a web page and
                                // finishes the scanning screen. This casts the view's context to
                                // Activity.
                                if (result.getAvailable()) {
                                    //success
                                    WebStarter.from(scanView.getContext())
                                            .url(result.getRealValue())
                                            .start();
                                    ((Activity) scanView.getContext()).finish();
                                    if (scanEcho != null)
                                        scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_WEAK());
                                    return;
                                } else {
                                    //fail
                                    notifyScanError(code, scanView);
                                    if (scanEcho != null)
                                        scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_STRONG());
                                }
                            }
                        });
            } else {
                // A locally parsed code counts as a success, so the weak vibration plays before
                // any handler runs.
                if (scanEcho != null)
                    scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_WEAK());
                // Handlers are tried in this order. First comes the task's own result service, if
                // the task supports this type. Next comes the observer for the type. Last comes
                // the task's result service with the final flag false. For example, a task
                // supporting only type 1 that receives type 2, with an observer registered for 2,
                // sends the code to that observer.
                ScanTask task = ScanManager.getTask(key);
                if (task != null) {
                    if (task.supportsType(scanBean.getType()) && task.getResultService() != null) {
                        ScanResultService resultService = task.getResultService();
                        String serviceSimpleName = resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName();
                        reportTaskConsume(scanView, scanBean, serviceSimpleName);
                        // The first argument is true only when the scan type is 0.
                        resultService.onScanResult(type == 0, scanBean.getCode(), scanBean.getType(), scanView, true);
                    } else {
                        //根据类型获取对应类型的扫码配置
                        AbstractScanObserver scanObserver = ScanManager.getObserver(scanBean.getType());
                        if (scanObserver != null) {
                            String observerSimpleName = scanObserver.getClass().getSimpleName();
                            reportTaskConsume(scanView, scanBean, observerSimpleName);
                            // The observer also receives the task's params, which the
                            // result-service path does not get.
                            scanObserver.handleScanResult(type == 0, task.getParams(), scanBean.getCode(), scanBean.getType(), scanView, true);
                        } else {
                            String serviceSimpleName = task.getResultService() == null ? "resultServiceNull" : task.getResultService().getClass().getSimpleName();
                            reportTaskConsume(scanView, scanBean, serviceSimpleName);
                            if (task.getResultService() != null) {
                                task.getResultService().onScanResult(type == 0,
                                        scanBean.getCode(),
                                        scanBean.getType(),
                                        scanView, false);
                            }
                        }
                    }
                } else {
                    // With no task registered under the key, the scan is only tracked.
                    reportTaskConsume(scanView, scanBean, "taskNull");
                }
            }
        } catch (Exception e) {
            // Any exception in parsing or dispatch is tracked and logged with a strong vibration
            // rather than thrown to the scanner.
            if (scanEcho != null)
                scanEcho.playBeepSoundAndVibrate(scanView.getContext(), ScanEcho.Companion.getVIBRATE_DURATION_STRONG());
            HiUBT.getInstance().track(new CustomUbtEvent("ScanResultHandler:" + e.getMessage(), "scan_exception"));
            Logger.error("Scan", e);
        }
    }

    /**
     * Tracks which handler took a manual result, with the bike type and missBike flag as text.
     * Both are empty strings when the result is null.
     */
    private static void reportManualConsume(CheckBikeNo checkResult, IManualScanView scanView, String type) {
        BasePointUbtEvent event = new BasePointUbtEvent("scan.manualConsume", "platform");
        event.putParam("handler", type);
        event.putParam("scanView", scanView == null ? "" : scanView.getClass().getSimpleName());
        event.putParam("type", checkResult == null ? "" : String.valueOf(checkResult.getBikeType()));
        event.putParam("missBike", checkResult == null ? "" : String.valueOf(checkResult.isMissBike()));
        HiUBT.getInstance().track(event);
    }

    /**
     * Tracks which handler took an automatic scan, with the view class and the bean's text form.
     */
    private static void reportTaskConsume(IAutoScanView scanView, ScanBean scanBean, String type) {
        BasePointUbtEvent event = new BasePointUbtEvent("scan.taskConsume", "platform");
        event.putParam("handler", type);
        event.putParam("scanView", scanView == null ? "" : scanView.getClass().getSimpleName());

        event.putParam("scanBean", scanBean == null ? "" : scanBean.toString());

        HiUBT.getInstance().track(event);
    }

    /**
     * Tracks each finished scan with its raw text and parsed bean.
     */
    private static void reportScanDone(String rawCode, ScanBean scanBean) {
        BasePointUbtEvent event = new BasePointUbtEvent("scan.done", "platform")
                .putParam("handler", "ScanResultHandler")
                .putParam("scanBean", scanBean == null ? "" : scanBean.toString())
                .putParam("scanResult", rawCode);
        HiUBT.getInstance().track(event);
    }

    /**
     * 手动模式的处理方法
     */
    public static void handleManualResult(CheckBikeNo checkResult, String bikeNo, IManualScanView scanView, String type) {
        // A null or not-valid result is tracked as bikeNoNotStatus, and the view is told the scan
        // failed.
        if (checkResult != null && checkResult.isStatus()) {
            int bikeType = checkResult.getBikeType();
            ScanTask task = ScanManager.getTask(type);
            if (task != null) {
                if (task.supportsType(bikeType) && task.getResultService() != null) {
                    ScanResultService resultService = task.getResultService();
                    String serviceSimpleName = resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName();
                    reportManualConsume(checkResult, scanView, serviceSimpleName);
                    // Passes true first. The last argument is true here and false in the fallback
                    // branch below.
                    resultService.onManualResult(true, bikeNo,
                            bikeType, scanView, checkResult.isMissBike(), true);
                } else {
                    AbstractScanObserver observer = ScanManager.getObserver(bikeType);
                    if (observer != null) {
                        String observerSimpleName = observer.getClass().getSimpleName();
                        reportManualConsume(checkResult, scanView, observerSimpleName);
                        observer.handleManualScanResult(true, task.getParams(), bikeNo,
                                bikeType, checkResult.isMissBike(), scanView, true);
                    } else {
                        String allOpenLockName = task.getResultService() == null ? "ResultServiceNull" : task.getResultService().getClass().getSimpleName();
                        reportManualConsume(checkResult, scanView, allOpenLockName);
                        if (task.getResultService() != null) {
                            task.getResultService().onManualResult(true, bikeNo,
                                    bikeType, scanView, checkResult.isMissBike(), false);
                        }
                    }
                }
            }
        } else {
            reportManualConsume(checkResult, scanView, "bikeNoNotStatus");
            if (null != scanView) {
                scanView.onScanFailed();
            }
        }
    }

    /**
     * Shows the view's scan error when a view is present.
     */
    private static void notifyScanError(String code, IAutoScanView mScanView) {
        if (null != mScanView) {
            mScanView.showScanError();
        }
    }
}
