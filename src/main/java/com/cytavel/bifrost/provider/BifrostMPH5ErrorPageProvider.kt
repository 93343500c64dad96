/*
 * Supplies the error page used by the H5 container. The two populate hooks always decline: one
 * returns null and the other returns false. Whether an error page is shown depends only on a start
 * parameter of the page. When one is shown, errorPageCallback loads a bundled HTML resource into
 * the failing web view.
 */
package com.cytavel.bifrost.provider

import android.os.Bundle
import android.view.View
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView
import com.alipay.mobile.nebula.webview.APWebView

class BifrostMPH5ErrorPageProvider: MPH5ErrorPageView {
	override fun populateErrorPage(
		view: View?,
		errorUrl: String?,
		statusCode: Int,
		errorMsg: String?
	): String? {
		return null
	}
	
	override fun usePopulateErrorPage(
		view: View?,
		errorUrl: String?,
		statusCode: Int,
		errorMsg: String?,
		extInfo: Bundle?,
		flag: Int
	): Boolean {
		return false
	}
	
	override fun enableShowErrorPage(
		h5Page: H5Page?,
		view: APWebView?,
		errorUrl: String?,
		statusCode: Int,
		errorMsg: String?,
		subErrorMsg: String?,
		extInfo: Bundle?,
		extObj: Any?
	): Boolean {
		// A missing page, missing params or missing key all count as "0", so the custom error page
		// is off by default; any other value, such as "1", turns it on.
		val show = h5Page?.params?.getString("bifrost_h5_error_page_type") ?: "0"
		return show != "0"
	}
	
	override fun errorPageCallback(
		h5Page: H5Page?,
		view: APWebView?,
		errorUrl: String?,
		statusCode: Int,
		errorMsg: String?,
		subErrorMsg: String?,
		extInfo: Bundle?,
		extObj: Any?
	) {
		//如果打开页面失败或错误，则展示默认的错误页面
		val context = LauncherApplicationAgent.getInstance().applicationContext
		
		// errorUrl serves as both base URL and history URL, so relative references in the bundled
		// HTML resolve against the page that failed.
		val errorHtml = H5ResourceManager.readRawFromResource(R.raw.h5error, context.resources)
		view?.loadDataWithBaseURL(errorUrl, errorHtml, "text/html", "utf-8", errorUrl)
	}
}
