/*
 * Static helpers for the user module, covering status-bar and input styling, unit conversion,
 * login persistence, analytics events, the rebind page URL and network start-up; the class keeps
 * no state of its own. Login data is shared through one preferences file and the AccountManager
 * account DAO: saveLoginInfo and persistLoginInfo write both, and isLoggedIn reads the mobile
 * field back from the DAO. openRebindPage relies on buildRebindUrl to assemble its query string
 * before routing. trackEvent sends user ids only after hashUserId has digested them. Most UI
 * helpers catch their own exceptions and log or report them instead of rethrowing.
 */
package com.cytavel.userbundle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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
import android.util.DisplayMetrics;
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
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DateTimeUtils;
import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.publicbundle.util.FrequencyLimitUtils;
import com.cytavel.publicbundle.utils.PackageUtil;
import com.cytavel.unpaid.UnpaidAgent;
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

public class UserUtils {

    /**
     * Maps 0 to the loading icon and 1 to the success icon. Every other value, including negative
     * ones, falls through to the failure icon.
     */
    public static int getStatusIconResId(int type) {
        if (type == 0) {
            return R.drawable.user_ic_loading;
        } else if (type == 1) {
            return R.drawable.user_ic_success;
        } else {
            return R.drawable.user_ic_fail;
        }
    }

    public static int dpToPx(Context c, float dec) {
        // The cast truncates toward zero instead of rounding. For example, 10 dp at density 2.75
        // gives 27.5, which is returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dec, c.getResources().getDisplayMetrics());
    }

