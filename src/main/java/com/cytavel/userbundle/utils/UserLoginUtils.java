/*
 * Static helpers for the user module's login screens: login-record storage, rebind-page routing,
 * status-bar and input styling, unit conversion, channel lookup and analytics reporting. Login
 * data is kept in two stores at once, a shared-preferences JSON record and the account DAO, and
 * both saveLoginInfo and persistLoginInfo write the same key to each. isLoggedIn reads only the
 * DAO's mobile field, so it reflects whichever of those two writers ran last. initNetConnection
 * takes a LoginInfo produced by that flow and hands its token fields to the core network layer.
 * Each method is independent and holds no state of its own beyond those shared stores.
 */
package com.cytavel.userbundle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.bundlelibrary.util.StringDigest;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.corebundle.net.NetCoreInitializer;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.util.DateFormatUtil2;
import com.cytavel.publicbundle.util.FrequencyLimitUtils;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.publicbundle.utils.PackageUtil;
import com.cytavel.unpaid.UnpaidHelper;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.account.model.entity.FundsInfo;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.config.ServerEnvConfig;
import com.cytavel.userbundle.config.UrlHelper;
import com.cytavel.userbundle.config.UserRequestConfig;
import com.cytavel.userbundle.constants.ApiErrorCodes;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginUtils {

    /**
     * Maps a type code to a drawable resource id: 0 and 1 each get their own id, and every other
     * value, including negatives, falls back to a third.
     */
    public static int getIconResByType(int type) {
        if (type == 0) {
            return 2131232613;
        }
        if (type == 1) {
            return 2131232615;
        }
        return 2131232614;
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dp      dp
     * @return px
     */
    public static int dpToPx(Context context, float dp) {
        // The result is cast to int, so fractions are truncated: 10dp at density 2.75 gives 27.5,
        // returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 废弃
     */
    @Deprecated
    public static Uri pickImage(Context context, int requestCode) {
        // Stays null if the temp file cannot be created; the caller then gets null back and has no
        // location for a camera shot.
        Uri cameraUri = null;
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        //持有相机意图
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File picDirFile = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // The file is created in the app's external pictures directory before the camera runs,
            // so its Uri can be handed to the camera as the output target and also returned to the
            // caller for reading the photo in onActivityResult.
            File imgCaptureFile = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", picDirFile);
            cameraUri = Uri.fromFile(imgCaptureFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } catch (Exception e) {
            Logger2.error("create image file error!", e);
        }
        try {
            //合并两个ACTION并唤起相册选择器
            Intent inIntent = Intent.createChooser(photoPickerIntent, context.getString(R.string.AU_image_choose));
            // Adds the camera intent as an extra choice in the gallery chooser, so one dialog
            // offers both picking and capturing.
            inIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            // Only an Activity can receive a result; for any other Context nothing is launched,
            // but the camera Uri is still returned.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(inIntent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraUri;
    }

    /**
     * 登录信息维护
     */
    public static LoginInfo saveLoginInfo(Context context, LoginInfo info) {
        // Loads the previously stored record so the new login is merged into it rather than
        // replacing fields the incoming info may lack.
        LoginInfo loginInfo = JsonUtils2.fromJson(
                SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
                        .getString("user_login_success_userinfo"), LoginInfo.class);
        if (loginInfo != null) {
            // Token, key and ticket are always overwritten, even with empty values, while guid and
            // userNewId below are kept from the stored record when the incoming ones are empty.
            loginInfo.setToken(info.getToken());
            loginInfo.setKey(info.getKey());
            loginInfo.setTicket(info.getTicket());
            if (!TextUtils.isEmpty(info.getGuid())) {
                loginInfo.setGuid(info.getGuid());
            }
            if (!TextUtils.isEmpty(info.getUserNewId())) {
                loginInfo.setUserNewId(info.getUserNewId());
            }
        } else {
            // With no stored record the incoming object itself is saved and returned, so later
            // changes to the return value also change the caller's argument.
            loginInfo = info;
        }
        loginInfo.setMobile(info.getMobile());
        String loginData = JsonUtils2.toJson(loginInfo);
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", loginData);
        // The same JSON goes to both preferences and the account DAO so the two stores stay in
        // step; isLoggedIn depends on the mobile set on the next line.
        AccountManager.getInstance().getAccountDao().setUserInfo(loginData);
        AccountManager.getInstance().getAccountDao().setMobile(info.getMobile());
        return loginInfo;
    }

    public static String getChannelName(Context context) {
        String channelName = PackageUtil.getChannel(context);
        if (channelName != null) {
            // Strips environment suffixes so every build flavour reports the same channel:
            // "store_uat" becomes "store". replace removes each occurrence, not just a trailing
            // one.
            channelName = channelName.replace("_dev", "")
                    .replace("_uat", "")
                    .replace("_vuat", "")
                    .replace("_fat", "");
        }
        return channelName;
    }

    public static String maskPhone(String originPhone) {
        // Only 11-character values are masked: "13812345678" becomes "138****5678". Other lengths,
        // and 11-character values that are not all digits (the regex then finds no match), come
        // back unchanged.
        if (CollectionUtils2.isEmpty(originPhone) || originPhone.length() != 11) {
            return originPhone;
        }
        return originPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * Spaces an 11-digit phone number for display: "13812345678" becomes "138 1234 5678". Any
     * other input is returned as is.
     */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    private static String buildRebindUrl(String currentUid, String occupyUid, String encryptUid, String mobilePhone,
            String code, String faceOrderId, String scene, int changeType, String verificationAuthToken) {
        // A failed config lookup leaves this empty, so the environment path segment is omitted; a
        // named environment such as "uat" is inserted as "uat/" before "latest".
        String envStr = "";
        try {
            envStr = UserRequestConfig.getInstance().getServerConfig().getEnvInfo().getEnvName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://m.rideapp.example/AppAuthH5/" +
                (envStr != null && !envStr.isEmpty() ? envStr + "/" : envStr)
                + "latest/index.html#/rebind";

        Map<String, String> params = new HashMap<>();
        params.put("currentUid", currentUid);
        params.put("occupiedUid", occupyUid);
        try {
            // Only the encrypted uid is URL-encoded here; the other values go to
            // UrlHelper.appendParams as given. If UTF-8 were unavailable the parameter would be
            // sent empty.
            params.put("encryptUid", URLEncoder.encode(encryptUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("encryptUid", "");
        }
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        params.put("faceOrderId", faceOrderId);
        params.put("scene", scene);
        // changeType is sent as its decimal string, e.g. 2 becomes "2".
        params.put("changeType", Integer.toString(changeType));
        params.put("verificationAuthToken", verificationAuthToken);
        return UrlHelper.appendParams(url, params);
    }

    public static String formatDateTime(Date date) {
        // Millisecond precision, so events logged within the same second still order correctly.
        return DateFormatUtil2.format(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static void resetStatusBar(Activity activity) {
        try {
            ImmersionBar configBar = null;
            // From API 23 the bar is white with dark icons, since light-status-bar icons are
            // available only from that level; older devices get a transparent bar and keep the
            // default icon colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                configBar = ImmersionBar.with(activity).statusBarColor(R.color.white)
                        .statusBarDarkFont(true).fitsSystemWindows(true);
            } else {
                configBar = ImmersionBar.with(activity).statusBarColor(R.color.transparent)
                        .fitsSystemWindows(true);
            }
            configBar.init();
        } catch (Exception e) {
            Logger2.error("resetNavigation error!", e);
        }
    }

    public static void setStatusBar(Activity activity, int color, boolean isDarkFont) {
        try {
            ImmersionBar configBar = null;
            // Below API 23 the requested color and isDarkFont are ignored and a transparent bar is
            // used, matching resetStatusBar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                configBar = ImmersionBar.with(activity).statusBarColor(color)
                        .statusBarDarkFont(isDarkFont)
                        .fitsSystemWindows(true);
            } else {
                configBar = ImmersionBar.with(activity).statusBarColor(R.color.transparent)
                        .fitsSystemWindows(true);
            }
            configBar.init();
        } catch (Exception e) {
            Logger2.error("setStatusBar error!", e);
        }
    }

    public static void initTransparentBar(Activity activity, String page) {
        try {
            ImmersionBar.with(activity).transparentStatusBar().fitsSystemWindows(false)
                    .statusBarDarkFont(true).init();
        } catch (Exception e) {
            // Failures are not rethrown; they are reported as an analytics event tagged with the
            // calling page so the screen still opens.
            HashMap<String ,String> exception = new HashMap<>();
            exception.put("msg", e.getMessage());
            exception.put("page", page);
            UbtUtil.addPlatformCustomEvent("user_login_init_bar_failed", exception);
        }
    }

    public static void requestFileAccess(Context context, File file) {
        // Starts the AndPermission install flow for the given file; the granted callback does no
        // work of its own.
        AndPermission.with(context).install().file(file).onGranted(new Action<File>() {
            @Override
            public void onAction(File data) {

            }
        }).start();
    }

    public static void reportLoginFailure(Context context, Object failCode, String failMsg, int loginAction, String loginFail) {
        // Stays empty if building the JSON fails, so the event is still sent without the detail.
        String loginFailDetail = "";
        try {
            JSONObject failDetail = new JSONObject();
            failDetail.put("code", failCode);
            failDetail.put("msg", failMsg);
            loginFailDetail = failDetail.toString();
        } catch (JSONException e) {
        }
        // Reads the start time stored under this key when the login action began; the event pairs
        // it with the failure time below.
        String loginTime = SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config")
                .getString("user_login_action_begin_time");
        HashMap<String, String> map = new HashMap<>();
        map.put("loginTime", loginTime);
        map.put("loginType", String.valueOf(loginAction));
        // Every event from this method carries the same fixed result label; the specific step is
        // passed in loginFail.
        map.put("loginResult", "节点失败");
        map.put("loginFail", loginFail);
        map.put("loginFailTime", formatDateTime(new Date()));
        map.put("loginFailDetail", loginFailDetail);
        UbtUtil.addPlatformCustomEvent("login_Process", map);
    }

    public static void reportUserEvent(Context context, String userId, String eventId) {
        //构造事件的参数列表
        Map<String, String> event = new HashMap<>();
        // The raw user id is never sent; it is replaced by the salted digest from encryptUid.
        event.put("userid", UserLoginUtils.encryptUid(userId));
        MobclickAgent.onEvent(context, eventId, event);
    }

    public static void showRebindPage(Context context, String currentUid, String occupiedUid, String encryptUid, String mobilePhone,
                                      String code, String faceOrderId, String scene, int changeType, String verificationAuthToken) {
        String url =  buildRebindUrl(currentUid, occupiedUid, encryptUid, mobilePhone, code, faceOrderId, scene, changeType, verificationAuthToken);
        UrlRouter.with(context).url(url).start();
    }

    public static void setHintWithSize(EditText editText, int size, String text) {
        SpannableString spannableString = new SpannableString(text);
        // The second argument true makes size a dp value, and the span covers the whole hint so
        // every character is resized.
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableString);
    }

    public static void togglePasswordVisibility(ImageView imageView, EditText editText, int invisibleResId, int visibleResId) {
        TransformationMethod transformation;
        // The ImageView tag holds the toggle state: "ischeck" means the password is currently
        // shown, any other value or null means hidden.
        if (imageView.getTag() != null && !imageView.getTag().equals("")
                && imageView.getTag().equals("ischeck")) {
            imageView.setImageResource(invisibleResId);
            imageView.setTag("");
            transformation = PasswordTransformationMethod.getInstance();
        } else {
            imageView.setImageResource(visibleResId);
            imageView.setTag("ischeck");
            transformation = HideReturnsTransformationMethod.getInstance();
        }
        editText.setTransformationMethod(transformation);
        // Places the cursor at the end of the text after the transformation changes, so typing
        // continues from the end.
        editText.setSelection(editText.getText().length());
    }

    public static boolean isLoggedIn() {
        // A user counts as logged in only while the account DAO holds a non-empty mobile, which
        // saveLoginInfo and persistLoginInfo set.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountDao().getMobile());
    }

    /**
     * 废弃
     */
    @Deprecated
    public static boolean shouldShowOccupyWarn(Context context, FundsInfo fundsInfo) {
        boolean showWarn;
        int bikeOccupyWarnType = fundsInfo.getBikeOccupyWarnType();
        // Type 1 is shown subject to FrequencyLimitUtils' stored count and date keys; types 2 and
        // 3 always show; any other value never does.
        if (bikeOccupyWarnType == 1) {
            showWarn = FrequencyLimitUtils.shouldShow(context,
                    "sela_occupy_warn_count",
                    "sela_occupy_warn_date",
                    1, 3, Integer.MAX_VALUE);
        } else {
            showWarn = bikeOccupyWarnType == 2
                    || bikeOccupyWarnType == 3;
        }
        return showWarn;
    }

    @Deprecated
    public static boolean isPrivilegeToastFirst(UserAccountInfo userAccountInfo) {
        // Throws if userAccountInfo is null, since there is no null check.
        return userAccountInfo.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_FIRST;
    }

    /**
     * 废弃
     */
    @Deprecated
    public static boolean isOccupyWarnActive(FundsInfo fundsInfo) {
        // Unlike shouldShowOccupyWarn, null info is handled and type 1 is not treated as active.
        if (fundsInfo == null) {
            return false;
        }
        int bikeOccupyWarnType = fundsInfo.getBikeOccupyWarnType();
        if (bikeOccupyWarnType == 2
                || bikeOccupyWarnType == 3) {
            return true;
        }
        return false;
    }

    /**
     * 芝麻免密信用登录 服务
     */
    public static boolean isZmxyFreeLogin(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }
        String zmxyParam = loginInfo.getZmxyFreeResult();
        // Requires a non-empty result; then a first login (flag 1) qualifies with any result,
        // otherwise only "-1" or "1" do. Result "0" with firstLogin 1 gives true, with firstLogin
        // 0 gives false.
        return CollectionUtils2.isNotEmpty(zmxyParam) &&
                (loginInfo.getFirstLogin() == 1 ||
                        "-1".equals(zmxyParam)
                        || "1".equals(zmxyParam));
    }

    public static int pxToDp(Context context, int px) {
        final float scale_diply_dpi = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: at density 2.0, 301px gives 150.5 + 0.5 = 151, and -301px
        // gives -151 because the int cast truncates toward zero.
        return (int) ((float) px / scale_diply_dpi + (px >= 0 ? 1 : -1) * 0.5f);
    }

    public static void destroyStatusBar(Activity activity, String page) {
        try {
            // Releases the ImmersionBar state for this activity; failures are reported like
            // initTransparentBar's.
            ImmersionBar.with(activity).destroy();
        } catch (Exception e) {
            HashMap<String ,String> exception = new HashMap<>();
            exception.put("msg", e.getMessage());
            exception.put("page", page);
            UbtUtil.addPlatformCustomEvent("user_login_destroy_bar_failed", exception);
        }
    }

    public static void persistLoginInfo(Context context, LoginInfo loginInfo) {
        // Unlike saveLoginInfo, nothing is merged: the given object replaces the stored record in
        // both stores.
        SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo")
                .putString("user_login_success_userinfo", JsonUtils2.toJson(loginInfo));
        AccountManager.getInstance().getAccountDao().setMobile(loginInfo.getMobile());
        String info = JsonUtils2.toJson(loginInfo);
        AccountManager.getInstance().getAccountDao().setUserInfo(info);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Calls isDestroyed directly, so it needs API 17 or later and a non-null activity.
        return activity.isDestroyed() || activity.isFinishing();
    }

    /**
     * 是否开启广告推荐
     * @param context 上下文
     * @return 未配置时默认 true
     */
    public static boolean isAdRecommendEnabled(Context context) {
        // Missing key means the feature has never been configured, so it defaults to enabled.
        return SharedPrefsHelper.getInstance(context,
                "sp_hello_bike_app").getBoolean("adRecommendEnable", true);
    }

    /**
     * 废弃
     */
    @Deprecated
    public static boolean isPrivilegeToastSecond(UserAccountInfo userAccountInfo) {
        return userAccountInfo.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_SECOND;
    }

    @Deprecated
    public static boolean isPrivilegeToastFirstFunds(FundsInfo fundsInfo) {
        return fundsInfo.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_FIRST;
    }

    /**
     * 解析Url中参数是否隐藏导航栏
     * @param url 解析的Url
     * @return true:hidden false: don't hidden
     */
    public static boolean isNavBarHidden(String url) {
        boolean isHiddenNavBar = false;

        try {
            // Only an exact "1" for the hiddenNavBar query parameter hides the bar; a missing
            // parameter, another value or any parsing exception gives false.
            String hiddenNavBar = NetUtils.INSTANCE.parseQueryParams(url).get("hiddenNavBar");
            if (!TextUtils.isEmpty(hiddenNavBar) && hiddenNavBar.equals("1")) {
                isHiddenNavBar = true;
            }
        } catch (Exception e) {
        }

        return isHiddenNavBar;
    }

    /**
     * Sp 转 px
     * @param context 上下文
     * @param sp sp
     * @return px
     */
    public static float spToPx(Context context, int sp) {
        // Unlike dpToPx this returns the unrounded float, and the result also scales with the
        // user's font-size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     *
     * @param context 上下文
     * @return 返回渠道号（String）
     */
    public static String getChannelId(Context context) {
        // Reads the channel written into the APK signing block; if none is found, the package's
        // default channel is used.
        String cId = WalleChannelReader.getChannel(context);

        if (TextUtils.isEmpty(cId)) {
            cId = PackageUtil.getDefaultChannel(context);
        }
        return cId;
    }

    /**
     * 长连接（tcp）数据配置初始化
     * @param ctx 上下文
     * @param loginInfo 登录信息
     */
    public static void initNetConnection(Context ctx, LoginInfo loginInfo) {
        //获取服务器配置信息
        ServerEnvConfig config = UserRequestConfig.getInstance().getServerConfig();
        // Without server config the TCP layer is never initialised, and the caller gets no signal
        // of it.
        if (config == null) {
            return;
        }
        //配置网络连接socket属性信息
        NetData netData = new NetData()
                .setGuid(loginInfo.getGuid())
                .setClientId(ClientIdStore.getClientId(ctx))
                .setToken(loginInfo.getToken())
                .setKey(loginInfo.getKey());
        //配置Tcp传输通道
        TcpInfo tcpInfo = new TcpInfo();
        // Host and port come from the current server environment, so switching environments
        // changes the socket target.
        tcpInfo.setTcpServer(config.getTcpServer());
        tcpInfo.setTcpPort(config.getTcpPort());
        //初始化网络配置
        NetCoreInitializer.init(ctx, false, netData, tcpInfo);
    }

    /**
     * 废弃
     */
    @Deprecated
    public static boolean isPrivilegeToastSecondFunds(FundsInfo fundsInfo) {
        return fundsInfo.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_SECOND;
    }


    public static boolean isNumeric(String value) {
        // The pattern allows zero digits, so an empty string counts as numeric; a null value
        // throws.
        return Pattern.compile("[0-9]*").matcher(value).matches();
    }

    /**
     * AU账号使用id
     * @param str id
     * @return 加盐摘要后的id
     */
    public static String encryptUid(String str) {
        // Empty or null ids map to an empty string rather than a digest.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // The id is salted and then digested twice, so the same id always produces the same opaque
        // value across reports.
        return StringDigest.digest(StringDigest.digest(str + "hbeilkleo"));
    }

    /**
     * 未支付弹窗
     * @param context 上下文
     */
    public static void showUnpaidDialog(Context context) {
        // The context must be an Activity; any other Context fails the cast.
        UnpaidHelper.INSTANCE.showPop((Activity) context, true);
    }

    /**
     * 读取文件内容并转为base64
     *
     * @param imagePath 文件路径
     * @return null or base64 string
     */
    public static String fileToBase64(String imagePath) {
        // Returns null for an empty path and also when opening or reading throws; callers must
        // check for null.
        if (TextUtils.isEmpty(imagePath)) return null;
        FileInputStream inputStream = null;
        String base64 = null;
        try {
            inputStream = new FileInputStream(imagePath);
            // Buffer size comes from the bytes the stream reports as available at open time; the
            // loop stops once the buffer is full or read returns no more data.
            byte[] buffer = new byte[inputStream.available()];
            int offset = 0;
            int count;
            while (offset < buffer.length
                    && (count = inputStream.read(buffer, offset, buffer.length - offset)) > 0) {
                offset += count;
            }
            // Base64.DEFAULT inserts line breaks in the output, so the string spans several lines
            // for all but tiny files.
            base64 = Base64.encodeToString(buffer, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return base64;
    }


    /**
     * Whether a web page's link asks to hide the native title bar (hideNaviBar=1 anywhere in it).
     */
    public static boolean shouldHideNaviBar(String url) {
        // Plain substring check on the whole link, with a different parameter name from
        // isNavBarHidden's hiddenNavBar.
        return url != null && url.contains("hideNaviBar=1");
    }

    /**
     * 查看是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {
        boolean installed = false;
        // Scans every installed package for one exact package name; a null list is treated as not
        // installed.
        List<PackageInfo> packages = context.getPackageManager()
                .getInstalledPackages(0);
        if (packages != null) {
            for(PackageInfo info: packages) {
                if(info.packageName.equals("com.tencent.mm")){
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    public static boolean isActivityFinished(Context context) {
        // Accepts any Context: a non-Activity context is never reported as finished, while a
        // destroyed or finishing Activity is.
        return (context instanceof Activity)
                && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing());
    }

}
