/*
 * Bridge actions that let a running mini app start another app, restart one, exit itself, or open
 * a target in half-screen mode. startApp and both paths of openEmbeddedMiniProgram send normal
 * launches through startApp_. It checks the target, turns the JSON params into a start Bundle,
 * starts the target through RVMain and, when asked, closes the current app. It closes either at
 * once or after a configured delay, and in the delayed case also when that app pauses, whichever
 * comes first. Half-screen launches go through HalfScreenNavUtils after filterStartParams strips
 * the params down to a configured key whitelist.
 */
package com.mpaas.mriver.integration.extensions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppPausePoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.TypeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.app.AppLoadException;
import com.mpaas.mriver.integration.ResourceIds;
import com.mpaas.mriver.integration.api.HalfScreenNavUtils;
import com.mpaas.mriver.integration.config.ConfigUtils;
import com.mpaas.mriver.integration.halfscreen.HalfscreenCacheManager;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.resource.api.util.MRAccountUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppBridgeExtension implements BridgeExtension {

    /**
     * Time in ms of the last embedded launch that passed the two-second throttle in startApp_. It
     * starts at zero, so the first launch is never throttled.
     */
    private long lastOpenEmbeddedTime = 0L;

    private static final String TAG = "Ariver:AppBridgeExtension";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * JS entry point for a normal launch: always asks for delayed closing (subject to config),
     * passes no extras, and never takes the embedded half-screen path.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.UI)
    public BridgeResponse startApp(@BindingParam(value = "appId") String appId,
                                   @BindingParam(value = "closeSelfWindow") boolean closeSelfWindow,
                                   @BindingParam(value = "closeCurrentApp") boolean closeCurrentApp,
                                   @BindingParam(value = "scheme") String scheme,
                                   @BindingParam(value = "startAnimation") String startAnimation,
                                   @BindingParam(value = "closeActionType") String closeActionType,
                                   @BindingParam(value = "param") JSONObject params,
                                   @BindingParam(value = "restartCurrentApp") String restartCurrentApp,
                                   @BindingParam(value = "bizInnerSource") String bizInnerSource,
                                   @BindingApiContext ApiContext apiContext,
                                   @BindingNode(Page.class) Page page,
                                   @BindingNode(App.class) App app) {
        return startApp_(appId, closeSelfWindow, closeCurrentApp, true, scheme, startAnimation, closeActionType, params,
                null, restartCurrentApp, bizInnerSource, apiContext, app, page, false);
    }

    /**
     * Returns error 2 when there is no target and error 3 when the launch throws AppLoadException.
     * Otherwise it returns SUCCESS, also when an embedded launch is throttled or the restart path
     * is taken, because that work is only posted to the main thread.
     */
    protected BridgeResponse startApp_(final String finalTargetAppId, boolean closeSelfWindow,
                                       final boolean closeCurrentApp, boolean finalDelayClose, String scheme,
                                       String startAnimation, final String closeActionType, JSONObject params,
                                       Bundle extras, String restartCurrentApp, String bizInnerSource,
                                       final ApiContext apiContext, final App app, final Page page,
                                       boolean embedded) {
        // Either an app id or a scheme is enough to pass this check.
        if (TextUtils.isEmpty(finalTargetAppId) && TextUtils.isEmpty(scheme)) {
            return new BridgeResponse.Error(2, "invalid app id");
        }

        // A caller's request for delayed closing survives only when config
        // ta_startapp_delay_closecurrentapp, default true, allows it; a false request stays false.
        if (finalDelayClose) {
            final boolean delayClose = RVProxy.get(RVConfigService.class).getConfigBoolean("ta_startapp_delay_closecurrentapp", true);
            if (delayClose) {
                finalDelayClose = true;
            } else {
                finalDelayClose = false;
            }
        }

        Bundle startBundle = JSONUtils.toBundle(null, params);
        String topAppId = "";
        if (embedded) {
            long currentTime = System.currentTimeMillis();
            // 客户端加时间限制,两秒钟以内不能重复打开新的
            if (currentTime - lastOpenEmbeddedTime < 2000) {
                RVLogger.e(TAG, "openEmbeddedMiniProgram less in 2 seconds");
                return BridgeResponse.SUCCESS;
            }
            lastOpenEmbeddedTime = currentTime;
            // A missing halfscreenStyle defaults to the blurred style, so the host screen is
            // captured unless another style is given.
            int bgType = BundleUtils.getInt(startBundle, "halfscreenStyle", HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle());
            //1.截屏
            if (bgType == HalfScreenNavUtils.HalfScreenBGStyle.GAUSS_BG.getStyle()) {
                // A page without a page context passes a null activity to the capture.
                Activity activity = page.getPageContext() != null ? page.getPageContext().getActivity() : null;
                Bitmap blurBitmap = HalfscreenUtils.captureHalfScreenAppHostScreen(activity);
                if (blurBitmap != null) {
                    HalfscreenCacheManager.getInstance().putBlurImage(finalTargetAppId, blurBitmap);
                }
            }
            //2.配置模板小程序启动信息
            HalfscreenUtils.setHalfScreenStartParams(startBundle);
            //3.保存被打开小程序的宿主小程序
            HalfscreenCacheManager.getInstance().putHostApp(finalTargetAppId, app);
            startBundle.putInt("HALF_LPID", 0);
        } else {
            // 标准API禁用半屏入参控制，直接切正常小程序打开
            startBundle.remove("halfScreen");
        }

        // One-element array, so the pause listener below can see a failure flagged in the catch
        // block and then skip closing the current app.
        final boolean[] startFailed = {false};
        try {

            // Restart path: taken only for the exact string "true" with a non-empty target id. The
            // restart is posted to the main thread, and closeCurrentApp and closeSelfWindow are
            // not applied here.
            if ("true".equals(restartCurrentApp) && !TextUtils.isEmpty(finalTargetAppId)) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        exitAndRestartApp(finalTargetAppId, apiContext.getActivity(), page.getStartParams());
                    }
                });
            } else {
                // Read before the target starts, so it names the app that was on top beforehand.
                // If it equals the target id, the launch reopens the top app, which changes both
                // the exit delay and whether closing waits.
                topAppId = getTopAppId();
                final String finalTopAppId = topAppId;
                final boolean finalDelayClose1 = finalDelayClose;
                final Runnable doExitApp = new Runnable() {
                    // Both the pause listener and the delayed post can trigger this runnable; the
                    // flag turns the second trigger into an early return.
                    volatile boolean hasRun = false;

                    @Override
                    public void run() {
                        RVLogger.d(TAG, "exitCurrentApp run");

                        if (hasRun) {
                            return;
                        }

                        hasRun = true;
                        // For a different target, the app exits at once when there is a start
                        // animation and no delayed close; otherwise it exits after 200 ms.
                        // Reopening the top app exits at once.
                        if (!TextUtils.equals(finalTargetAppId, finalTopAppId)) {
                            if (!TextUtils.isEmpty(startAnimation) && !finalDelayClose1) {
                                RVLogger.d(TAG, "setActivityPresentFinish delay 0");
                                exitApp(closeActionType, page, 0);
                                return;
                            }
                            exitApp(closeActionType, page, 200);
                        } else {
                            exitApp(closeActionType, page, 0);
                        }
                    }
                };

                // Only for a delayed close to a different app: the current app then exits when it
                // pauses, which can be before the configured delay ends. The listener is
                // registered before the launch, so a pause caused by the launch is not missed.
                if (closeCurrentApp && finalDelayClose && !(TextUtils.equals(finalTargetAppId, finalTopAppId)) && app != null && app.getExtensionManager() != null) {
                    app.getExtensionManager().registerExtensionByPoint(app, AppPausePoint.class, new AppPausePoint() {

                        @Override
                        public void onInitialized() {

                        }

                        @Override
                        public void onAppPause(App pausedApp) {
                            RVLogger.d(TAG, "exitCurrentApp When appPause");
                            if (pausedApp == app && !startFailed[0]) {
                                doExitApp.run();
                            }
                        }

                        @Override
                        public void onFinalized() {

                        }
                    });
                }
                startAppInner(page, finalTargetAppId,
                        startBundle,
                        extras == null ? new Bundle() : extras);

                if (closeCurrentApp) {
                    RVLogger.d(TAG, "closeCurrentApp " + finalDelayClose);

                    if (finalDelayClose && !TextUtils.equals(finalTargetAppId, finalTopAppId)) {
                        // Delay comes from config ta_close_current_app_delay_time, default "2000"
                        // ms. A value of 0 or less falls back to 2000: "-1" gives 2000, while
                        // "500" gives 500.
                        long delay = TypeUtils.parseLong(RVProxy.get(RVConfigService.class).getConfig("ta_close_current_app_delay_time", "2000"));
                        if (delay <= 0) {
                            delay = 2000L;
                        }
                        ExecutorUtils.runOnMain(doExitApp, delay);
                    } else {
                        doExitApp.run();
                    }
                }

                // The page alone is closed only when the app itself is kept; it exits after 1000
                // ms.
                if (!closeCurrentApp && closeSelfWindow) {
                    ExecutorUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                        if(page != null) {
                            page.exit(true);
                        }
                        }
                    }, 1000);
                }
            }

        } catch (AppLoadException e) {
            // Flagging the failure stops a registered pause listener from closing the current app;
            // the error carries code 3 and the exception message.
            startFailed[0] = true;
            RVLogger.e(TAG, "startApp [targetAppId] " + finalTargetAppId + " failed!", e);
            return new BridgeResponse.Error(3, e.getMessage());
        }
        return BridgeResponse.SUCCESS;
    }

    /**
     * Tags the start params with the calling page's app id under startAppSourceId, then starts the
     * target from the page's activity. With no page context or activity nothing starts, yet
     * startApp_ still reports SUCCESS.
     */
    private void startAppInner(Page editorPage, String targetAppId, Bundle startParams, Bundle extras) {
        App targetApp = editorPage.getApp();
        if (targetApp != null) {
            startParams.putString("startAppSourceId", targetApp.getAppId());
        }
        if (null != editorPage.getPageContext() && null != editorPage.getPageContext().getActivity()) {
            RVMain.startApp(editorPage.getPageContext().getActivity(), targetAppId, startParams, extras);
        }
    }

    /**
     * 重启当前app
     */
    private void exitAndRestartApp(String appId, Activity activity, Bundle startparam) {
        RVLogger.e("AppBridgeExtension", "exitAndRestartApp start,  appid = " + appId);
        try {
            if (activity != null) {
                activity.finish();
                RVLogger.e("AppBridgeExtension", "exitAndRestartApp appfinished,  appid = " + appId);
            }
            App targetapp = RVProxy.get(AppManager.class).findAppByAppId(appId);
            if (targetapp != null) {
                targetapp.exit();
                RVLogger.e("AppBridgeExtension", "exitAndRestartApp destroy app ,  appid = " + appId);
            }
            RVMain.startApp(activity, appId, startparam, null);
            RVLogger.e("AppBridgeExtension", "exitAndRestartApp h5 start  appid = " + appId);
        } catch (Throwable t) {
            RVLogger.e(TAG, "exitAndRestartApp......e=" + t);
        }
    }

    /**
     * Empty string when no app is on top, so in startApp_ it matches only an empty target id.
     */
    private String getTopAppId() {
        String topAppId = "";
        App topApp = RVProxy.get(AppManager.class).findTopApp();
        if (topApp != null) {
            topAppId = topApp.getAppId();
        }
        return topAppId;
    }

    /**
     * Always passes animated as true.
     */
    private BridgeResponse exitApp(String closeActionType, Page page, int delay) {
        return exitApp(closeActionType, true, page, delay);
    }

    /**
     * With a non-zero delay the exit is posted to the main thread and SUCCESS is returned before
     * it runs. At run time an already exited page is skipped, so repeated or late exits do
     * nothing.
     */
    @ActionFilter
    public BridgeResponse exitApp(@BindingParam(value = "closeActionType") String closeActionType,
                                  @BindingParam(value = "animated", booleanDefault = true) boolean animated,
                                  @BindingNode(Page.class) final Page page, int delay) {
        Runnable exitTask = new Runnable() {
            @Override
            public void run() {
                if (page.isExited()) {
                    return;
                }
                page.getApp().exit();
            }
        };
        if (delay != 0) {
            ExecutorUtils.runOnMain(exitTask, delay);
        } else {
            exitTask.run();
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Same exit steps as exitApp, declared to run on the UI thread.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public BridgeResponse exitTinyApp(@BindingParam(value = "closeActionType") String exitChance,
                                      @BindingParam(value = "animated", booleanDefault = true) boolean animation,
                                      @BindingNode(Page.class) final Page page, int delay) {
        Runnable exitTask = new Runnable() {
            @Override
            public void run() {
                if (page.isExited()) {
                    return;
                }
                page.getApp().exit();
            }
        };
        if (delay != 0) {
            ExecutorUtils.runOnMain(exitTask, delay);
        } else {
            exitTask.run();
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Declared for the network thread, but each launch is handed to the UI thread and answered
     * through bridgeCallback. Config open_embedded_mini_need_rpc_check, default false, picks one
     * of two paths.
     */
    @ActionFilter
    @ThreadType(ExecutorType.NETWORK)
    public void openEmbeddedMiniProgram(@BindingParam(value = "appId") final String appId,
                                        @BindingParam(value = "param") final JSONObject params,
                                        @BindingApiContext final ApiContext apiContext,
                                        @BindingNode(Page.class) final Page page,
                                        @BindingNode(App.class) final App app,
                                        @BindingCallback final BridgeCallback bridgeCallback) {
        final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        if (!ConfigUtils.getBooleanConfig("open_embedded_mini_need_rpc_check", false)) {
            //可以做半屏小程序打开
            ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
                @Override
                public void run() {
                    AppBridgeExtension.filterStartParams(params);
                    // Order matters: a target unfit for half screen falls back to a normal start
                    // with no closing, and a half-screen host gets error 12. All other cases,
                    // including a null app, open in half screen.
                    if (app != null && !HalfscreenUtils.isCanUseHalfScreen(appId)) {
                        BridgeResponse options = startApp_(appId, false, false, false, null, null,
                                null, params, null, null, null, apiContext, app, page, false);
                        bridgeCallback.sendBridgeResponse(options);
                    } else if (app != null && HalfscreenUtils.isHalfScreenApp(app.getAppId(), app.getStartParams())) {
                        //如果宿主小程序是半屏小程序，禁止再打开半屏小程序
                        RVLogger.e(TAG, "openEmbeddedMiniProgram [targetAppId] " + appId + " but host app:"+ app.getAppId() +" is HalfScreen");
                        bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(12, context.getResources().getString(ResourceIds.string.mriver_half_app_open_err)));
                    } else {
                        BridgeResponse options = HalfScreenNavUtils.startHalfScreenApp4JS(appId, params, apiContext, page, app);
                        bridgeCallback.sendBridgeResponse(options);
                    }
                }
            });
        } else {
            final boolean hasAttachParam = params != null && params.containsKey("page");
            MRAccountUtil.getUserId();
            if (hasAttachParam) {
                params.getString("page");
            }

            // This path checks the host using the context's app id with the page's app start
            // params. A half-screen host gets error 42; otherwise the target opens in half screen
            // without animation.
            if (page.getApp() != null && HalfscreenUtils.isHalfScreenApp(apiContext.getAppId(), page.getApp().getStartParams())) {
                //如果宿主小程序是半屏小程序，禁止再打开半屏小程序
                bridgeCallback.sendBridgeResponse(BridgeResponse.newError(42, context.getResources().getString(ResourceIds.string.mriver_half_app_open_target_err)));
            } else {
                openHalfScreenApp(false, true, app, page, appId, apiContext, params, bridgeCallback);
            }
        }
    }

    /**
     * On the UI thread, filters the params, then either opens the target in half screen or, when
     * half screen is off, starts it normally. In the normal case it returns that result's JSON
     * with a downgrade message chosen by animation. Any Throwable becomes error 42.
     */
    private void openHalfScreenApp(final boolean animation, final boolean enableHalfScreen,
                                   final App app, final Page page, final String targetAppId,
                                   final ApiContext apiContext, final JSONObject params, final BridgeCallback callback) {
        final Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();

        ExecutorUtils.execute(ExecutorType.UI, new Runnable() {
            @Override
            public void run() {
                try {
                    filterStartParams(params);
                    if (enableHalfScreen) {
                        //利用半屏小程序能力打开
                        BridgeResponse options = HalfScreenNavUtils.startHalfScreenApp4JS(targetAppId, params, apiContext, page, app);
                        callback.sendBridgeResponse(options);
                    } else {
                        //半屏小程序降级
                        JSONObject result = startApp_(targetAppId, false, false, false, null, null,
                                null, params, null, null, null, apiContext, app, page, enableHalfScreen).get();
                        if (animation) {
                            result.put("message", context.getResources().getString(ResourceIds.string.mriver_half_app_open_downgrade));
                        } else {
                            result.put("message", context.getResources().getString(ResourceIds.string.mriver_half_app_open_downgrade1));
                        }
                        callback.sendJSONResponse(result);
                    }
                } catch (Throwable t) {
                    //半屏小程序出错
                    callback.sendBridgeResponse(BridgeResponse.newError(42, context.getResources().getString(ResourceIds.string.mriver_half_app_open_target_err)));
                }
            }
        });
    }

    /**
     * Removes in place every top-level key that is not on the whitelist; null or empty params
     * return at once.
     */
    public static void filterStartParams(JSONObject param) {
        if (param == null || param.isEmpty()) {
            return;
        }

        // Config ta_navigateApiParamsWhiteList: "all" in any letter case keeps every key, and a
        // JSON array lists the keys to keep. An empty or unparsable value falls back to the
        // default list below.
        String canKeepStartParams = RVProxy.get(RVConfigService.class).getConfigWithProcessCache("ta_navigateApiParamsWhiteList", "");
        if ("all".equalsIgnoreCase(canKeepStartParams)) {
            return;
        }
        JSONArray canKeepStartParamList = null;
        if (!TextUtils.isEmpty(canKeepStartParams)) {
            try {
                canKeepStartParamList = JSON.parseArray(canKeepStartParams);
            } catch (Exception e) {
                RVLogger.e(TAG, "valueInConfigJsonArray json error. ", e);
            }
        }
        // 保底方案
        if (canKeepStartParamList == null) {
            // Example with this list: {"page":"a","token":"x"} keeps page and drops token.
            canKeepStartParamList = new JSONArray();
            canKeepStartParamList.add("page");
            canKeepStartParamList.add("query");
            canKeepStartParamList.add("referrerInfo");
            canKeepStartParamList.add("chInfo");
            canKeepStartParamList.add("startParam");
            canKeepStartParamList.add("nbsn");
            canKeepStartParamList.add("nbsource");
            canKeepStartParamList.add("nbsv");
            canKeepStartParamList.add("ac_start_mode");
            canKeepStartParamList.add("version");
            canKeepStartParamList.add("envVersion");
        }

        Set<Map.Entry<String, Object>> entries = param.entrySet();
        Iterator<Map.Entry<String, Object>> entryIterator = entries.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> tEntry = entryIterator.next();
            if (!canKeepStartParamList.contains(tEntry.getKey())) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // walking the entry set.
                entryIterator.remove();
            }
        }
    }
}
