/*
 * Exposes native operations to web pages running in a hybrid container, registered under the
 * service name "Third": account and auth data, navigation bar and status bar control, payment,
 * location, device id, runtime permissions and saving images. JavaScript invokes a method by name
 * with a JsCallProto whose model is a JSON string, and methods that answer reply through
 * getJsCallbackHandler with that call's callback id. The host activity is cached in onCreate, and
 * the permission helper is created on the first request and released in onDestroy, so both live as
 * long as the service. Several methods catch exceptions without replying, so a malformed model can
 * leave the page's callback unanswered.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.Utils;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.allpay.AllPayConfigAccess;
import com.cytavel.allpay.paycomponent.callback.PaymentCallback;
import com.cytavel.allpay.hybirdPay.HybridPayHelper;
import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionMessages;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.bridge.NavBarActions;
import com.cytavel.bundlelibrary.web.util.BitmapUtil;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.mapbundle.MapHost;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.router.Router;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback;
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;
import com.yanzhenjie.platform.PlatformPermission;
import com.yanzhenjie.platform.PlatformPermissionCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "Third")
public class HybridThirdService extends BaseHybridService {
    /**
     * Request code passed with the third-party web activity launch so its result can be told apart
     * from other activity results.
     */
    private static final int REQUEST_OPEN_THIRD_WEB = 41001;
    /**
     * These three values are the "type" numbers a page sends to checkPermission and are mapped to
     * permission sets by applyPermissions.
     */
    private static final int IMAGE_PICK = 1;
    private static final int IMAGE_CAMERA = 2;
    private static final int VIDEO_CAMERA = 3;
    /**
     * Created on the first confirmed permission request and kept so that onDestroy can release it.
     */
    private PlatformPermission mPlatformPermission;
    /**
     * Cached in onCreate; read by isOpenNotification, arouseThirdPayModule and getCityInfo instead
     * of calling getActivity again.
     */
    private Activity activity;

    @HybridMethod
    public void fz_getAuthCode(final JsCallProto jsCallProto) {
        try {
            // Built before the async request and filled inside whichever callback fires, so each
            // call uses its own object.
            final JSONObject jsonObject = new JSONObject();
            AccountService accountService = Router.getService(AccountService.class);
            if (null != accountService) {
                accountService.getUserAuthInfo(getActivity(), "", 1, new UserAuthCodeCallback() {
                    @Override
                    public void onSuccess(UserAuthCodeInfo userAuthCodeInfo) {
                        try {
                            jsonObject.put("resultCode", 0);
                            jsonObject.put("openId", userAuthCodeInfo.getAccessToken());
                            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        try {
                            jsonObject.put("resultCode", errorCode);
                            jsonObject.put("openId", "");
                            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                        } catch (Exception e) {

                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void fz_isLogin(JsCallProto jsCallProto) {
        try {
            AccountService accountService = Router.getService(AccountService.class);
            if (null != accountService) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("isLogin", accountService.hasAliBcAuth());
                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void fz_openUrl(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String url = jsonObject.optString("url");
            // An absent or empty "url" opens nothing and sends no reply.
            if (!TextUtils.isEmpty(url)) {
                UrlRouter.with(getActivity()).setType(UrlRouter.TYPE_WEB).setUrl(url).start();
            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void setStatusBar(JsCallProto jsCallProto) {
        setStatusBarColor(jsCallProto);
    }

    @HybridMethod
    public void goBack() {
        try {
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).onPerformLeftClick();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void call(JsCallProto jsCallProto) {
        try {
            JSONObject json = new JSONObject(jsCallProto.getModel());
            String tel = json.getString("tel");
            AppSettingsHelper.callPhone(this.getActivity(), tel);
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getTokenAndKey(JsCallProto jsCallProto) {
        String jsParams = jsCallProto.getModel();
        String userInfo = AccountManager.getInstance().getAccountDao().getAccountJson();
        try {
            if (TextUtils.isEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(jsParams);
                // getBoolean throws if "needLogin" is absent, which jumps to the catch and replies
                // with an empty object instead of the empty fields below.
                boolean needLogin = jsonObject.getBoolean("needLogin");
                if (needLogin) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromTokenInValid", true);
                    // The login screen is addressed by class name, so this module needs no
                    // compile-time dependency on it; the extra marks the login as triggered by a
                    // missing token.
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);

                }
                JSONObject objectLog = new JSONObject();
                objectLog.put("token", "");
                objectLog.put("mobile", "");
                objectLog.put("userGuid", "");
                objectLog.put("key", "");
                objectLog.put("ticket", "");
                getJsCallbackHandler().callbackOk(objectLog, jsCallProto.getCallbackId());
                return;
            }
            String mobile = AccountManager.getInstance().getAccountDao().getMobile();
            JSONObject json = new JSONObject(userInfo);
            // Copies the stored "guid" into "userGuid" and rewrites key, token and ticket with
            // optString so that absent fields become "". Example: stored
            // {"guid":"g1","token":"t9"} produces userGuid "g1", token "t9", key "" and ticket "",
            // while the original guid field stays in the reply.
            json.put("userGuid", json.optString("guid"));
            json.put("key", json.optString("key"));
            json.put("token", json.optString("token"));
            json.put("ticket", json.optString("ticket"));
            // The mobile from the account DAO wins over the one inside the JSON; only a null DAO
            // value falls back to the JSON field, so an empty DAO string is still used.
            json.put("mobile", mobile == null ? json.optString("mobile") : mobile);
            getJsCallbackHandler().callbackOk(json, jsCallProto.getCallbackId());
        } catch (JSONException e) {
            getJsCallbackHandler().callbackOk(new JSONObject(), jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }
    }

    @HybridMethod
    public void isOpenNotification(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Falls back to the application context when onCreate has not cached an activity, so
            // the check still works.
            ContextWrapper context = activity == null ? Utils.getApp() : activity;
            // "open" is false when no context is available at all, rather than throwing.
            jsonObject.put("open", context != null && NotificationManagerCompat.from(context).areNotificationsEnabled());
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {

        }
    }

    /**
     * 启动三方h5的webview
     */
    @HybridMethod
    public void openThirdWeb(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String url = jsonObject.optString("url", "");
            Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTopbar", true);
            startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void showNaviBar(JsCallProto jsCallProto) {
        try {
            JSONObject json = new JSONObject(jsCallProto.getModel());
            boolean isShow = json.getBoolean("isShow");
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).setNaviBarVisible(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }
    }

    @HybridMethod
    public void setPageTitle(JsCallProto jsCallProto) {

        try {
            JSONObject json = new JSONObject(jsCallProto.getModel());
            String title = json.getString("title");
            if (getHost().getHostObject() instanceof NavBarActions) {
                ((NavBarActions) getHost().getHostObject()).setNavBarTitle(title);
            } else {
                getWebView().setTitle(title);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }

    @HybridMethod
    public void closeWebView() {
        try {
            if (getActivity() != null)
                getActivity().finish();
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void setStatusBarColor(JsCallProto jsCallProto) {
        try {
            JSONObject catArr = new JSONObject(jsCallProto.getModel());
            String colorCode = catArr.getString("colorCode");
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = "";
            }

            boolean isShowStatusBar = catArr.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = catArr.optBoolean("isDarkFont", true);

            ImmersionBar bar = ImmersionBar.with(getActivity());
            if (isShowStatusBar) {
                bar.fitsSystemWindows(true).statusBarColor(colorCode);
            } else {
                bar.transparentStatusBar().fitsSystemWindows(false);
            }
            // keyboardEnable lets the layout adjust for the soft keyboard under the immersive
            // settings chosen above.
            bar.statusBarDarkFont(isDarkFont).keyboardEnable(true).init();
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void arouseThirdPayModule(JsCallProto jsCallProto) {
        try {
            if (TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken())) {
                Router.openUrl(activity, "cytavel://cytavel.com/user/login");
                return;
            }
            String model = jsCallProto.getModel();
            // Captured as a final local because the payment callback fires later, after this
            // method has returned.
            final String callbackId = jsCallProto.getCallbackId();
            // Uses the activity cached in onCreate; the helper needs an activity to start the
            // payment flow.
            HybridPayHelper payHelper = new HybridPayHelper(activity);
            payHelper.setPayParams(model);
            payHelper.setPayCallback(new PaymentCallback() {
                @Override
                public void onSuccess() {
                    try {
                        JSONObject o = new JSONObject();
                        o.put("payResult", 0);
                        o.put("msg", "");
                        getJsCallbackHandler().callbackOk(o, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    try {
                        JSONObject o = new JSONObject();
                        o.put("payResult", -1);
                        o.put("msg", msg);
                        getJsCallbackHandler().callbackFail(o, msg, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            payHelper.startPay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @HybridMethod
    public void getWXPayAppId(JsCallProto jsCallProto) {
        try {
            JSONObject o = new JSONObject();
            o.put("payWXAppId", AllPayConfigAccess.getConfigValue());
            getJsCallbackHandler().callbackOk(o, jsCallProto.getCallbackId());
        } catch (JSONException e) {
        }
    }


    @HybridMethod
    public void getAppVersion(JsCallProto jsCallProto) {
        try {
            JSONObject o = new JSONObject();
            o.put("appVersion", AppInfoUtil.getVersionName(getActivity()));
            getJsCallbackHandler().callbackOk(o, jsCallProto.getCallbackId());
        } catch (JSONException e) {
        }
    }


    /**
     * 获取城市相关信息
     */
    @HybridMethod
    public void getCityInfo(final JsCallProto jsCallProto) {
        try {
            if (LocationManager.getInstance().getLastLocation() != null) {
                getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
            } else {
                LocationManager.getInstance().startLocation(activity, new MapHost() {
                    @Override
                    public void onLocationSuccess(AMapLocation aLocation) {
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int errorCode, String errorInfo) {
                        getJsCallbackHandler().callbackOk(getCityJson(), jsCallProto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while starting the lookup land here; a failed fix is answered
            // through callbackOk above.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * Snapshots the city, district, street and coordinates currently held by LocationManager. If
     * any getter throws, for example when getCurrentLatLng has no value and dereferencing it
     * fails, the whole result is null rather than partial, and that null is what the callers pass
     * to callbackOk.
     */
    private JSONObject getCityJson() {
        JSONObject o = null;
        try {
            o = new JSONObject();
            o.put("cityCode", LocationManager.getInstance().getCityCode());
            o.put("cityName", LocationManager.getInstance().getCityName());
            o.put("adCode", LocationManager.getInstance().getAdCode());
            o.put("lat", LocationManager.getInstance().getCurrentLatLng().latitude);
            o.put("lng", LocationManager.getInstance().getCurrentLatLng().longitude);
            o.put("district", LocationManager.getInstance().getDistrict());
            o.put("street", LocationManager.getInstance().getStreet());
            o.put("streetNumber", LocationManager.getInstance().getStreetNumber());
            return o;
        } catch (Exception e) {
            return null;
        }
    }

    @HybridMethod
    public void getAuthCode(final JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject(jsCallProto.getModel());
            int type = object.optInt("type");
            if (type == 0) {//type 表示用户授权类型
                String clientId = object.optString("secretId");
                AccountService accountService = Router.getService(AccountService.class);
                if (null != accountService) {
                    accountService.getUserAuthInfo(getActivity(), clientId, type, new UserAuthCodeCallback() {
                        @Override
                        public void onSuccess(UserAuthCodeInfo userAuthCodeInfo) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("result", 0);
                                jsonObject.put("accessToken", userAuthCodeInfo.getAccessToken());
                                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                // Any failure code other than 1001 is reported to the page as
                                // 1002. For example, errorCode 1001 stays 1001, while 500 or -1
                                // become 1002. Failures still go through callbackOk, so the page
                                // must inspect "result".
                                int result = 1002;
                                if (errorCode == 1001) {
                                    result = 1001;
                                }
                                jsonObject.put("result", result);
                                jsonObject.put("msg", errorMsg);
                                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

            }
        } catch (Exception e) {

        }
    }

    @HybridMethod
    public void getDeviceInfo(JsCallProto jsCallProto) {
        try {
            JSONObject object = new JSONObject();
            Activity activity = getActivity();
            SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(activity);
            String ssid = sharedPrefsHelper.getString("sp_app_ssid");//APP设备标示
            if (TextUtils.isEmpty(ssid)) {
                // A random UUID with its dashes removed, so the 36-character UUID text becomes 32
                // hex characters; it is stored at once so later calls return the same value.
                ssid = UUID.randomUUID().toString().replace("-", "");
                sharedPrefsHelper.putString("sp_app_ssid", ssid);
            }
            object.put("identifier", ssid);
            getJsCallbackHandler().callbackOk(object, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * 查看H5授权，申请权限
     *
     * @param jsCallProto {"type":0} type 表示权限类型  1：相册 2：拍摄相册 3：拍摄录像
     */
    @HybridMethod
    public void checkPermission(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            int permissionType = jsonObject.optInt("type", 0);
            boolean isInputImage = jsonObject.optBoolean("isInputImage", false);
            if (isInputImage) {
                callbackPermissionStatus(jsCallProto, true);
                return;
            }
            final String[] mPermissions = applyPermissions(permissionType);
            if (null == mPermissions) {
                return;
            }
            // The same title and camera text are used for the dialog and the system request
            // whichever permission type was asked for.
            String popTitle = getActivity().getString(R.string.permission_denied_title);
            String popContent = getActivity().getString(R.string.permission_camera);
            if (!AndPermission.hasPermissions(getActivity(), mPermissions)) {
                PermissionDialogHelper.showPermissionDialog(getActivity(), popTitle, popContent, new PermissionDialogHelper.DialogActionListener() {
                    @Override
                    public void onCancel() {
                        callbackPermissionStatus(jsCallProto, false);
                    }

                    @Override
                    public void onConfirm() {
                        PlatformPermissionCallback permissionListener = new PlatformPermissionCallback() {
                            @Override
                            public void onGranted(List<String> grantPermissionList) {
                                callbackPermissionStatus(jsCallProto, true);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissionList, List<String> alwaysDeniedPermissionList) {
                                // Checked against the full requested set rather than only the
                                // denied list, so one permanently denied permission sends the user
                                // to settings.
                                if (AndPermission.hasAlwaysDeniedPermission(getActivity(), mPermissions)) {
                                    PermissionMessages.showSettingsDialog(getActivity(), deniedPermissionList, new Setting.Action() {
                                        @Override
                                        public void onAction() {
                                            // Re-reads the real permission state after the
                                            // settings screen, because the user may or may not
                                            // have granted anything there.
                                            callbackPermissionStatus(jsCallProto, AndPermission.hasPermissions(getActivity(), mPermissions));
                                        }
                                    });
                                } else {
                                    HybridThirdService.this.callbackPermissionStatus(jsCallProto, false);
                                }
                            }
                        };
                        // Created only when the user confirms, and then reused for later requests
                        // on this service until onDestroy releases it.
                        if (mPlatformPermission == null) {
                            mPlatformPermission = PlatformPermission.getInstance();
                        }
                        mPlatformPermission.requestPermission(getActivity(), popTitle, popContent, permissionListener, mPermissions);
                    }
                });
            } else {
                callbackPermissionStatus(jsCallProto, true);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Maps a page's permission type to the Android permissions to request. Type 1 needs storage
     * read and write; types 2 and 3 also need the camera. Any other value gives null, which
     * checkPermission treats as nothing to ask for.
     */
    private String[] applyPermissions(int permissionType) {
        switch (permissionType) {
            case IMAGE_PICK:
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            case IMAGE_CAMERA:
            case VIDEO_CAMERA:
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        return null;
    }

    /**
     * Every permission outcome, including denial, is sent through callbackOk, so the page reads
     * "status" instead of relying on the fail path.
     */
    private void callbackPermissionStatus(JsCallProto jsCallProto, boolean status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (JSONException e) {

        }
    }

    @Override
    protected void onCreate(HybridHost hybridHost) {
        // Runs after super.onCreate so that getActivity has a host to resolve against before the
        // activity is cached.
        super.onCreate(hybridHost);
        activity = getActivity();
    }

    @HybridMethod
    public void savePicture(JsCallProto jsCallProto) {
        FileOutputStream fos = null;
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String base64Url = jsonObject.getString("base64Data");
            Bitmap bitmap = BitmapUtil.decodeBitmap(base64Url);
            if (bitmap != null) {
                String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera";
                File file = new File(filePath);
                if (!file.exists()) {
                    // mkdir creates only the last folder, relying on the public DCIM directory
                    // already existing.
                    file.mkdir();
                }
                String picName = System.currentTimeMillis() + ".jpg";
                File fileImg = new File(file, picName);
                fos = new FileOutputStream(fileImg);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                // Without this scan broadcast the new file would not show up in galleries until
                // the media store rescans on its own.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileImg)));
                MidToast.makeText(getActivity(), getActivity().getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        } finally {
            // The stream is closed in finally so the file handle is released even when compressing
            // or flushing throws.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the permission helper only if a request ever created it.
        super.onDestroy();
        if (mPlatformPermission != null) {
            mPlatformPermission.release();
        }
    }
}
