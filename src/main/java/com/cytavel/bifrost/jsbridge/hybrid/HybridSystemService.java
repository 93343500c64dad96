/*
 * A bridge service named system that lets web pages start a phone call and read the app version, a
 * lasting random identifier, the IMEI and the subscriber id. Each method builds a small JSON reply
 * and sends it with callbackOk to the call's callback id; on any exception it sends callbackFail
 * and traces the error.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.AppSettingsHelper;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 系统相关
 */
@HybridService(name = "system")
@Deprecated
public class HybridSystemService extends BaseHybridService {

	@HybridMethod
	public void callTelephone(JsCallProto proto){
		try {
			JSONObject data = new JSONObject(proto.getModel());
			// getString throws when tel is missing, so such a call fails before callPhone runs.
			String tel = data.getString("tel");
			AppSettingsHelper.callPhone(getActivity(), tel);
			// Success is reported as soon as callPhone returns, with an empty string as the
			// payload.
			getJsCallbackHandler().callbackOk("", proto.getCallbackId());
		}catch (Exception e){
			getJsCallbackHandler().callbackFail(proto.getCallbackId());
			traceException(e,"HybridMethod:callTelephone");
		}
	}

	@HybridMethod
	public void getAppVersion(JsCallProto proto){
		try {
			JSONObject object = new JSONObject();
			object.put("appVersion", AppInfoUtil.getVersionName(getActivity()));
			getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
		}catch (Exception e){
			getJsCallbackHandler().callbackFail(proto.getCallbackId());
			traceException(e,"HybridMethod:getAppVersion");
		}
	}

	@HybridMethod
	public void getDeviceInfo(JsCallProto proto){
		try {
			//生成一个随机的identifier，存入preference中
			if(getActivity() != null){
				SharedPrefsHelper helper = SharedPrefsHelper.getInstance(getActivity());
				String deviceId = helper.getString("sp_app_ssid");
				// The identifier is created only once: a random UUID with its four dashes removed,
				// 32 hex characters, stored under sp_app_ssid and returned unchanged by later
				// calls.
				if(TextUtils.isEmpty(deviceId)){
					deviceId = UUID.randomUUID().toString().replace("-", "");
					SharedPrefsHelper helper1 = SharedPrefsHelper.getInstance(getActivity());
	                helper1.putString("sp_app_ssid", deviceId);
				}
				JSONObject object = new JSONObject();
				object.put("identifier", deviceId);
				getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
			}else{
				// Without an Activity no preferences can be opened, so the call fails.
				getJsCallbackHandler().callbackFail(proto.getCallbackId());
			}

		}catch (Exception e){
			getJsCallbackHandler().callbackFail(proto.getCallbackId());
			traceException(e,"HybridMethod:getDeviceInfo");
		}
	}

	@HybridMethod
	public void getImei(JsCallProto proto){
		try {
			JSONObject object = new JSONObject();
			object.put("imei", AppSettingsHelper.getImei(getActivity()));
			getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
		}catch (Exception e){
			getJsCallbackHandler().callbackFail(proto.getCallbackId());
			traceException(e,"HybridMethod:getAppVersion");
		}
	}

	@HybridMethod
	public void getSubscriberId(JsCallProto proto){
		try {
			JSONObject object = new JSONObject();
			// The reply key is subscriberId, and the value is passed through as AppSettingsHelper
			// returns it.
			object.put("subscriberId", AppSettingsHelper.getSubscriberId(getActivity()));
			getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
		}catch (Exception e){
			getJsCallbackHandler().callbackFail(proto.getCallbackId());
			traceException(e,"HybridMethod:getAppVersion");
		}
	}

}