    @Deprecated
    public static Uri startImagePicker(Context context, int request) {
        // Builds a chooser around the gallery pick intent and offers the camera capture as an
        // extra initial option. The camera writes to a temp file whose Uri is returned, so the
        // caller must keep that Uri to read a camera result.
        Intent galleryTent = new Intent(Intent.ACTION_PICK);
        galleryTent.setType("image/*");
        Uri imageUri = null;
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File filePath = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        try {
            // The temp file is created before the user chooses, so it exists even when the gallery
            // is picked. If creation fails, imageUri stays null and the camera intent has no
            // output target.
            File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", filePath);
            imageUri = Uri.fromFile(file);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } catch (Exception e) {
            Logger.error("create image file error!", e);
        }
        try {
            Intent chooser = Intent.createChooser(galleryTent, context.getString(R.string.user_text_select_image_title));
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
            // A non-Activity context opens nothing, but the Uri of the already created file is
            // still returned.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(chooser, request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageUri;
    }

    /**
     * Merges a fresh login result into the stored one instead of replacing it, so fields the
     * result lacks survive. result must be non-null.
     */
    public static LoginInfo saveLoginInfo(Context context, LoginInfo result) {
        String oldJson = SPHandle.getInstance(context, "sp_user_login_success_userinfo").getString("user_login_success_userinfo", null);
        LoginInfo oldInfo = JsonUtils.fromJson(oldJson, LoginInfo.class);
        if (oldInfo != null) {
            // Token, key and ticket always come from result, even when they are empty. guid and
            // userNewId are replaced only when result has a non-empty value.
            oldInfo.setToken(result.getToken());
            oldInfo.setKey(result.getKey());
            oldInfo.setTicket(result.getTicket());
            if (!TextUtils.isEmpty(result.getGuid())) {
                oldInfo.setGuid(result.getGuid());
            }
            if (!TextUtils.isEmpty(result.getUserNewId())) {
                oldInfo.setUserNewId(result.getUserNewId());
            }
        } else {
            oldInfo = result;
        }
        // The mobile number is overwritten from result on both branches, even when it is null.
        oldInfo.setMobile(result.getMobile());
        String loginInfo = JsonUtils.toJson(oldInfo);
        // The merged JSON goes to both the preferences file and the account DAO so the two stores
        // match. isLoggedIn later reads the mobile set on the next line.
        SPHandle.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", loginInfo);
        AccountManager.getInstance().getAccountDao().setUserInfo(loginInfo);
        AccountManager.getInstance().getAccountDao().setMobile(result.getMobile());

        return oldInfo;
    }

    public static String getAppVersionWithoutEnvSuffix(Context context) {
        String appVersion = PackageUtil.getVersionName(context);
        if (appVersion != null) {
            // Strips each environment tag wherever it appears, for example "5.2.0_uat" becomes
            // "5.2.0". A null version name is returned as null.
            appVersion = appVersion.replace("_dev", "").replace("_uat", "").replace("_vuat", "").replace("_fat", "");
        }

        return appVersion;
    }

    public static String maskPhoneNumber(String phone) {
        // Only strings exactly 11 characters long are masked, and replaceAll changes them only
        // when they are all digits. For example "13812345678" becomes "138****5678". Any other
        // input is returned unchanged.
        if (!CollectionUtils2.isEmpty(phone) && phone.length() == 11) {
            return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return phone;
    }

    private static String buildRebindUrl(String currentUid, String occupiedUid, String encryptUid, String mobilePhone, String code, String faceOrderId, String scene, int changeType, String verificationAuthToken) {
        String envDes = "";
        try {
            // Any failure while reading the environment name is swallowed, leaving envDes as the
            // empty default.
            envDes = UserRequestConfig.getInstance().getServerConfig().getEnvInfo().getEnvName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty environment name adds no path segment. A non-empty name is inserted followed by
        // a slash before "latest".
        String url = "https://m.rideshare.example/AppAuthH5/" + (envDes == null || envDes.isEmpty() ? envDes : envDes + "/") + "latest/index.html#/rebind";
        Map<String, String> params = new HashMap<>();
        params.put("currentUid", currentUid);
        params.put("occupiedUid", occupiedUid);
        try {
            // Only encryptUid is URL-encoded here; the other values are passed as given to
            // UrlHelper.appendParams.
            params.put("encryptUid", URLEncoder.encode(encryptUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("encryptUid", "");
        }
        params.put("mobilePhone", mobilePhone);
        params.put("code", code);
        params.put("faceOrderId", faceOrderId);
        params.put("scene", scene);
        params.put("changeType", Integer.toString(changeType));
        params.put("verificationAuthToken", verificationAuthToken);

        return UrlHelper.appendParams(url, params);
    }


    public static String formatDateTime(Date date) {
        // The pattern keeps millisecond precision, so two failures in the same second can still be
        // told apart in trackLoginFailure.
        return DateTimeUtils.format(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    public static void resetStatusBar(Activity activity) {
        try {
            // On API 23 and above the bar is white with dark icons. Older levels get a black bar,
            // and the dark-font call is not made on that branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity).statusBarColor(R.color.user_FFFFFF).statusBarDarkFont(true).fitsSystemWindows(true).init();
            } else {
                ImmersionBar.with(activity).statusBarColor(R.color.user_000000).fitsSystemWindows(true).init();
            }
        } catch (Exception e) {
            Logger.error("resetNavigation error!", e);
        }
    }

    public static void setStatusBar(Activity activity, int colorId, boolean isDartFont) {
        try {
            // Below API 23, colorId and isDartFont are ignored and the bar is always black.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(activity).statusBarColor(colorId).statusBarDarkFont(isDartFont).fitsSystemWindows(true).init();
            } else {
                ImmersionBar.with(activity).statusBarColor(R.color.user_000000).fitsSystemWindows(true).init();
            }
        } catch (Exception e) {
            Logger.error("setStatusBar error!", e);
        }
    }

    public static void initTransparentStatusBar(Activity activity, String pageName) {
        try {
            // The bar is made transparent and content is not fitted to system windows, so the
            // layout draws under the status bar. A failure is reported as a platform event
            // carrying the page name instead of being logged.
            ImmersionBar.with(activity).transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true).init();
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("msg", e.getMessage());
            params.put("page", pageName);
            UbtUtil.addPlatformCustomEvent("user_login_init_bar_failed", params);
        }
    }

    public static void requestFilePermission(Context context, File filePath) {
        // Starts the AndPermission install request for the given file.
        AndPermission.with(context).install().file(filePath).onGranted(new Action<File>() {
            @Override
            public void onAction(File data) {

            }
        }).start();
    }

    public static void trackLoginFailure(Context context, Object errorCode, String errorDesc, int loginType, String loginFail) {
        String failDetail = "";
        try {
            JSONObject jo = new JSONObject();
            // If building the JSON throws, failDetail stays the empty string and the event is
            // still sent.
            jo.put("code", errorCode);
            jo.put("msg", errorDesc);
            failDetail = jo.toString();
        } catch (JSONException e) {

        }

        // The start time read here comes from the login-begin preferences entry. It may be null
        // when that entry was never written.
        String loginTime = SPHandle.getInstance(context, "sp_user_login_action_begin_time_config").getString("user_login_action_begin_time", null);
        HashMap<String, String> params = new HashMap<>();
        params.put("loginTime", loginTime);
        params.put("loginType", String.valueOf(loginType));
        // loginResult is a fixed value for every call; the varying details are the failure stage,
        // the time and the code/message JSON.
        params.put("loginResult", "节点失败");
        params.put("loginFail", loginFail);
        params.put("loginFailTime", formatDateTime(new Date()));
        params.put("loginFailDetail", failDetail);
        UbtUtil.addPlatformCustomEvent("login_Process", params);
    }

    public static void trackEvent(Context context, String userId, String eventCode) {
        Map<String, String> param = new HashMap<String, String>();
        // The raw user id is never sent. An empty id becomes "" through hashUserId.
        param.put("userid", UserUtils.hashUserId(userId));
        MobclickAgent.onEvent(context, eventCode, param);
    }

    public static void openRebindPage(Context context, String currentUid, String occupiedUid, String encryptUid, String mobilePhone, String code, String faceOrderId, String scene, int changeType, String verificationAuthToken) {
        String url = buildRebindUrl(currentUid,
                occupiedUid,
                encryptUid,
                mobilePhone,
                code,
                faceOrderId,
                scene,
                changeType,
                verificationAuthToken);
        // Routes to the assembled rebind URL with UrlRouter and adds nothing beyond
        // buildRebindUrl.
        UrlRouter.with(context).url(url).start();
    }

    public static void setHintWithSize(EditText edLoginPhone, int sp, String hint) {
        SpannableString ss = new SpannableString(hint);
        // The true flag makes the size count as density-independent pixels. The span covers the
        // whole hint, so typed text keeps the field's own size.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sp, true);
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        edLoginPhone.setHint(ss);
    }

    public static void togglePasswordVisibility(ImageView imageView, EditText editText, int closed, int open) {
        TransformationMethod method = null;
        // The tag records the current state: "ischeck" means the password is shown. A null, empty
        // or any other tag counts as hidden, so the first tap always reveals it.
        if (imageView.getTag() == null || imageView.getTag().equals("")
                || !imageView.getTag().equals("ischeck")) { //当前隐藏，切换为明文显示
            imageView.setImageResource(open);
            imageView.setTag("ischeck");
            method = HideReturnsTransformationMethod.getInstance();
        } else {
            //当前明文，切换为密码隐藏
            imageView.setImageResource(closed);
            imageView.setTag("");
            method = PasswordTransformationMethod.getInstance();
        }
        editText.setTransformationMethod(method);
        // Puts the cursor back at the end of the text after switching the transformation method.
        editText.setSelection(editText.getText().length());
    }

    @Deprecated
    public static boolean isFundsToastTypeG(FundsInfo info) {
        // Throws on a null info, unlike isOccupyWarnHigh, which checks for null.
        return info.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_SECOND;
    }

    public static boolean isLoggedIn() {
        String mobile = AccountManager.getInstance().getAccountDao().getMobile();
        // Login is judged only by a non-empty mobile number in the account DAO, which
        // saveLoginInfo and persistLoginInfo set.
        return !TextUtils.isEmpty(mobile);
    }


    @Deprecated
    public static boolean isAccountToastTypeF(UserAccountInfo info) {
        return info.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_FIRST;
    }

    @Deprecated
    public static boolean isAccountToastTypeG(UserAccountInfo info) {
        return info.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_SECOND;
    }

    @Deprecated
    public static boolean isFundsToastTypeF(FundsInfo info) {
        return info.getPrivilegeToastType() == ApiErrorCodes.PRIVILEGE_TOAST_FIRST;
    }


    @Deprecated
    public static boolean isOccupyWarnHigh(FundsInfo info) {
        if (info == null) {
            return false;
        }

        int occupyWarnType = info.getBikeOccupyWarnType();

        // Only types 2 and 3 count; a null info returns false.
        return occupyWarnType == 2 || occupyWarnType == 3;
    }

    public static boolean isNavBarHiddenInUrl(String url) {
        boolean hiddenNavBar = false;
        try {
            // Any failure, including a parse error or a non-String value in the cast, is swallowed
            // and yields false.
            Map<?, ?> params = NetUtils.INSTANCE.parseQueryParams(url);
            String strValue = (String) params.get("hiddenNavBar");
            // Only the exact value "1" hides the bar; values like "true" or "01" do not.
            if (!TextUtils.isEmpty(strValue) && strValue.equals("1")) {
                hiddenNavBar = true;
            }
        } catch (Exception e) {

        }
        return hiddenNavBar;
    }

    public static float pxToSp(Context context, int px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Treats the argument as a size in sp and returns pixels scaled by the display metrics,
        // without rounding.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, px, displayMetrics);
    }

    public static boolean isNumeric(String str) {
        // The star allows zero digits, so the empty string returns true. A null argument makes
        // matcher throw.
        String reg = "[0-9]*";
        Pattern pattern = Pattern.compile(reg);
        return pattern.matcher(str).matches();
    }

    public static String getChannelName(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        // The packaged channel is tried first, and the PackageUtil value is used only when it is
        // null or empty.
        if (TextUtils.isEmpty(channel)) {
            channel = PackageUtil.getChannel(context);
        }
        return channel;
    }

    public static String hashUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }

        // Appends a fixed suffix, then applies StringDigest twice, so the same id always hashes to
        // the same value.
        return StringDigest.digest(StringDigest.digest(userId + "SALT_PLACEHOLDER"));
    }

    public static void showUnpaidPage(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException.
        UnpaidAgent.INSTANCE.checkShowDialog((Activity) context, true);
    }

    public static int pxToDp(Context context, int px) {

        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero. For example, at density 2, 7 px gives 3.5 + 0.5 = 4, and -7
        // px gives -3.5 - 0.5 = -4.
        return (int) (px / scale + (px >= 0 ? 0.5f : -0.5f));
    }

    public static void destroyStatusBar(Activity activity, String pageName) {
        try {
            // Failures are reported as a platform event with the page name and not rethrown.
            ImmersionBar.with(activity).destroy();
        } catch (Exception e) {
            HashMap<String, String> params = new HashMap<>();
            params.put("msg", e.getMessage());
            params.put("page", pageName);
            UbtUtil.addPlatformCustomEvent("user_login_destroy_bar_failed", params);
        }
    }

    public static void persistLoginInfo(Context context, LoginInfo loginInfo) {
        // Overwrites the stored login info outright, with no merge as in saveLoginInfo. It writes
        // the same JSON to the preferences file and the account DAO.
        SPHandle.getInstance(context, "sp_user_login_success_userinfo").putString("user_login_success_userinfo", JsonUtils.toJson(loginInfo));
        AccountManager.getInstance().getAccountDao().setMobile(loginInfo.getMobile());
        AccountManager.getInstance().getAccountDao().setUserInfo(JsonUtils.toJson(loginInfo));
    }

    public static boolean isAdRecommendEnabled(Context context) {
        SPHandle sp = SPHandle.getInstance(context, "sp_hello_bike_app");
        // Returns true when the flag was never stored.
        return sp.getBoolean("adRecommendEnable", true);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // Counts an activity that is finishing but not yet destroyed as gone.
        return activity.isDestroyed() || activity.isFinishing();
    }

    @Deprecated
    public static boolean shouldShowOccupyWarning(Context context, FundsInfo info) {
        boolean shouldShow = false;

        int occupyWarnType = info.getBikeOccupyWarnType();

        // Type 1 shows only when FrequencyLimitUtils.shouldShow allows it for these count and date keys. Types 2 and 3
        // always show, and any other type never does. A null info throws.
        if (occupyWarnType == 1) {
            boolean shouldToast = FrequencyLimitUtils.shouldShow(context, "sela_occupy_warn_count",
                    "sela_occupy_warn_date", 1, 3, Integer.MAX_VALUE);
            shouldShow = shouldToast;
        } else if (occupyWarnType == 2 || occupyWarnType == 3) {
            shouldShow = true;
        }

        return shouldShow;
    }

    /**
     * Returns false for null info or when CollectionUtils2.isNotEmpty rejects the result. Otherwise it returns
     * true on a first login or a result of "-1" or "1".
     */
    public static boolean shouldCheckZmxyFree(LoginInfo loginInfo) {
        boolean checkFreeServer = false;
        if (loginInfo == null) {
            return false;
        }
        String zmxyFree = loginInfo.getZmxyFreeResult();
        if (!CollectionUtils2.isNotEmpty(zmxyFree)) {
            return false;
        }

        if (loginInfo.getFirstLogin() == 1 || "-1".equals(zmxyFree) || "1".equals(zmxyFree)) {
            checkFreeServer = true;
        }

        return checkFreeServer;
    }

    public static String readFileAsBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        FileInputStream inputStream = null;
        String res = null;
        try {
            // 读取文件字节数组
            inputStream = new FileInputStream(path);
            // The buffer is sized from available() at open time. The loop then reads until the
            // buffer is full or read returns zero or -1.
            byte[] bytes = new byte[inputStream.available()];
            int offset = 0;
            int count;
            while (offset < bytes.length
                    && (count = inputStream.read(bytes, offset, bytes.length - offset)) > 0) {
                offset += count;
            }
            // Base64.DEFAULT wraps the output with line breaks. Any exception leaves res null, and
            // an empty path also returns null.
            res = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on both the success and failure paths; a close error is only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    public static boolean isWeChatInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scans every installed package for an exact package-name match and returns at the first
        // hit. A null list gives false.
        List<PackageInfo> packageList = pm.getInstalledPackages(0);
        if (packageList != null) {
            for (PackageInfo pi : packageList) {
                if (pi.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isActivityFinishing(Context context) {
        // Accepts any Context; a non-Activity context is never treated as finishing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    public static void initNetworking(Context context, LoginInfo userInfo) {
        ServerEnvConfig environment = UserRequestConfig.getInstance().getServerConfig();
        // Without a server config the network core is left uninitialised. userInfo must be
        // non-null past this point.
        if (environment == null) {
            return;
        }

        // Session credentials come from the login info and the client id from ClientIdStore. The
        // TCP endpoint comes from the current server environment.
        NetData netData = new NetData()
                .setGuid(userInfo.getGuid())
                .setClientId(ClientIdStore.getClientId(context))
                .setToken(userInfo.getToken())
                .setKey(userInfo.getKey());
        TcpInfo tcpInfo = new TcpInfo();
        tcpInfo.setTcpServer(environment.getTcpServer());
        tcpInfo.setTcpPort(environment.getTcpPort());

        NetCoreInitializer.init(context, false, netData, tcpInfo);

    }
}
