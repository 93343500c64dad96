/*
 * Exposes device, location, storage and download helpers to web page JavaScript as a hybrid
 * service named SystemUtil. Most methods parse the JSON model of a JsCallProto and answer through
 * getJsCallbackHandler with callbackOk or callbackFail under that call's callback id, though
 * several swallow errors and send no reply at all. Location requests share getCityJson, which
 * reads whatever LocationManager currently holds. Instance state is limited to a lazily created
 * PlatformPermission, released in onDestroy, and a timestamp that throttles APK downloads.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.AppSettingsDialog;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.bundlelibrary.util.download.ApkDownloader;
import com.cytavel.bundlelibrary.web.util.BitmapUtil;
import com.cytavel.bundlelibrary.web.util.HuaweiChannelUtil;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHost;
import com.cytavel.networking.crypto.utils.Prefs;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

@HybridService(name = "SystemUtil")
public class HybridSystemService extends BaseHybridService {

	private static final String TAG = "HybridSystemService";

	/**
	 * Created on the first savePicture call and released in onDestroy; stays null if savePicture
	 * never runs.
	 */
	private PlatformPermission mPlatformPermission;

	/**
	 * Milliseconds of the last accepted downloadApk request; starting at 0 means the first request
	 * always passes the one-second check.
	 */
	private long lastClickTime = 0;

	@HybridMethod
	public void call(final JsCallProto jsCallProto) {

		try {
			JSONObject data = new JSONObject(jsCallProto.getModel());
			String tel = data.getString("tel");
			AppSettingsHelper.callPhone(getActivity(),tel);
		} catch (Exception e) {
			Logger2.error(TAG, "h5 call phone error", e);
		}
	}

	@HybridMethod
	public void getSourceId(final JsCallProto jsCallProto) {
		try {
			JSONObject object = new JSONObject();
			object.put("sourceId", AppInfoUtil.getChannel(getActivity()));
			getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			traceException(e, "HybridMethod:getSourceId");
		}
	}


	@HybridMethod
	public void getPreChannelId(final JsCallProto jsCallProto) {
		try {
			JSONObject object = new JSONObject();
			//获取华为渠道号 优先取华为渠道 没有取正常渠道
			String preChannelId = HuaweiChannelUtil.getHuaweiChannel();
			// TextUtils.isEmpty covers both null and "", so either result from HuaweiChannelUtil
			// falls back to the regular app channel.
			if (TextUtils.isEmpty(preChannelId)) {
				preChannelId = AppInfoUtil.getChannel(getActivity());
			}
			object.put("preChannelId", preChannelId);
			getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			traceException(e, "HybridMethod:getPreChannelId");
		}
	}

	@HybridMethod
	public void getPreInstallCode(final JsCallProto jsCallProto) {
		try {
			JSONObject object = new JSONObject();
			//获取华为渠道号
			String preinstallCode = HuaweiChannelUtil.getHuaweiChannel();
			// Unlike getPreChannelId there is no fallback; if the channel is null, JSONObject.put
			// removes the key, so the reply is just {}.
			object.put("preInstallCode", preinstallCode);
			getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			traceException(e, "HybridMethod:getPreInstallCode");
		}
	}

	@HybridMethod
	public void showLocationAlert(final JsCallProto jsCallProto) {
		try {
			final Activity context = getActivity();
			JSONObject mode = new JSONObject(jsCallProto.getModel());
			// optString yields "" when content is absent, which selects the default rationale
			// string resource instead.
			String content = mode.optString("content");

			new AppSettingsDialog.Builder(context)
					.setRationale(TextUtils.isEmpty(content) ? context.getString(2131822658) : content)
					.setPositiveButton(2131822661)
					.setNegativeButton(2131822660)
					.setTitle(2131822657)
					.build()
					.showDialog(new DialogInterface.OnClickListener() {
						// Each button listener owns its own DoubleTapGuard, so rapid repeat taps
						// on one button are dropped without affecting the other button.
						private final DoubleTapGuard doubleTap = new DoubleTapGuard();

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!doubleTap.isNotDoubleTap()) {
								return;
							}
							dialog.dismiss();

							//跳转到设置界面
							AndPermission.with(context).runtime()
									.setting()
									.onComeback(new Setting.Action() {
										@Override
										public void onAction() {
											// The JS call succeeds with an empty payload once the
											// user comes back from the settings screen, whether or
											// not location was actually enabled there.
											getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
										}
									})
									.start();
						}
					}, new DialogInterface.OnClickListener() {
						private final DoubleTapGuard doubleTap = new DoubleTapGuard();

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (!doubleTap.isNotDoubleTap()) {
								return;
							}

							// Cancelling only closes the dialog; this path sends no JS callback.
							dialog.dismiss();
						}
					});

		} catch (Exception ignore) {

		}

	}

	@HybridMethod
	public void isOpenLocationPermission(final JsCallProto jsCallProto) {
		JSONObject object;
		try {
			Activity context = getActivity();
			object = new JSONObject();
			// Only the coarse location permission is checked; the reply is {"isOpen": true} or
			// {"isOpen": false}.
			object.put("isOpen", AndPermission.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION));
			getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
		} catch (Exception ignore) {

		}
	}

	@HybridMethod
	public void getSSID(final JsCallProto jsCallProto){
		try {
			JSONObject object = new JSONObject();
			final Activity context = getActivity();
			// Stored in shared preferences under sp_app_ssid, so later calls return the same value
			// instead of generating a new one.
			String ssid = SharedPrefsHelper.getInstance(context).getString("sp_app_ssid");
			if(TextUtils.isEmpty(ssid)){
				// A random UUID with its four dashes removed, leaving a 32-character hex string.
				ssid = UUID.randomUUID().toString().replace("-","");
				SharedPrefsHelper.getInstance(context).putString("sp_app_ssid", ssid);
			}
			object.put("ssid", ssid);
			getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			Logger2.error(TAG, "h5 getSSID error", e);
		}
	}

	@HybridMethod
	public void getDeviceFingerprintHash(final JsCallProto jsCallProto) {

		try {
			Prefs prefs = new Prefs(getActivity());
			String fingerprintHash = prefs.getFingerprintHash();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fingerprint-hash", fingerprintHash);
			String token = ServerFingerprint.getToken();
			// The token key is added only when the token is non-empty, so the reply may carry only
			// fingerprint-hash.
			if (token != null && !TextUtils.isEmpty(token)) {
				jsonObject.put("hello_token", token);
			}
			getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
		} catch (Exception ignored) {

		}
	}

	@HybridMethod
	public void savePicture(final JsCallProto jsCallProto) {
		try {

			if (mPlatformPermission == null) {
				mPlatformPermission = PlatformPermission.getInstance();
			}

			// The actual save runs only in onGranted; a denial fails the JS call instead.
			mPlatformPermission.requestPermission(getActivity(), null, null, new PlatformPermissionCallback() {
				@Override
				public void onGranted(List<String> grantedPermissions) {
					hasPermissionSave(jsCallProto);
				}

				@Override
				public void onDenied(List<String> grantedPermissions, List<String> deniedPermissions) {
					getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
				}
			}, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			Logger2.error(TAG, "h5 savePicture error", e);
		}
	}

	/**
	 * Decodes base64Data from the model, writes it as a JPEG at quality 100 into the public
	 * Pictures directory, asks the media scanner to index it, then shows a toast and replies ok;
	 * any exception replies fail.
	 */
	private void hasPermissionSave(final JsCallProto jsCallProto) {
		FileOutputStream fileOutputStream = null;
		try {
			String model = jsCallProto.getModel();
			JSONObject jsonObject = new JSONObject(model);
			String base64Data = jsonObject.getString("base64Data");
			Bitmap bmp = BitmapUtil.decodeBitmap(base64Data);
			// A null bitmap means the base64 data could not be decoded, so the call fails before
			// any file is created.
			if (bmp == null) {
				getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
				return;
			}
			File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
			if (!appDir.exists())
				appDir.mkdir();
			// Files are named by the current millisecond count followed by .jpg.
			String fileName = System.currentTimeMillis() + ".jpg";
			File file = new File(appDir, fileName);
			fileOutputStream = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();

			Activity context = getActivity();
			//保存图片后发送广播通知更新数据库
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			MidToast.makeText(context, context.getResources().getString(2131820946), Toast.LENGTH_SHORT).show();
			getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());

		} catch (Exception e) {
			e.printStackTrace();
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
		} finally {
			// Closing in finally releases the stream even when compress or the broadcast throws;
			// errors from close itself are ignored.
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * Replies right away when a location is cached; otherwise it starts a location request and
	 * replies from both its success and failure callbacks, so JS always receives callbackOk with
	 * LocationManager's values at that moment.
	 */
	@HybridMethod
	@Deprecated
	public void getCityInfo(final JsCallProto jsCallProto) {
		try {
			if (LocationManager.getInstance().getCurrentLocation() != null) {
				getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
			} else {
				LocationManager.getInstance().startLocation(getActivity(), new MapHost() {
					@Override
					public void onLocationSuccess(AMapLocation aMapLocation) {
						getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
					}

					@Override
					public void onLocationFail(int errorCode, String error) {
						// A failed location still answers ok, using whatever LocationManager
						// holds, rather than calling callbackFail.
						getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
					}
				});
			}

		} catch (Exception e) {
			getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
			Logger2.error(TAG, "h5 getCityInfo error", e);
		}


	}

	@HybridMethod
	public void getLocateCityInfo(final JsCallProto jsCallProto) {
		// Same behaviour as getCityInfo, under a second JS method name.
		getCityInfo(jsCallProto);
	}

	/**
	 * Any exception while reading the LocationManager fields is logged and null is returned, and
	 * that null is what the callers send.
	 */
	private JSONObject getCityJson() {
		try {
			JSONObject object = new JSONObject();
			object.put("cityCode", LocationManager.getInstance().getCityCode());
			object.put("cityName", LocationManager.getInstance().getCityName());
			object.put("adCode", LocationManager.getInstance().getAdCode());
			object.put("lat", LocationManager.getInstance().getLatLng().latitude);
			object.put("lng", LocationManager.getInstance().getLatLng().longitude);
			object.put("district", LocationManager.getInstance().getDistrict());
			object.put("street", LocationManager.getInstance().getStreet());
			object.put("streetNumber", LocationManager.getInstance().getStreetNumber());
			return object;
		} catch (Exception e) {
			Logger2.error(TAG, "h5 getCityInfo error", e);
		}
		return null;
	}

	@HybridMethod
	public void getDeviceId(final JsCallProto jsCallProto) {
		try {
			JSONObject jsonObject = new JSONObject();
			// The IMEI goes through CollectionUtils2.format before being sent; on an exception no
			// callback is sent.
			jsonObject.put("imei", CollectionUtils2.format(AppSettingsHelper.getImei(getActivity())));
			getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
		} catch (Exception ignored) {
		}
	}

	private void onNoFastDownloadApk(final JsCallProto jsCallProto) {

		long currentClickTime = Calendar.getInstance().getTimeInMillis();
		// Example: with the last accepted request at t, a request at t+800 returns silently, while
		// one at t+1200 passes and becomes the new reference time.
		if (currentClickTime - lastClickTime <= 1000) {
			return;
		}
		// Updated before the model is parsed, so a request with a bad model still blocks requests
		// for the next second.
		lastClickTime = currentClickTime;
		try {
			String model = jsCallProto.getModel();
			JSONObject jsonObject = new JSONObject(model);
			String noticeTitle = jsonObject.optString("noticeTitle");
			String downloadUrl = jsonObject.optString("downloadUrl");
			String fileName = jsonObject.optString("fileName");
			// Without downloadUrl nothing is downloaded; no JS callback is sent on any path of
			// this method.
			if (CollectionUtils2.isNotEmpty(downloadUrl)) {

				Activity activity = getActivity();
				Context applicationContext = activity.getApplicationContext();

				// An empty noticeTitle falls back to the app's name.
				noticeTitle = !CollectionUtils2.isNotEmpty(noticeTitle) ? AppInfoUtil.getAppName(activity) : noticeTitle;
				String noticeContent = activity.getString(2131822368);
				// A fileName of "app" gives "app.apk"; with no fileName, a name built from
				// Hello_extra_download plus the current milliseconds is used.
				String downloadApkName = CollectionUtils2.isNotEmpty(fileName) ? fileName + ".apk" : "Hello_extra_download" + System.currentTimeMillis() + ".apk";

				new ApkDownloader(applicationContext, noticeTitle, noticeContent, downloadApkName, downloadUrl).start();
			}
		} catch (Exception ignored) {

		}

	}

	@HybridMethod
	public void downloadApk(final JsCallProto jsCallProto) {
		onNoFastDownloadApk(jsCallProto);
	}

	@HybridMethod
	public void jumpToHome() {
		// FLAG_ACTIVITY_NEW_TASK lets the base context, which is not an activity, start the home
		// module, and CLEAR_TOP removes activities above an existing home instance.
		ModuleManager.start(getActivity().getBaseContext(), "module.action.app.home", null,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@HybridMethod
	public void closeWebView() {
		try {
			// Finishing the host activity is what closes the web view; a null activity is skipped.
			if (getActivity() != null) {
				getActivity().finish();
			}
		} catch (Exception ignore) {

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Release happens only if savePicture created the helper.
		if (mPlatformPermission != null) {
			mPlatformPermission.release();
		}
	}
}
