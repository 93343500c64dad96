/*
 * Wraps an SDK WebView subclass behind the container's APWebView interface, forwarding most calls
 * directly and adding container behaviour around them: render-process hang recovery, per-page
 * worker setup, interception of worker script requests, a custom number keyboard, window snapshots
 * and a pre-created instance for multi-process use. Construction builds the inner view from an
 * app-dependent config, then binds app and page, and each later load, create and destroy is
 * reported to WebViewManager. Static fields are shared across all instances: first-creation flags,
 * the last hung render process and the pre-created view. Clients set after setPage see the current
 * page and worker; destroy ends the instance's use.
 */
package com.alipay.mywebview.sdk_shell;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.FileUtils;
import com.alibaba.ariver.kernel.common.utils.RVKernelUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.pipeline.TaskControlManager;
import com.alipay.mobile.nebulax.engine.api.H5ConfigUtil;
import com.alipay.mobile.nebulax.integration.mpaas.myweb.MYWebStatesHandler;
import com.alipay.mywebview.adapter.APWebViewAdapter;
import com.alipay.mywebview.sdk.ServiceWorkerClient;
import com.alipay.mywebview.sdk.ServiceWorkerController;
import com.alipay.mywebview.sdk.WebBackForwardList;
import com.alipay.mywebview.sdk.WebMessage;
import com.alipay.mywebview.sdk.WebMessagePort;
import com.alipay.mywebview.sdk.WebResourceRequest;
import com.alipay.mywebview.sdk.WebResourceResponse;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewConfig;
import com.alipay.mywebview.sdk.WebViewRenderProcess;
import com.alipay.mywebview.sdk.WebViewRenderProcessClient;
import com.alipay.mywebview.sdk.extension.EmbedViewConfig;
import com.alipay.mywebview.sdk.extension.IEmbedView;
import com.alipay.mywebview.sdk.extension.IEmbedViewContainer;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;
import com.alipay.mywebview.sdk_shell.multiprocess.WebViewManager;
import com.alipay.mywebview.sdk_shell.myworker.NXMYWorker;
import com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil;
import com.alipay.mywebview.sdk_shell.util.MYWebCoreUtils;
import com.mpaas.mriver.myweb.UCNumberInputKeyboard;
import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.APWebViewPerformance;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MYWebView implements APWebView, APWebViewPerformance {
	private static int renderProcessGoneCount = 0;
	/**
	 * Tail of a worker bootstrap script that starts by closing the MYWorker constructor call. It
	 * then posts a renderReady message tagged with window.APVIEWID. Worker messages whose
	 * handlerName is postMessage are dropped when their viewId is set and differs from this view's
	 * id; otherwise they are triggered on the JS bridge as a 'message' event with a clientId of
	 * 'native_' plus the current time. Every other message is passed to callNative.
	 */
	private static final String INIT_MYWORKER_JS_POST = "\");var firstMsgFromWorker = true;\n"
			+ "console.log(\"AlipayJSBridgeReady\");\n"
			+ "console.log(\"MYWorker created \" + !!window.mywebmyworker);\n"
			+ "var renderReadyMsg = {action: \"renderReady\", viewId: window.APVIEWID};\n"
			+ "mywebmyworker.port.postMessage(renderReadyMsg);\n"
			+ "AlipayJSBridge.startupParams.hasNativeCanvas=false;\n"
			+ "mywebmyworker.port.onmessage = function (event) {\n"
			+ "        var msg = event.data;\n"
			+ "        if (msg.handlerName === 'postMessage') {\n"
			+ "          if (msg.data.viewId != undefined && msg.data.viewId != window.APVIEWID) {\n"
			+ "            console.log(\"MYWorker session not match\", msg.data.viewId, window.APVIEWID, JSON.stringify(msg));\n"
			+ "            return;\n"
			+ "          }\n"
			+ "          if (firstMsgFromWorker) {\n"
			+ "            console.log(\"FirstMsgFromWorker\");"
			+ "            firstMsgFromWorker = false;\n"
			+ "          }\n"
			+ "          var clientId = 'native_' + Date.now();\n"
			+ "          var resp = {\n"
			+ "            clientId: clientId,\n"
			+ "            param:  msg,\n"
			+ "            func: 'message',\n"
			+ "            keepCallback: false\n"
			+ "          };\n"
			+ "\n"
			+ "          resp.func && AlipayJSBridge.trigger(resp.func, resp.param, resp.clientId)\n"
			+ "        } else {\n"
			+ "          mywebmyworker.port.callNative(\"MYWorker-h5container.message: \" + msg);\n"
			+ "        }\n"
			+ "};";
	/**
	 * Head of the bootstrap script; it opens a MYWorker on "myworkerjs.js" whose name starts with
	 * "MYWorker", so text placed between this and the tail completes that name before the tail
	 * closes the call.
	 */
	private static final String INIT_MYWORKER_JS_PRE = "window.mywebmyworker = new MYWorker(\"myworkerjs.js\", \"MYWorker";
	private static final String TAG = "MYWebView";
	/**
	 * Set by every constructor and read by preCreateForMultiProcess, so pre-creation is skipped
	 * once any instance exists; volatile because the pre-create check may run on a different
	 * thread from the constructor.
	 */
	private static volatile boolean sHasCreatedWebView = false;
	/**
	 * Once set by disableCanGoBack, canGoBack reports false; no method here clears it.
	 */
	boolean mDisableCanGoBack = false;
	private Context mContext;
	private APWebViewListener mAPWebViewListener;
	private MYWebChromeClient mWebChromeClient;
	private MYWebViewClient mWebViewClient;
	private MYWebSettings mWebSettings;
	private H5ScrollChangedCallback mScrollChangedCallback;
	/**
	 * Read by WebViewEx.coreOverScrollBy; false suppresses the over-scroll notification to the
	 * listener.
	 */
	private boolean mScrollable = true;
	private WebView mWebView;
	private App mNebulaXApp;
	private Page mNebulaXPage;
	private NXMYWorker mNXMYWorker;
	private UCNumberInputKeyboard mUCNumberInputKeyboard;
	/**
	 * Static, so a render process shared by several views is handled only once, whichever view
	 * reports it first.
	 */
	private static WebViewRenderProcess sLastUnresponsiveProcess;
	private static boolean sIsFirstCreateWebView = true;
	/**
	 * Snapshot of the static flag taken in the constructor: true only for the first instance
	 * created in the process.
	 */
	private boolean mIsFirstCreateWebView;
	/**
	 * Only reload checks this flag; other forwarding methods still reach the inner view after
	 * destroy.
	 */
	private boolean mIsWebViewDestroyed = false;
	/**
	 * Holds the view created by preCreateForMultiProcess until
	 * releasePreCreateWebViewForMultiProcess destroys it; both touch it only on the main thread.
	 */
	private static MYWebView sWebviewForMultiProcess;
	public MYWebView(Context context, App app, Page page) {
		this(context, app, page, null, false);
	}

	/**
	 * isPrerender skips the per-app render configuration. The inner view must exist before setApp
	 * and setPage run, because setPage may start a worker and tag the view with the app id. When
	 * only a page is given, its app is bound first; setPage then rebinds the app from the page in
	 * either case.
	 */
	public MYWebView(Context context, App app, Page page, Bundle bundle, boolean isPrerender) {
		RVLogger.d(TAG, "MYWebView app is " + app + ", " + this);
		sHasCreatedWebView = true;
		this.mContext = context;
		handleSoftInputMode(context);
		WebViewConfig config = new WebViewConfig();
		config.renderViewType = getRenderViewTypeByConfig(app);
		if (!isPrerender) {
			MYWebConfigUtil.configForMYRender(config, app, bundle);
		}
		if (app != null) {
			config.appId = app.getAppId();
		}
		mWebView = new WebViewEx(context,  config);
		if (app != null) {
			setApp(app);
		}
		if (page != null) {
			if (app == null) {
				setApp(page.getApp());
			}
			setPage(page);
		}
		// Hang handling: an unresponsive process that was already seen is ignored. Otherwise the
		// process is terminated if the restore config allows it (default on). If terminate returns
		// false, the view falls back to in-process rendering.
		mWebView.setWebViewRenderProcessClient(new WebViewRenderProcessClient() {
			@Override
			public void onRenderProcessResponsive(WebView webView, WebViewRenderProcess webViewRenderProcess) {
				LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessResponsive " + webViewRenderProcess
						+ " currentUrl: " + webView.getLastCommittedUrl());
				// Clears the shared unresponsive flag that the hang callback below sets.
				MYWebStatesHandler.sIsRenderUnResponse = false;
			}

			@Override
			public void onRenderProcessUnresponsive(WebView webView, WebViewRenderProcess webViewRenderProcess) {
				if (sLastUnresponsiveProcess == webViewRenderProcess) {
					LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessUnresponsive " + webViewRenderProcess
							+" already handled.");
					return;
				}
				sLastUnresponsiveProcess = webViewRenderProcess;
				LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessUnresponsive " + webViewRenderProcess
						+ " currentUrl: " + webView.getLastCommittedUrl()
						+ " lastResponsiveUrl: " + MYWebViewClient.getLastResponsiveUrl()
						+ " app: " + mNebulaXApp);
				try {
					MYWebStatesHandler.sIsRenderUnResponse = true;
					if (mNebulaXApp != null) {
						mNebulaXApp.getAppId();
					}
				} catch (Throwable throwable) {
					RVLogger.e(TAG,"log exception error: " + throwable.getMessage());
				}

				if (RVProxy.get(RVConfigService.class)
						.getConfigBoolean("mywebiew_restore_render", true)) {
					boolean ret = webViewRenderProcess.terminate();
					RVLogger.e(TAG,"terminate result: " + ret);
					if (!ret) {
						RVLogger.e(TAG,"terminate failed, will switch to in process mode.");
						if (mWebView != null) {
							RVLogger.e(TAG,"terminate failed, switch to in process mode. result="
									+ mWebView.switchToInProcessMode());
						}
					}
				}
			}
		});
		mWebSettings = new MYWebSettings(mWebView.getSettings());
		// Only the first MYWebView constructed in the process records true; later ones record
		// false.
		mIsFirstCreateWebView = sIsFirstCreateWebView;
		sIsFirstCreateWebView = false;
		if (RVKernelUtils.isDebug()) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		mWebSettings.setDomStorageEnabled(true);
		// Reported last, after settings are set up, so the manager sees a fully configured view.
		WebViewManager.getInstance().changeWebViewState(mWebView, "create");
	}

	/**
	 * Returns 0 when there is no app id, which is the case for the pre-created multi-process view.
	 * Otherwise it returns 2 unless the blacklist config string contains the app id, in which case
	 * it returns 1. Matching is by substring: with config "2021001,2021002", app id "2021002"
	 * gives 1 and app id "2021003" gives 2.
	 */
	private int getRenderViewTypeByConfig(App app) {
		if (app == null || app.getAppId() == null || app.getAppId().isEmpty()) {
			//多进程预创建的不传
			return 0;
		}
		String config = H5ConfigUtil.getConfig("myweb_gpu_surface_blacklist");
		if (config == null || config.isEmpty() || !config.contains(app.getAppId())) {
			return 2;
		}
		return 1;
	}

	/**
	 * Only an Activity has a window to adjust; application and wrapper contexts are left
	 * unchanged.
	 */
	private void handleSoftInputMode(Context context) {
		if (context instanceof Activity) {
			Window window = ((Activity) context).getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	/**
	 * Worker id is the app's vhost joined with "index.worker.js", or null when the app has no
	 * AppModel. The first call on an instance reuses a NXMYWorker already registered under that
	 * id, or replaces whatever else is registered there with a new one, then marks render ready.
	 * Later calls keep the existing worker. Each call reinstalls the global service worker client.
	 */
	private void initMYWorker(App app) {
		String workerId = null;
		AppModel appModel = app.getData(AppModel.class);
		if (appModel != null) {
			workerId = FileUtils.combinePath(appModel.getAppInfoModel().getVhost(), "index.worker.js");
		}
		RVLogger.d(TAG, "MYWorker buildMyworker workerId: " + workerId + " mWorker: " + mNXMYWorker);
		Worker worker = app.getEngineProxy().getEngineRouter().getWorkerById(workerId);
		if (mNXMYWorker == null) {
			if (null == worker || !(worker instanceof NXMYWorker)) {
				mNXMYWorker = new NXMYWorker(app, workerId, this, new CountDownLatch(1));
				if (worker != null) {
					app.getEngineProxy().getEngineRouter().unRegisterWorker(workerId);
				}
				app.getEngineProxy().getEngineRouter().registerWorker(workerId, mNXMYWorker);
			} else {
				mNXMYWorker = (NXMYWorker) worker;
			}
			mNXMYWorker.setRenderReady();
		}
		RVLogger.d(TAG, "MYWorker after buildMyworker workerId: " + workerId + " mWorker: " + mNXMYWorker);
		setMYWorkerClient();
	}

	/**
	 * Static passthrough that logs and swallows any error from the SDK call.
	 */
	public static void onSavedMemory() {
		try {
			WebView.onSavedMemory();
		} catch (Throwable ignore) {
			RVLogger.w(TAG,"can't call onSavedMemory !");
		}
	}

	/**
	 * Does nothing if any MYWebView has been created or the config flag is off (default on).
	 * Otherwise it schedules, on the main thread, an optionally delayed creation of one shared
	 * view on a MutableContextWrapper over the application context, so reBindContext can later
	 * swap in an Activity. The view is created only if the static slot is empty and then loads
	 * about:blank. A zero or negative delay posts immediately.
	 */
	public static void preCreateForMultiProcess(int delayTime) {
		if (sHasCreatedWebView) {
			RVLogger.d(TAG, "has created webview, don't need pre create.");
			return;
		}
		if (!RVProxy.get(RVConfigService.class)
				.getConfigBoolean("h5_enable_webview_for_multi_process", true)) {
			RVLogger.d(TAG, "PrerenderNg enabled, no need create webview for multi process");

		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					try {
						LauncherApplicationAgent applicationAgent = LauncherApplicationAgent.getInstance();
						Context context = applicationAgent.getApplicationContext();
						MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(context);
						 if (sWebviewForMultiProcess == null) {
							 RVLogger.d(TAG, "pre createWebView loadUrl about blank .");
							 sWebviewForMultiProcess = new MYWebView(mutableContextWrapper, null,  null, null, true);
							 sWebviewForMultiProcess.loadUrl("about:blank");
						 }
					} catch (Throwable ignore) {
						RVLogger.d(TAG, ignore.toString());
					}
				}
			};
			if (delayTime > 0) {
				ExecutorUtils.runOnMain(runnable, delayTime);
			} else {
				ExecutorUtils.runOnMain(runnable);
			}
		}
	}

	/**
	 * Posts to the main thread so destruction happens on the same thread that created the view;
	 * the slot is cleared so a later pre-create can run again.
	 */
	static void releasePreCreateWebViewForMultiProcess() {
		ExecutorUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				RVLogger.d(TAG, "destroy non isolate static webview ");
				try {
					if (sWebviewForMultiProcess != null) {
						sWebviewForMultiProcess.destroy();
						sWebviewForMultiProcess = null;
					}
				} catch (Throwable exception) {
					RVLogger.w(TAG, "destroy preload multi process webview error!", exception);
				}
			}
		});
	}

	/**
	 * Installs the number keyboard as the soft keyboard listener and replaces the view's
	 * "H5WebView" tag with this wrapper.
	 */
	private void setInputListener() {
		Context context = mContext;
		if (context instanceof MutableContextWrapper) {
			context = ((MutableContextWrapper) context).getBaseContext();
		}
		RVLogger.d(TAG, "setInputListener with context: " + context);
		mUCNumberInputKeyboard = new UCNumberInputKeyboard(this);
		mWebView.setSoftKeyboardListener(mUCNumberInputKeyboard, false);
		mWebView.setTag(this);
	}

	/**
	 * The controller is a singleton, so installing a client replaces any client set by another
	 * instance. Requests are served through the top NXMYWorker's controller provider rather than
	 * this instance's worker.
	 */
	private void setMYWorkerClient() {
		ServiceWorkerController.getInstance()
				.setServiceWorkerClient(new ServiceWorkerClient() {

					@Override
					public WebResourceResponse shouldInterceptRequest(
							WebResourceRequest request) {

						String reqUrl = request.getUrl().toString();
						RVLogger.d(TAG, "MYWorker shouldInterceptRequest : " + reqUrl + " NXMYWorker: " + mNXMYWorker);
						// Requests for the worker scripts, the security patch script or the bridge
						// prefix are answered locally; everything else returns null and loads
						// normally.
						if (!TextUtils.isEmpty(reqUrl) && (reqUrl.startsWith("https://alipay.kylinbridge") || reqUrl.endsWith("worker.js") || reqUrl.endsWith("worker.min.js")) || reqUrl.endsWith("security-patch.min.js")) {
							try {
								android.webkit.WebResourceResponse response = NXMYWorker.getTopNXWorker().getWorkerControllerProvider().shouldInterceptRequest4Worker(reqUrl);
								if (response != null) {
									// Allows any origin and disables caching on the intercepted
									// script response before it is rewrapped as an SDK response.
									Map<String, String> header = new HashMap<>();
									header.put("Access-Control-Allow-Origin", "*");
									header.put("Cache-Control", "no-cache");
									response.setResponseHeaders(header);
								} else {
									RVLogger.e(TAG, "shouldInterceptRequest worker response is null! " + reqUrl);
								}
								return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
							} catch (Throwable e) {
								RVLogger.e(TAG, e);
							}
						}
						return null;
					}
				});
	}

	@Override
	public void addJavascriptInterface(Object o, String s) {
		mWebView.addJavascriptInterface(o, s);
	}

	/**
	 * Respects the flag set by disableCanGoBack before asking the inner view.
	 */
	@Override
	public boolean canGoBack() {
		if (mDisableCanGoBack) {
			return false;
		}
		return mWebView.canGoBack();
	}

	@Override
	public boolean canGoBackOrForward(int i) {
		return mWebView.canGoBackOrForward(i);
	}

	@Override
	public boolean canGoForward() {
		return mWebView.canGoForward();
	}

	@Override
	public Picture capturePicture() {
		return mWebView.capturePicture();
	}

	@Override
	public void clearCache(boolean b) {
		mWebView.clearCache(b);
	}

	@Override
	public void clearFormData() {
		mWebView.clearFormData();
	}

	@Override
	public void clearHistory() {
		mWebView.clearHistory();
	}

	@Override
	public void clearSslPreferences() {
		mWebView.clearSslPreferences();
	}

	@Override
	public APWebBackForwardList copyBackForwardList() {
		WebBackForwardList webBackForwardList = mWebView.copyBackForwardList();
		return new MYWebBackForwardList(webBackForwardList);
	}

	/**
	 * Wraps the two SDK ports of the channel. Any failure is logged and null is returned instead
	 * of throwing.
	 */
	@Override
	public APWebMessagePort[] createWebMessageChannel() {
		try {
			WebMessagePort[] channel = mWebView.createWebMessageChannel();
			APWebMessagePort[] result = new APWebMessagePort[]{new MYWebMessagePort(channel[0]), new MYWebMessagePort(channel[1])};
			return result;
		} catch (Throwable t) {
			RVLogger.w(TAG, "createWebMessageChannel exception", t);
		}
		return null;
	}

	/**
	 * The keyboard is released and the manager is told before the inner view is destroyed.
	 */
	@Override
	public void destroy() {
		mIsWebViewDestroyed = true;
		if (mUCNumberInputKeyboard != null) {
			mUCNumberInputKeyboard.destroy();
		}
		WebViewManager.getInstance().changeWebViewState(mWebView, "destroy");
		mWebView.destroy();
	}

	@Override
	public void disableCanGoBack() {
		mDisableCanGoBack = true;
	}

	@Override
	public void disableScroll() {
		mScrollable = false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		return mWebView.dispatchKeyEvent(keyEvent);
	}

	/**
	 * A null callback is passed as null. Otherwise the platform callback is wrapped in the SDK
	 * callback type.
	 */
	@Override
	public void evaluateJavascript(final String s, final ValueCallback<String> valueCallback) {
		StringBuilder jsBuilder = new StringBuilder();
		jsBuilder.append(s);
		mWebView.evaluateJavascript(jsBuilder.toString(), valueCallback == null ? null : new com.alipay.mywebview.sdk.ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				valueCallback.onReceiveValue(value);
			}
		});
	}

	/**
	 * The callback must be non-null; it is invoked without a check when the value arrives.
	 */
	@Override
	public void execJavaScript4EmbedView(String jsFuncName, final IH5EmbedViewJSCallback callback) {
		mWebView.evaluateJavascript(jsFuncName, new com.alipay.mywebview.sdk.ValueCallback<String>() {
			@Override
			public void onReceiveValue(String value) {
				callback.onReceiveValue(value);
			}
		});
	}

	@Override
	public void flingScroll(int i, int i1) {
		mWebView.flingScroll(i, i1);
	}

	@Override
	public void freeMemory() {
	}

	@Override
	public SslCertificate getCertificate() {
		return mWebView.getCertificate();
	}

	@Override
	public int getContentHeight() {
		return mWebView.getContentHeight();
	}

	@Override
	public int getContentWidth() {
		return mWebView.getContentWidth();
	}

	public String getContentsMimeType() {
		return mWebView.getContentsMimeType();
	}

	/**
	 * Unless the app is listed with value 1 in the map-view config, on API 26 up to but not
	 * including 34 with the snapshot config on (default), it copies the window's visible frame
	 * into bitmap with PixelCopy. In that path the rects, flag and int are ignored and true is
	 * returned once the copy is requested, before the bitmap is filled; the result is only logged
	 * on the main looper. A non-Activity context throws there, and the catch returns false. Other
	 * cases use the inner view's snapshot.
	 */
	@Override
	public boolean getCurrentPageSnapshot(Rect rect, Rect rect1, Bitmap bitmap, boolean b, int i) {
		try {
			boolean use_map_view = false;
			JSONObject jsonObject = RVProxy.get(RVConfigService.class).getConfigJSONObject("ta_map_use_map_view");
			if (jsonObject != null) {
				if (mNebulaXApp != null && jsonObject.getIntValue(mNebulaXApp.getAppId()) == 1) {
					use_map_view = true;
				}
			}
			if (!use_map_view && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					&& Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE
					&& RVProxy.get(RVConfigService.class)
					.getConfigBoolean("myweb_current_page_snapshot", true)) {
				// Copy the visible area of the whole window, not only the web content
				Window window = ((Activity) mContext).getWindow();
				View decorView = window.getDecorView();
				Rect rectC2 = new Rect();
				decorView.getWindowVisibleDisplayFrame(rectC2);
				PixelCopy.request(
						window,
						rectC2,
						bitmap,
						new PixelCopy.OnPixelCopyFinishedListener() {
							@Override
							public void onPixelCopyFinished(int copyResult) {
								if (copyResult == PixelCopy.SUCCESS) {
									// Request completed successfully
									LoggerFactory.getTraceLogger().info(TAG, "getCurrentPageSnapshot PixelCopy success");
								} else {
									// Request failed with some error code
									LoggerFactory.getTraceLogger().error(TAG, "getCurrentPageSnapshot PixelCopy failure");
								}
							}
						},
						new Handler(Looper.getMainLooper())
				);
				return true;
			}
			return mWebView.getCurrentPageSnapshot(rect, rect1, bitmap, b, i);
		} catch (Throwable t) {
			RVLogger.w(TAG, "getCurrentPageSnapshot exception", t);
		}
		return false;
	}

	/**
	 * Requires the listener to be set, since the embed view manager comes from it. A "web-view"
	 * embed marks this inner view in WebViewManager as hosting an embedded H5 page.
	 */
	public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer embedViewContainver) {
		EmbedViewUtils.getElementId(String.valueOf(config.embedViewID), config.objectParam);
		IEmbedView embedView = EmbedViewUtils.getIEmbedViewForNX(mAPWebViewListener.getEmbedViewManager(), config, embedViewContainver);
		if (null == embedView) {
			return null;
		}
		RVLogger.d(TAG, "getEmbedView embed view:" + embedView.getView());
		if ("web-view".equalsIgnoreCase(config.objectParam.get("type"))) {
			WebViewManager.getInstance().setWebViewEmbedH5Page(mWebView);
		}
		return embedView;
	}

	@Override
	public Bitmap getFavicon() {
		return mWebView.getFavicon();
	}

	@Override
	public APHitTestResult getHitTestResult() {
		return new MYWebHitTestResult(mWebView.getHitTestResult());
	}

	@Override
	public String[] getHttpAuthUsernamePassword(String s, String s1) {
		return new String[0];
	}

	public String getLastCommittedUrl() {
		return mWebView.getLastCommittedUrl();
	}

	@Override
	public String getOriginalUrl() {
		return mWebView.getOriginalUrl();
	}

	@Override
	public int getProgress() {
		return mWebView.getProgress();
	}

	@Override
	public float getScale() {
		return mWebView.getScale();
	}

	/**
	 * Uses the core scroll offset, not the View's own scrollY.
	 */
	@Override
	public int getScrollY() {
		return mWebView.getCoreScrollY();
	}

	@Override
	public APWebSettings getSettings() {
		return mWebSettings;
	}

	/**
	 * Reports an empty string immediately.
	 */
	@Override
	public void getStartupPerformanceStatistics(ValueCallback<String> valueCallback) {
		if (valueCallback != null) {
			valueCallback.onReceiveValue("");
		}
	}

	@Override
	public String getTitle() {
		return mWebView.getTitle();
	}

	@Override
	public WebViewType getType() {
		return WebViewType.MYWEB;
	}

	@Override
	public String getUrl() {
		return mWebView.getUrl();
	}

	/**
	 * Produces "MYWebView/" followed by the SDK product version constant.
	 */
	@Override
	public String getVersion() {
		return "MYWebView" + '/' + SdkVersionConstants.PRODUCT_VERSION;
	}

	@Override
	public View getView() {
		return mWebView;
	}

	/**
	 * Returns the container client held by the wrapper, or null before setWebChromeClient.
	 */
	public APWebChromeClient getWebChromeClient() {
		if (mWebChromeClient == null) {
			return null;
		}
		return mWebChromeClient.getAPWebChromeClient();
	}

	public APWebViewClient getWebViewClient() {
		if (mWebViewClient == null) {
			return null;
		}
		return mWebViewClient.getAPWebViewClient();
	}

	@Override
	public void goBack() {
		mWebView.goBack();
	}

	@Override
	public void goBackOrForward(int i) {
		mWebView.goBackOrForward(i);
	}

	@Override
	public void goForward() {
		mWebView.goForward();
	}

	/**
	 * Returns false when no keyboard was installed, which happens when setWebViewClient ran with a
	 * non-Activity context.
	 */
	public boolean hideKeyboard() {
		boolean result = false;
		if (mUCNumberInputKeyboard != null) {
			result = mUCNumberInputKeyboard.hideAllkeyboard();
		}
		return result;
	}

	@Override
	public void invokeZoomPicker() {
		mWebView.invokeZoomPicker();
	}

	@Override
	public boolean isFirstCreateWebview() {
		return mIsFirstCreateWebView;
	}

	@Override
	public boolean isPaused() {
		return mWebView.isPaused();
	}

	/**
	 * Each load method reports "load" to the manager after the inner view starts loading.
	 */
	@Override
	public void loadData(String s, String s1, String s2) {
		mWebView.loadData(s, s1, s2);
		WebViewManager.getInstance().changeWebViewState(mWebView, "load");
	}

	@Override
	public void loadDataWithBaseURL(String s, String s1, String s2, String s3, String s4) {
		mWebView.loadDataWithBaseURL(s, s1, s2, s3, s4);
		WebViewManager.getInstance().changeWebViewState(mWebView, "load");
	}

	@Override
	public void loadUrl(String s) {
		mWebView.loadUrl(s);
		WebViewManager.getInstance().changeWebViewState(mWebView, "load");
	}

	@Override
	public void loadUrl(String s, Map<String, String> map) {
		mWebView.loadUrl(s, map);
		WebViewManager.getInstance().changeWebViewState(mWebView, "load");
	}

	@Override
	public void onPause() {
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		mWebView.onResume();
	}

	@Override
	public boolean overlayHorizontalScrollbar() {
		return false;
	}

	@Override
	public boolean overlayVerticalScrollbar() {
		return false;
	}

	@Override
	public boolean pageDown(boolean b) {
		return mWebView.pageDown(b);
	}

	@Override
	public boolean pageUp(boolean b) {
		return mWebView.pageUp(b);
	}

	@Override
	public void postUrl(String s, byte[] bytes) {
		mWebView.postUrl(s, bytes);
	}

	/**
	 * Every port must be a MYWebMessagePort; any other type throws a ClassCastException, which is
	 * logged and the message is not sent.
	 */
	@Override
	public void postWebMessage(APWebMessage message, Uri targetOrigin) {
		try {
			WebMessagePort[] ports = null;
			APWebMessagePort[] originArray = message.getPorts();
			if (originArray != null) {
				ports = new WebMessagePort[originArray.length];
				for (int i = 0; i < originArray.length; i++) {
					MYWebMessagePort myWebMessagePort = (MYWebMessagePort) originArray[i];
					ports[i] = myWebMessagePort.getWebMessagePort();
				}
			}
			WebMessage webMessage = new WebMessage(message.getData(), ports);
			mWebView.postWebMessage(webMessage, targetOrigin);
		} catch (Throwable t) {
			RVLogger.w(TAG, "postWebMessage exception", t);
		}
	}

	/**
	 * When the current context is a MutableContextWrapper, the view's context is cast and rebased
	 * too, so both must be wrappers. Otherwise only a warning is logged. The field is then set to
	 * the new context either way, and the soft input mode is reapplied for it.
	 */
	public void reBindContext(Context context) {
		if (mContext instanceof MutableContextWrapper) {
			((MutableContextWrapper) mContext).setBaseContext(context);
			((MutableContextWrapper) mWebView.getContext()).setBaseContext(context);
		} else {
			RVLogger.w(TAG,
				"rebind context failed while context is "
					+ mWebView.getContext().getClass().getSimpleName());
		}
		mContext = context;
		RVLogger.d(TAG,"reBindContext");
		handleSoftInputMode(mContext);
	}

	/**
	 * After reloading, setPage is rerun so worker type, bridge page id, app id and bind status are
	 * applied again for the same page.
	 */
	@Override
	public void reload() {
		if (!mIsWebViewDestroyed) {
			mWebView.reload();
			if (mNebulaXPage != null) {
				setPage(mNebulaXPage);
			}
		}
	}

	@Override
	public void removeJavascriptInterface(String s) {
		mWebView.removeJavascriptInterface(s);
	}

	@Override
	public APWebBackForwardList restoreState(Bundle bundle) {
		WebBackForwardList webBackForwardList = mWebView.restoreState(bundle);
		if (webBackForwardList == null) {
			return null;
		}
		return new MYWebBackForwardList(webBackForwardList);
	}

	@Override
	public void savePassword(String s, String s1, String s2) {
	}

	/**
	 * Returns a fresh copy of the history list after saving, not the SDK's return value.
	 */
	@Override
	public APWebBackForwardList saveState(Bundle bundle) {
		mWebView.saveState(bundle);
		return copyBackForwardList();
	}

	/**
	 * Runs the blur through a javascript: URL, which needs no callback.
	 */
	public void sendBlurToFocusElement() {
		try {
			if (mWebView != null) {
				mWebView.loadUrl("javascript:document.activeElement && document.activeElement.blur()");
			}
		} catch (Throwable error) {
			RVLogger.e(TAG, "sendBlurToFocusElement", error);
		}
	}

	public void sendJavaEvent(String type) {
		mWebView.sendJavaEvent(type);
	}

	@Override
	public void setAPWebViewListener(APWebViewListener listener) {
		this.mAPWebViewListener = listener;
	}

	/**
	 * Forwards to the client only when one exists and the app is non-null; a client set later
	 * receives the page through setWebViewClient instead.
	 */
	public void setApp(App app) {
		mNebulaXApp = app;
		if (mWebViewClient != null && mNebulaXApp != null) {
			mWebViewClient.setApp(app);
		}
	}

	@Override
	public void setDownloadListener(APDownloadListener listener) {
		MYWebDownloadListener downloadListener = new MYWebDownloadListener(listener);
		mWebView.setDownloadListener(downloadListener);
	}

	@Override
	public void setHorizontalScrollBarEnabled(boolean b) {
		mWebView.setHorizontalScrollBarEnabled(b);
	}

	@Override
	public void setHorizontalScrollbarOverlay(boolean b) {
		mWebView.setHorizontalScrollBarEnabled(b);
	}

	@Override
	public void setHttpAuthUsernamePassword(String s, String s1, String s2, String s3) {
	}

	@Override
	public void setInitialScale(int i) {
		mWebView.setInitialScale(i);
	}

	public void setKeyboardType(String type, final App app) {
		if (mUCNumberInputKeyboard != null) {
			mUCNumberInputKeyboard.setKeyboardType(type, app);
		}
	}

	@Override
	public void setNetworkAvailable(boolean b) {
		mWebView.setNetworkAvailable(b);
	}

	@Override
	public void setOnScrollChangedCallback(H5ScrollChangedCallback scrollChangedCallback) {
		mScrollChangedCallback = scrollChangedCallback;
	}

	/**
	 * The page must be non-null; its app replaces any app set earlier. It picks MYWorker or
	 * JSIWorker and records that as an event attribute, starting the worker when MYWorker is
	 * chosen. It then sets the bridge page id when the config allows (default on), tags the view
	 * with the app id and updates the manager's bind status.
	 */
	public void setPage(Page page) {
		mNebulaXPage = page;
		mNebulaXApp = page.getApp();
		if (MYWebConfigUtil.useMYWorker(mNebulaXApp, mNebulaXPage)) {
			initMYWorker(mNebulaXApp);
			RVProxy.get(EventTracker.class).addAttr(mNebulaXApp, "worker_type", "MYWorker");
		} else if (mNebulaXApp != null) {
			RVProxy.get(EventTracker.class).addAttr(mNebulaXApp, "worker_type", "JSIWorker");
		}
		if (RVProxy.get(RVConfigService.class).getConfigBoolean("mywebiew_java_bridge", true)) {
			mWebView.setXRiverPageId(0L);
		}
		if (mNebulaXApp != null) {
			String appId = mNebulaXApp.getAppId();
			MYWebCoreUtils.setAppId(mWebView, appId);
			RVLogger.d(TAG, "setPage appId:" + appId);
		}
		WebViewManager.getInstance().setWebViewBindStatus(mWebView);
		if (mWebViewClient != null) {
			mWebViewClient.setPage(mNebulaXPage);
		}
	}


	@Override
	public void setScale(float v) {
	}

	/**
	 * Despite the parameter name, this sets the same flag that disableScroll clears, so true
	 * re-enables the over-scroll notification.
	 */
	public void setScrollable(boolean consumeTouch) {
		this.mScrollable = consumeTouch;
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean b) {
		mWebView.setVerticalScrollBarEnabled(b);
	}

	@Override
	public void setVerticalScrollbarOverlay(boolean b) {
	}

	/**
	 * Passes the worker held at this moment, which is null unless setPage has already started one.
	 */
	@Override
	public void setWebChromeClient(APWebChromeClient client) {
		mWebChromeClient = new MYWebChromeClient(new APWebViewAdapter(this), client, mNXMYWorker);
		mWebView.setWebChromeClient(mWebChromeClient);
	}

	@Override
	public void setWebContentsDebuggingEnabled(boolean b) {
		WebView.setWebContentsDebuggingEnabled(b);
	}

	/**
	 * Builds the client with the current page. The keyboard listener is installed only for an
	 * Activity context, so the pre-created view on a wrapper context gets none.
	 */
	@Override
	public void setWebViewClient(APWebViewClient client) {
		mWebViewClient = new MYWebViewClient(new APWebViewAdapter(this), client, mNebulaXPage);
		mWebView.setWebViewClient(mWebViewClient);
		if (mContext instanceof Activity) {
			setInputListener();
		}
	}

	@Override
	public void stopLoading() {
		mWebView.stopLoading();
	}

	@Override
	public boolean zoomIn() {
		return mWebView.zoomIn();
	}

	@Override
	public boolean zoomOut() {
		return mWebView.zoomOut();
	}

	/**
	 * Inner view subclass that routes scroll, over-scroll, JS API and detach events back into the
	 * outer wrapper's fields.
	 */
	class WebViewEx extends WebView {

		WebViewEx(Context context, WebViewConfig config) {
			super(context, null, 0, null, false, config);
			setTag("H5WebView");
		}

		/**
		 * With a callback set, it receives only the deltas, such as newY 300 and oldY 250 giving
		 * onScroll(0, 50), and the super call is skipped.
		 */
		@Override
		public void coreOnScrollChanged(int newX, int newY, int oldX, int oldY) {
			if (mScrollChangedCallback != null) {
				mScrollChangedCallback.onScroll(newX - oldX, newY - oldY);
			} else {
				super.onScrollChanged(newX, newY, oldX, oldY);
			}
		}

		/**
		 * The listener is notified only when pulling down while already at the top: deltaY -12 at
		 * scrollY 0 notifies, while the same delta at scrollY 5 does not. The super method is
		 * never called.
		 */
		@Override
		public void coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
										int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
			if (!mScrollable) {
				return;
			}
			if (deltaY < 0 && scrollY == 0 && null != mAPWebViewListener) {
				mAPWebViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
			}
		}

		/**
		 * Bracketed by TaskControlManager start and end, and reports false to the caller.
		 */
		@Override
		public boolean handleJavaJsApi(String token, String bridgeName) {
			TaskControlManager.getInstance().start();

			if (mWebChromeClient != null) {
				mWebChromeClient.getAPWebChromeClient();
			}

			TaskControlManager.getInstance().end();
			return false;
		}

		/**
		 * The super call runs first, then the listener is notified.
		 */
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
			if (mAPWebViewListener != null) {
				mAPWebViewListener.onDetachedFromWindow();
			}
		}
	}
}
