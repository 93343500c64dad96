/*
 * Exposes location to web pages through the bridge under the name location. getCityInfo answers
 * with city, coordinate and address fields from the LocationManager singleton, and
 * isLocationPermissionGranted answers whether coarse location access is held. Each answer goes to
 * the callback id of the incoming call, and failures are traced and reported through callbackFail.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.Manifest;
import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHost;
import com.yanzhenjie.permission.AndPermission;

import org.json.JSONObject;

/**
 * 位置服务
 */
@HybridService(name = "location")
@Deprecated
public class HybridLocationService extends BaseHybridService {

	/**
	 * Any exception while the fields are read, such as from a missing current coordinate, is
	 * traced and yields null, which both callers answer with callbackFail.
	 */
	private JSONObject getCityJson(){
		try{
			JSONObject cityJson = new JSONObject();
			cityJson.put("cityCode", LocationManager.getInstance().getCityCode());
			cityJson.put("cityName", LocationManager.getInstance().getCityName());
			cityJson.put("adCode", LocationManager.getInstance().getAdCode());
			cityJson.put("lat", LocationManager.getInstance().getCurLatLng().latitude);
			cityJson.put("lng", LocationManager.getInstance().getCurLatLng().longitude);
			cityJson.put("district", LocationManager.getInstance().getDistrict());
			cityJson.put("street", LocationManager.getInstance().getStreet());
			cityJson.put("streetNumber", LocationManager.getInstance().getStreetNumber());
			return cityJson;
		}catch (Exception e){
			traceException(e,"HybridMethod:getCityInfo");
		}
		return null;
	}
	
	@HybridMethod
	public void getCityInfo(JsCallProto proto){
		try {

			// A cached current location is answered at once; otherwise a fresh fix is requested
			// and the answer is sent from the MapHost callback, possibly after this method has
			// returned.
			if(null != LocationManager.getInstance().getCurLocation()){
				JSONObject cityJson = getCityJson();
				if (null != cityJson) {
					getJsCallbackHandler().callbackOk(cityJson, proto.getCallbackId());
				} else {
					getJsCallbackHandler().callbackFail(proto.getCallbackId());
				}
			}else {

				LocationManager.getInstance().requestLocation(getActivity(), new MapHost() {
					@Override
					public void onLocationSuccess(AMapLocation aMapLocation) {
						JSONObject cityJson = getCityJson();
						if (null != cityJson) {
							getJsCallbackHandler().callbackOk(cityJson, proto.getCallbackId());
						} else {
							getJsCallbackHandler().callbackFail(proto.getCallbackId());
						}
					}

					@Override
					public void onLocationFail(int i, String s) {
						getJsCallbackHandler().callbackFail(proto.getCallbackId());
					}
				});
			}
		}catch (Exception e){
			getJsCallbackHandler().callbackFail( proto.getCallbackId());
			traceException(e,"HybridMethod:getCityInfo");
		}
    }
	
	/**
     * 判断是否有地址权限
     */
	@HybridMethod
	public void isLocationPermissionGranted(JsCallProto proto){
		try {
			Activity activity = getActivity();
			JSONObject object = new JSONObject();
            // Only ACCESS_COARSE_LOCATION is checked, so the result is true whenever coarse access
            // is granted, whatever the state of fine access.
            object.put("isGranted", AndPermission.hasPermissions(activity, Manifest.permission.ACCESS_COARSE_LOCATION));
			getJsCallbackHandler().callbackOk(object, proto.getCallbackId());
		}catch (Exception e){
			getJsCallbackHandler().callbackFail( proto.getCallbackId());
			traceException(e,"HybridMethod:isLocationPermissionGranted");
		}
	}
	


}
