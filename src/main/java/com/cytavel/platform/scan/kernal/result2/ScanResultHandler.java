/*
 * Routes a scanned code or a manually checked bike number to a handler and records each routing
 * decision as a tracking event. handleScan parses the code locally. If parsing yields nothing, it
 * asks the server to resolve the raw code and then either opens the returned URL or shows a tip
 * dialog. A parsed code is routed through the cache entry for cacheKey in a fixed order: first the
 * entry's own service if it matches the type, then a registry found by type, then the entry's
 * service with hasRegistry false. handleManual follows the same order using the numeric bike type.
 */
package com.cytavel.platform.scan.kernal.result2;

import android.app.Activity;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.helloscan.echo.EchoManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest;
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult;
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo;
import com.cytavel.platform.scan.internal.service.ScanApi;
import com.cytavel.platform.scan.internal.service.ScanServiceFactory;
import com.cytavel.platform.scan.kernal.bean.ScanBean;
import com.cytavel.platform.scan.kernal.factory.BikeTypeFactory;
import com.cytavel.platform.scan.kernal.factory.ScanCacheEntry;
import com.cytavel.platform.scan.kernal.registry.HandlerRegistry;
import com.cytavel.platform.scan.kernal.result.ManualScanView;
import com.cytavel.platform.scan.kernal.result.ScanView;
import com.cytavel.platform.scan.kernal.urlparse.ScanUrlParserKt;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.router.Router;
import com.cytavel.ui.widget.HMUIToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ScanResultHandler {

    /**
     * scanType 0 becomes isBike true and any other value becomes false; for example, scanType 2
     * passes false to every handler.
     */
    public static void handleScan(final int scanType, final String codeString,
                                  final ScanView view, final String cacheKey) {

        EchoManager echoManager = null;
        if(view.getContext() != null){
            echoManager = new EchoManager();
            echoManager.attach(view.getContext());
        }

        // Copied into a final local so the anonymous observer below can capture it.
        final EchoManager finalEchoManager = echoManager;

        try {

            ScanBean bean = ScanUrlParserKt.parseUrl(codeString);
            logScanDone(codeString, bean);
            // A null bean means the code is not recognized locally, so resolution is left to the
            // server.
            if (bean == null) {

                GetResultRequest request = new GetResultRequest();
                request.setOriginalCode(codeString);

                if(view != null){
                    view.showLoading();
                }

                ScanApi service = ScanServiceFactory.INSTANCE.getService(ScanApi.class);
                // observeOn moves the callbacks to the main thread so they can update the view.
                // These callbacks run later, outside the surrounding try.
                service.getResult(request).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ApiResultObserver() {
                            public void handleResult(ServerResult result) {

                                if(view != null){
                                    view.hideLoading();
                                }

                                // On a null result the loading state is hidden but no sound is
                                // played.
                                if(result == null){
                                    return;
                                }

                                // The view's context must be an Activity, or the cast after
                                // opening the URL throws. The host screen is closed once the URL
                                // has been opened.
                                if(result.getAvailable()){
                                    UrlRouter.with(view.getContext()).url(result.getRealValue()).open();
                                    ((Activity)view.getContext()).finish();

                                    if(finalEchoManager == null) return;
                                    finalEchoManager.play(view.getContext(), EchoManager.EchoType.success());
                                }else {
                                    // If the server cannot use the code, a tip dialog is shown and
                                    // the failure sound is played.
                                    endScanView(codeString, view);

                                    if(finalEchoManager == null) return;
                                    finalEchoManager.play(view.getContext(), EchoManager.EchoType.failure());
                                }
                            }

                            @Override
                            public void notLoginOrTokenInvalid() {
                                if(view != null){
                                    view.hideLoading();

                                    // An invalid token starts a logout through the routed
                                    // AccountService, but only when that service is present.
                                    AccountService service = Router.getService(AccountService.class);
                                    if(service != null){
                                        service.startLogout(view.getContext());
                                    }
                                }

                                if(finalEchoManager == null) return;
                                finalEchoManager.play(view.getContext(), EchoManager.EchoType.failure());
                            }

                            @Override
                            public void onApiFailed(int errorCode, String errorMessage) {
                                if(view != null){
                                    view.hideLoading();
                                    // On network failure the user sees a toast and the view
                                    // rescans so another attempt can be made.
                                    HMUIToast.toast(view.getContext(), "网络异常，请稍后再试");
                                    view.rescan();
                                }

                                if(finalEchoManager == null) return;
                                finalEchoManager.play(view.getContext(), EchoManager.EchoType.failure());
                            }

                            @Override
                            public void onApiSuccess(Object data) {
                                // Casts the payload to ServerResult and reuses the same handling
                                // as handleResult.
                                handleResult((ServerResult) data);
                            }

                        });

                // Skips local routing; the outcome arrives asynchronously through the observer.
                return;
            }

            // The success sound plays as soon as parsing succeeds, before it is known whether any
            // handler exists.
            if(finalEchoManager != null){
                finalEchoManager.play(view.getContext(), EchoManager.EchoType.success());
            }
            ScanCacheEntry find = BikeTypeFactory.findEntry(cacheKey);

            // With no cache entry the event is only logged, and the view gets no callback.
            if (find == null) {
                logTaskConsume(view, bean, "taskNull");
                return;
            }

            // First route: the entry accepts this type and has a service, which is called with
            // hasRegistry true.
            if (find.matches(bean.getType()) && find.getService() != null) {

                ResultService resultService = find.getService();

                logTaskConsume(view, bean, resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName());

                resultService.onTaskResult(scanType != 0 ? false : true, bean.getCode(), bean.getType(), view, true);
                return;

            }


            // Second route: a registry chosen by type looks up its handler under the entry's key,
            // so the handler must have been registered under that key.
            HandlerRegistry registry = BikeTypeFactory.findRegistry(bean.getType());

            if (registry != null) {

                logTaskConsume(view, bean, registry.getClass().getSimpleName());

                registry.dispatchByCode(scanType != 0 ? false : true, find.getKey(), bean.getCode(), bean.getType(), view, true);
                return;

            }

            // Last route: the entry's service still receives the result, but with hasRegistry
            // false.
            logTaskConsume(view, bean, find.getService() == null ? "resultServiceNull" : find.getService().getClass().getSimpleName());

            if (find.getService() != null) {
                find.getService().onTaskResult(scanType != 0 ? false : true, bean.getCode(), bean.getType(), view, false);
            }

            return;
        } catch (Exception e) {
            if(finalEchoManager != null){
                finalEchoManager.play(view.getContext(), EchoManager.EchoType.failure());
            }
            UbtTracker.getInstance().track(new CustomUbtEvent("ScanResultHandler" + ":" + e.getMessage(), "scan_exception"));
            Logger2.error("Scan", e);
        }

    }

    /**
     * Null inputs are recorded as empty strings so the event always has all four fields.
     */
    private static void logManualConsume(CheckBikeNo bike, ManualScanView view, String handler) {
        UbtCustomEvent event = new UbtCustomEvent("scan.manualConsume", "platform");
        event.put("handler", handler);
        event.put("scanView", view == null ? "" : view.getClass().getSimpleName());
        event.put("type", bike == null ? "" : String.valueOf(bike.getBikeType()));
        event.put("missBike", bike != null ? String.valueOf(bike.isMissBike()) : "");
        UbtTracker.getInstance().track(event);
    }

    /**
     * Manual entry always reports isBike true to every handler.
     */
    public static void handleManual(CheckBikeNo bike, String bikeNo, ManualScanView view, String cacheKey) {

        // A null check or a false status does not route at all; it logs and asks the view to
        // rescan.
        if (bike == null || !bike.isStatus()) {
            logManualConsume(bike, view, "bikeNoNotStatus");
            if (view != null) {
                view.rescan();
            }
            return;
        }
        int type = bike.getBikeType();

        ScanCacheEntry find = BikeTypeFactory.findEntry(cacheKey);

        // Unlike handleScan, a missing entry returns without logging and without rescanning.
        if (find == null) {
            return;
        }
        // The routing order and hasRegistry values are the same as in handleScan, but the entry is
        // matched against the numeric type.
        if (find.matches(type) && find.getService() != null) {

            ResultService resultService = find.getService();

            logManualConsume(bike, view, resultService == null ? "typeResultServiceNull" : resultService.getClass().getSimpleName());
            resultService.onManualResult(true, bikeNo, type, view, bike.isMissBike(), true);
            return;
        }

        HandlerRegistry registry = BikeTypeFactory.findRegistry(type);

        if (registry != null) {

            logManualConsume(bike, view, registry.getClass().getSimpleName());

            registry.dispatchByType(true, find.getKey(), bikeNo, type, bike.isMissBike(), view, true);
            return;
        }

        logManualConsume(bike, view, find.getService() == null ? "ResultServiceNull" : find.getService().getClass().getSimpleName());

        if (find.getService() != null) {
            find.getService().onManualResult(true, bikeNo, type, view, bike.isMissBike(), false);
        }
    }

    /**
     * The bean's toString output is stored so the event shows what was parsed.
     */
    private static void logTaskConsume(ScanView view, ScanBean bean, String handler) {
        UbtCustomEvent event = new UbtCustomEvent("scan.taskConsume", "platform");
        event.put("handler", handler);
        event.put("scanView", view == null ? "" : view.getClass().getSimpleName());
        event.put("scanBean", bean != null ? bean.toString() : "");
        UbtTracker.getInstance().track(event);
    }


    /**
     * Recorded before routing, so every scan is tracked whether or not it parses.
     */
    private static void logScanDone(String resultString, ScanBean bean) {
        UbtCustomEvent event = new UbtCustomEvent("scan.done", "platform")
                .put("handler", "ScanResultHandler")
                .put("scanBean", bean == null ? "" : bean.toString())
                .put("scanResult", resultString);

        UbtTracker.getInstance().track(event);
    }

    /**
     * Only shows the tip dialog; nothing happens when the view is null.
     */
    private static void endScanView(String bikeNo, ScanView view) {
        if (view != null) {
            view.showTipDialog();
        }
    }
}
