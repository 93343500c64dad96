/*
 * Shows a web page on top of BaseWebFragment. It reads the url, style, title, exit-dialog texts
 * and hybrid flag from its arguments. URLs that are not plain web pages are routed to other apps
 * or the dialer. Otherwise it sets up the top bar, the JavaScript bridge named "AppFunctions",
 * sharing through a SharePresenter, and a local login receiver. Each page load resets the bar's
 * right action and the share settings, and login or logout reloads the page. Back goes first
 * through web history, then an exit-confirmation dialog if its texts are set, and otherwise
 * finishes the activity.
 */
package com.cytavel.bundlelibrary.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.dalbelio.hybrid.HybridManager;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.callback.ShareCallback;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.bridge.WebHost;
import com.cytavel.bundlelibrary.web.share.ShareView;
import com.cytavel.bundlelibrary.web.share.SharePresenter;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.router.Router;
import com.cytavel.router.SchemeWhitelist;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.user.service.services.account.AccountService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

public class WebFragment extends BaseWebFragment implements LoginOrOutReceiver.LoginStateListener,
	WebHost, ShareView.ShareWebPage {

	private static final String ENCODING = "utf-8";

	private static final String MIME_TYPE = "text/html";

	private static final String TAG = "WebFragment";

	private LoginOrOutReceiver loginOrOutReceiver;

	private ShareView presenter;

	public static int STYLE_WEB_DEFAULT = 0;

	public static int STYLE_WEB_FLAT = 1; // 平铺效果

	public static int STYLE_DISCOUNT_FLAT = 2; // 平铺效果

	public static int STYLE_TOPBAR_GONE = 3; // topbar隐藏

	public static int STYLE_FZ_OPEN_URL = 4;

	private HybridManager hybridManager;

	private int style = STYLE_WEB_DEFAULT;

	public static final int REQUEST_CODE_HLB_DETAIL = 1841;

	/**
	 * Exit dialog message. The dialog is shown only when both this and interceptContentExitText
	 * are non-empty; init overwrites both from the arguments, possibly with null.
	 */
	private String interceptExitText = "";

	private String interceptContentExitText = "";

	private String interceptExitCancelMenuText = "";

	private String interceptExitContinueMenuText = "";

	private boolean isSchemeConfig;

	/**
	 * Set from the hybridBehavior argument. When true, initHybrid also registers
	 * UrlRouter.pendingHybridBehavior on the bridge.
	 */
	private boolean hasHybridBehavior;

	/**
	 * Whitelisted schemes that openOtherApp has already launched once. A scheme in this list is
	 * not launched again, and its URL is still reported as handled.
	 */
	private List<String> openScheme = new ArrayList<>();

	/**
	 * Static, so it is shared by all instances and outlives any one fragment. onDestroy resets it
	 * to null.
	 */
	public static WebPageCallback webPageCallback;

	/**
	 * The bundle becomes the arguments that init reads and that processBundle later merges into.
	 */
	public static WebFragment newInstance(Bundle bundle) {
		WebFragment fragment = new WebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getContentViewId() {
		return 2131493064;
	}

	@Override
	protected void initView(View fragmentRootView, @Nullable Bundle savedInstanceState) {
		super.initView(fragmentRootView, savedInstanceState);
		init(fragmentRootView);
	}

	@Override
	public void onPerformLeftClick() {
		onLeftClick();
	}

	protected void init(View view) {
		// Views must be bound before topBar is touched below. The returned unbinder is handed to
		// the base class.
		setUnbinder(ButterKnife.bind(view));
		topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
			@Override
			public void onAction() {
				onLeftClick();
			}
		});
		String url = null;
		String title = null;
		Bundle bundle = getArguments();
		if (bundle != null) {
			url = bundle.getString("url");
			// A missing style falls back to the default style, 0.
			style = bundle.getInt("style", WebFragment.STYLE_WEB_DEFAULT);
			title = bundle.getString("title");
			interceptExitText = bundle.getString("key_interceptor_text");
			interceptContentExitText = bundle.getString("key_interceptor_content_text");
			interceptExitCancelMenuText = bundle.getString("key_interceptor_cancel_menu_text");
			interceptExitContinueMenuText = bundle.getString("key_interceptor_continue_menu_text");
			hasHybridBehavior = bundle.getBoolean("hybridBehavior");
		}
		// A URL handed off outside the web view means no page is shown here. The activity is
		// closed, and setup stops before the bridge, presenter and receiver exist.
		if (configScheme(url)) {
			isSchemeConfig = true;
			finishActivity();
			return;
		}
		// Default and discount styles take the title argument if it is non-empty, the topbar-gone
		// style hides the bar, and other styles leave the bar as it is here.
		if (style == STYLE_WEB_DEFAULT || style == STYLE_DISCOUNT_FLAT) {
			if (!TextUtils.isEmpty(title)) {
				setTitle(title);
			}
		} else if(style == STYLE_TOPBAR_GONE) {
			showTopBar(false);
		}
		initHybrid();
		presenter = new SharePresenter(getContext(), this);
		setPresenter(presenter);
		registerLoginOrOutReceiver();
		// This compares with UrlRouter.STYLE_FZ_OPEN_URL, so that path opens the URL through
		// AccountService.
		if (style == UrlRouter.STYLE_FZ_OPEN_URL) {
			fzOpenUrl(url);
		}
	}

	private void initHybrid() {
		hybridManager = new HybridManager();
		FragmentActivity activity = getActivity();
		// The fragment itself is exposed to page scripts under "AppFunctions" for this web view.
		hybridManager.init(activity, this, webView, "AppFunctions");
		if (hasHybridBehavior) {
			// a pending hybrid behavior is registered once, then cleared
			hybridManager.init(activity, UrlRouter.pendingHybridBehavior, webView, "AppFunctions");
			UrlRouter.pendingHybridBehavior = null;
		}
	}

	private void finishActivity() {
		if(getActivity() != null){
			getActivity().finish();
		}
	}

	/**
	 * An empty URL, or no registered AccountService, opens nothing. Otherwise the service gets
	 * this fragment's web view and clients.
	 */
	private void fzOpenUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		AccountService service = Router.getService(AccountService.class);
		if (service != null) {
			service.openFzUrl(getActivity(), url, getWebView(), getWebViewClient(), getWebChromeClient(), null);
		}
	}

	/**
	 * Only the two flat styles change the bar. Web-flat clears the title and adds a right text
	 * that opens a record screen by class name. Both flat styles show a close button only while
	 * the web view has history to go back to.
	 */
	private void initHelloLiftHouse(){
		if (style == STYLE_WEB_FLAT || style == STYLE_DISCOUNT_FLAT) {
			if (style == STYLE_WEB_FLAT) {
				setTitle(null);
				setNavBarRightActionTxt(getString(2131820949));
				topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
					@Override public void onAction() {
						Intent intent = new Intent();
						intent.setClassName(getContext(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
						// The result returns with REQUEST_CODE_HLB_DETAIL, and onActivityResult
						// reloads the page on RESULT_OK.
						startActivityForResult(intent, REQUEST_CODE_HLB_DETAIL);
					}
				});
			}
			if (webView != null && webView.canGoBack()) {
				topBar.setLeftCloseVisible(true);
				topBar.setOnLeftCloseClickListener(new TopBar.OnLeftCloseClickListener() {
					@Override public void onCloseClick() {
						getActivity().finish();
					}
				});
			} else {
				topBar.setLeftCloseVisible(false);
			}
		}
	}
	@Override
	public void setRightDealHistory() {
		presenter.showFeedback();
	}

	@Override
	public void setNavBarRightCustService() {
		presenter.showRideHistory();

	}

	@Override
	public void setNavBarRightShare(EventSharePro eventSharePro) {
		presenter.shareEvent(eventSharePro);
	}

	@Override
	public void setNavBarRightRideShare(RideSharePro rideSharePro) {
		presenter.shareRide(rideSharePro);
	}

	@Override
	public void setNavBarRightActionTxt(String s) {
		if(topBar != null) {
			topBar.setRightAction(s);
		}
	}

	@Override
	public void setNavBarTitle(String s) {
		setTitle(s);
	}

	@Override
	public void showRightAction(boolean visible) {
		topBar.setRightActionVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setNaviBarVisible(boolean b) {
		showTopBar(b);
	}

	@Override
	public void setOnRightActionClickListener(final ShareView.RightActionListener listener) {
		topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
			@Override
			public void onAction() {
				if (listener != null) {
					listener.onRightActionClick();
				}
			}
		});
	}

	private void initShare() {
		// Share data arrives as JSON under eventSharePro. If it is absent or empty, no share setup
		// runs for the page.
		String eventJsonString = getStringFromArguments("eventSharePro");
		if (!TextUtils.isEmpty(eventJsonString)) {
			initShareProperty(JsonUtils2.fromJson(eventJsonString, EventSharePro.class));
		}
	}

	@Override
	public void directShare(DirectSharePro directSharePro) {
		presenter.shareDirect(directSharePro);
	}

	@Override
	public void directItemShare(DirectSharePro directSharePro) {
		presenter.shareDirectWithCallback(directSharePro, null);
	}

	@Override public void directItemShare(DirectSharePro directSharePro, @Nullable ShareCallback callback) {
		presenter.shareDirectWithCallback(directSharePro, callback);
	}

	private void initShareProperty(EventSharePro sharePro) {
		String channel = null;
		Bundle args = getArguments();
		if (args != null) {
			channel = args.getString("channel");
		}
		// The channel argument overrides the share object's channel only when both are present.
		if (!TextUtils.isEmpty(channel) && sharePro != null) {
			sharePro.setChannel(channel);
		}
		presenter.shareEventWithChannel(sharePro, false);
	}

	private String getStringFromArguments(String parameter) {
		Bundle args = getArguments();
		if (args == null) {
			return null;
		}
		return args.getString(parameter);
	}

	/**
	 * Returns true when the URL must not load in the web view. The app's own scheme opens a view
	 * intent and steps the web view back; it returns false only if starting the activity throws.
	 * tel: opens the dialer and counts as handled even if that fails. Four listed third-party
	 * schemes open a view intent and are also handled on failure. Any other URL goes to
	 * openOtherApp.
	 */
	@Override
	protected boolean configScheme(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (url.startsWith("cytavel://")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
				// Stepping back leaves the page that led to the scheme link.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				}
				return true;
			} catch (Exception e) {
				Logger2.error(TAG, "open scheme error!", e);
			}
			return false;
		} else if (url.startsWith("tel:")) {
			try {
				Uri uri = Uri.parse(url);
				Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(callIntent);
			} catch (Exception e) {
				Logger2.error(TAG, "open scheme error!", e);
			}
			return true;
		} else if (url.startsWith("weixin://")
			|| url.startsWith("alipays://")
			|| url.startsWith("androidamap://")
			|| url.startsWith("sinaweibo://")) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				startActivity(intent);
				return true;
			} catch (Exception e) {
				Logger2.error(TAG, "open scheme error!", e);
			}
			return true;
		}
		return openOtherApp(webView, url);
	}

	/**
	 * http and https return false so the page loads normally. Extra whitelisted schemes launch
	 * only if some activity resolves them, but always count as handled. A supported scheme not yet
	 * in openScheme is launched and recorded; it returns true only when resolvable. For example,
	 * the first link with a supported, resolvable scheme opens the app and returns true, and a
	 * second one returns true without launching. Other schemes return true, which blocks them. An
	 * exception returns false.
	 */
	private boolean openOtherApp(WebView view, String url) {
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if (TextUtils.equals(scheme, "https") || TextUtils.equals(scheme, "http")) {
				return false;
			}
			if (SchemeWhitelist.INSTANCE.isExtraScheme(scheme)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				Context context = view.getContext();
				if (!context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
					context.startActivity(intent);
				}
				return true;
			} else if (SchemeWhitelist.INSTANCE.isSupportedScheme(scheme) && !openScheme.contains(scheme)) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				Context context = view.getContext();
				boolean result = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
				if (result) {
					openScheme.add(scheme);
					context.startActivity(intent);
				}
				return result;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates the receiver once and registers it on the local broadcast manager for the login
	 * action, with this fragment as listener. onDestroy unregisters it and drops it.
	 */
	private void registerLoginOrOutReceiver() {
		if (loginOrOutReceiver == null) {
			loginOrOutReceiver = new LoginOrOutReceiver();
		}
		loginOrOutReceiver.setLoginListener(this);
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(loginOrOutReceiver,
			new IntentFilter("com.cytavel.login.action"));
	}

	private void unregisterLoginOrOutReceiver() {
		if (loginOrOutReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loginOrOutReceiver);
			loginOrOutReceiver = null;
		}
	}

	@Override
	public void onLoginSuccess() {
		if (webView == null) {
			return;
		}
		initWebSetting();
		webView.reload();
	}

	@Override
	public void onLogoutSuccess() {
		webView.reload();
	}

	@Override
	public void onDestroy() {
		// Clearing the static callback keeps it from holding a listener after this fragment is
		// gone.
		webPageCallback = null;
		unregisterLoginOrOutReceiver();
		if (hybridManager != null) {
			hybridManager.clear();
		}
		// The web view is detached, stopped, has JavaScript turned off and its history cleared
		// before destroy. Any failure is logged, so super.onDestroy still runs.
		try {
			if (webView != null) {
				webView.removeAllViews();
				webLayout.removeView(webView);
				webView.stopLoading();
				webView.getSettings().setJavaScriptEnabled(false);
				webView.setTag(null);
				webView.clearHistory();
				webView.destroy();
				// Nulled so that later calls such as onPause or onLoginSuccess find no web view.
				webView = null;
			}
		} catch (Exception e) {
			Logger2.error(TAG, "web activity destory error!", e);
		}
		super.onDestroy();
	}

	@Override
	protected void onWebClientPageLoading() {
		super.onWebClientPageLoading();
		onRightActionInit();
	}

	/**
	 * Runs on each page load. It clears the right image, text and click listener, then re-applies
	 * share and flat-style bar settings for the new page and stops the screenshot observer. It
	 * does nothing when isActivityFinish reports true.
	 */
	public void onRightActionInit() {
		if(isActivityFinish()) return;
		topBar.setRightImage(-1);
		topBar.setRightAction(null);
		topBar.setOnRightImgActionClickListener(null);
		initShare();
		initHelloLiftHouse();
		presenter.stopScreenshotObserver();
	}

	@Override
	public void setProgressVisible(boolean visible) {
		if (webClient != null) {
			webClient.setProgressVisible(visible);
		}
	}

	@Override public WebView getWebView() {
		return webView;
	}

	@Override public void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
	}

	@Override public void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	private void finish() {
		if (getActivity() instanceof WebActivity || getActivity() != null) {
			getActivity().finish();
		}
	}

	/**
	 * Returns true when back was consumed by web history or by the dialog, and false after asking
	 * the activity to finish. For example, with no history and both dialog texts set, the dialog
	 * appears and true is returned.
	 */
	private boolean onLeftClick() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		if (!TextUtils.isEmpty(interceptExitText)
			&& !TextUtils.isEmpty(interceptContentExitText)) {
			// The content text becomes the dialog title and the exit text its message.
			HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(requireContext()).setTitle(interceptContentExitText).setMessage(interceptExitText);
			IDialogContentProvider.DialogConfig cancelMenuConfig = new IDialogContentProvider.DialogConfig();
			cancelMenuConfig.setTitle(interceptExitCancelMenuText);
			cancelMenuConfig.setButtonType(1);
			// Each guard drops repeated taps on its button. Confirming exit notifies the callback
			// and finishes only when the host is a WebActivity.
			cancelMenuConfig.setCloseListener(new View.OnClickListener() {
				private final DoubleTapGuard guard = new DoubleTapGuard();

				@Override
				public void onClick(View v) {
					if (!guard.isNotDoubleTap()) {
						return;
					}
					if (webPageCallback != null) {
						webPageCallback.onExitConfirmed();
					}
					if (getActivity() instanceof WebActivity) {
						finish();
					}
				}
			});
			IDialogContentProvider.DialogConfig continueMenuConfig = new IDialogContentProvider.DialogConfig();
			continueMenuConfig.setTitle(interceptExitContinueMenuText);
			continueMenuConfig.setButtonType(0);
			// Continuing closes the dialog and notifies the callback, and the page stays open.
			continueMenuConfig.setCloseListener(new View.OnClickListener() {
				private final DoubleTapGuard guard = new DoubleTapGuard();

				@Override
				public void onClick(View v) {
					if (!guard.isNotDoubleTap()) {
						return;
					}
					HMUIDialogHelper.dismissDialog(v);
					if (webPageCallback != null) {
						webPageCallback.onContinueBrowsing();
					}
				}
			});
			builder.setButton(cancelMenuConfig);
			builder.setButton(continueMenuConfig);
			builder.build().show();
			if (webPageCallback != null) {
				webPageCallback.onExitDialogShown();
			}
			return true;
		}
		// With no history and no dialog texts, the activity is asked to finish, and false lets the
		// caller's own back handling run too.
		finish();
		return false;
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (hybridManager != null) {
			// The bridge sees every result first, so pages waiting on a started activity get an
			// answer.
			hybridManager.onActivityResult(requestCode, resultCode, data);
		}
		if (requestCode == REQUEST_CODE_HLB_DETAIL && resultCode == Activity.RESULT_OK) {
			webView.reload();
		}
	}

	public boolean handleOnBack() {
		return onLeftClick();
	}

	/**
	 * Merges the new extras into the existing arguments, so keys absent from bundle keep their old
	 * values. A null bundle or null arguments does nothing. The merged URL goes through
	 * configScheme first; then the style picks either the account-service path or a load in the
	 * web view. When the new bundle has a header key, the page loads only if that map is non-null.
	 */
	public void processBundle(Bundle bundle) {
		if (bundle == null || getArguments() == null) {
			return;
		}
		getArguments().putAll(bundle);
		String newUrl = getStringFromArguments("url");
		if (configScheme(newUrl)) {
			isSchemeConfig = true;
			finishActivity();
			return;
		}
		style = getArguments().getInt("style");
		if(style == UrlRouter.STYLE_FZ_OPEN_URL){
			fzOpenUrl(newUrl);
			return;
		}
		if (bundle.containsKey("header")) {
			HashMap<String, String> headerMap = (HashMap<String, String>) bundle.getSerializable("header");
			if (headerMap != null && webView != null) {
				webView.loadUrl(newUrl, headerMap);
			}
		} else {
			if (webView != null) {
				webView.loadUrl(newUrl);
			}
		}
		initWebCookie(webView, newUrl);
	}
}
