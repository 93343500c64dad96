/*
 * A bridge service named Third that replaces the parent's openThirdWeb with one that opens a
 * third-party URL, either through the app's URL router or in a separate web activity. It keeps the
 * other bridge methods by delegating each one to the parent. The route depends on whether the
 * calling web view is an APWebView, and the call's disableExternalLinks flag decides whether the
 * full call model is passed along under hybrid_intercept.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.helper.Logger;

import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.hybrid.service.HybridThirdService;

import org.json.JSONObject;

/**
 * 第三方使用的service   修改自HybridThirdService 加了打开第三方网页逻辑
 */
@HybridService(name = "Third")
public class HybridThirdServiceV2 extends HybridThirdService {

	/**
	 * Request code for the web activity started in the non-APWebView branch; a result that arrives
	 * with it belongs to openThirdWeb.
	 */
	private static final int REQUEST_OPEN_THIRD_WEB = 41001;

	@Override
	@HybridMethod
	public void openThirdWeb(JsCallProto proto) {
		try {
			Logger.d("Nebula", "HybridThirdServiceV2.openThirdWeb");
			JSONObject jsonObject = new JSONObject(proto.getModel());
			// A missing url becomes an empty string and is still routed.
			String url = jsonObject.optString("url", "");

			boolean disableExternalLinks = jsonObject.optBoolean("disableExternalLinks", false);
			// An APWebView host routes the URL with FLAG_ACTIVITY_NEW_TASK; with
			// disableExternalLinks the whole model JSON travels as the hybrid_intercept extra,
			// otherwise a plain navigate is used.
			if(getWebView().isAPWebView()){
				if(disableExternalLinks){
					Bundle params = new Bundle();
					params.putString("hybrid_intercept", jsonObject.toString());
					UrlRouter.from(getActivity()).url(url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigateWithExtras(0,null, params);
				}else{
					UrlRouter.from(getActivity()).url(url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigate();
				}
			}else{
				// Other hosts get WebThirdHttpActivity with its top bar shown, started for a
				// result under REQUEST_OPEN_THIRD_WEB.
				Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("showTopbar", true);
				if(disableExternalLinks) {
					intent.putExtra("hybrid_intercept", jsonObject.toString());
				}
				startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
			}
		} catch (Exception e) {
			// Errors are only traced; no callback is sent to the page for this method.
			traceException(e,"openThirdWeb");
		}
	}

	@Override
	@HybridMethod
	public void call(JsCallProto proto) {
		super.call(proto);
	}

	@Override
	@HybridMethod
	public void setPageTitle(JsCallProto proto) {
		super.setPageTitle(proto);
	}

	@Override
	@HybridMethod
	public void setStatusBar(JsCallProto proto) {
		super.setStatusBar(proto);
	}

	@Override
	@HybridMethod
	public void setStatusBarColor(JsCallProto proto) {
		super.setStatusBarColor(proto);
	}

	@Override
	@HybridMethod
	public void getCityInfo(JsCallProto proto) {
		super.getCityInfo(proto);
	}

	@Override
	@HybridMethod
	public void getAuthCode(JsCallProto proto) {
		super.getAuthCode(proto);
	}

	@Override
	@HybridMethod
	public void arouseThirdPayModule(JsCallProto proto) {
		super.arouseThirdPayModule(proto);
	}

	@Override
	@HybridMethod
	public void checkPermission(JsCallProto proto) {
		super.checkPermission(proto);
	}

	@Override
	@HybridMethod
	public void getWXPayAppId(JsCallProto proto) {
		super.getWXPayAppId(proto);
	}

	@Override
	@HybridMethod
	public void getTokenAndKey(JsCallProto proto) {
		super.getTokenAndKey(proto);
	}

	@Override
	@HybridMethod
	public void goBack() {
		super.goBack();
	}

	@Override
	@HybridMethod
	public void showNaviBar(JsCallProto proto) {
		super.showNaviBar(proto);
	}

	@Override
	@HybridMethod
	public void closeWebView() {
		super.closeWebView();
	}

	@Override
	@HybridMethod
	public void savePicture(JsCallProto proto) {
		super.savePicture(proto);
	}

	@Override
	@HybridMethod
	public void getAppVersion(JsCallProto proto) {
		super.getAppVersion(proto);
	}

	@Override
	@HybridMethod
	public void getDeviceInfo(JsCallProto proto) {
		super.getDeviceInfo(proto);
	}

	@Override
	@HybridMethod
	public void isOpenNotification(JsCallProto proto) {
		super.isOpenNotification(proto);
	}

	@Override
	@HybridMethod
	public void fz_isLogin(JsCallProto proto) {
		super.fz_isLogin(proto);
	}

	@Override
	@HybridMethod
	public void fz_getAuthCode(JsCallProto proto) {
		super.fz_getAuthCode(proto);
	}

	/**
	 * The last delegate; openThirdWeb is the only method in this class with its own logic.
	 */
	@Override
	@HybridMethod
	public void fz_openUrl(JsCallProto proto) {
		super.fz_openUrl(proto);
	}
}
