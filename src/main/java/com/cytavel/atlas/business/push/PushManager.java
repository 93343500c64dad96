/*
 * Configures the push SDK and registers the device's tags and alias with it. init stores the
 * application and starts the client with auto-start off. bindAlias later reads the stored
 * application to fetch the client id, so it must follow init or it binds an empty alias. setTags
 * builds a fresh set from the system code, version code, channel, current city name and code, and
 * an optional moments flag, then hands the whole set to the tag manager.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.atlas.env.EnvironmentManager;
import com.cytavel.bundlelibrary.util.AppInfoUtil;
import com.cytavel.bundlelibrary.util.ClientIdStore;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.log.Logger2;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.util.PackageUtil;
import com.cytavel.push.PushClient;
import com.cytavel.push.tag.PushTagManager;

import java.util.HashSet;
import java.util.Set;

public class PushManager {
    private String TAG = PushManager.class.getSimpleName();
    private Application mApplication;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static PushManager mInstance;

    public static PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }

    public void init(Application application) {
        mApplication = application;
        initPush(application, false);
    }

    /**
     * Can be called directly to rerun SDK setup with a chosen auto-start value, but it does not
     * store the application that getAlias needs.
     */
    public void initPush(Application application, boolean autoStart) {
        PushClient.init(application);
        PushClient.setAutoStart(autoStart);
    }

    /**
     * Keeps tags and pref keys separate between environments. Empty input gives an empty string,
     * pro returns the tag unchanged, and any other name is appended, so an environment named test
     * turns sp_comments into sp_comments_test.
     */
    private static String appendEnvSuffix(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        String envName = EnvironmentManager.getInstance().getEnvironment().getEnvName();
        return TextUtils.equals("pro",envName) ? tag : tag + "_" + envName;
    }

    /**
     * Because the result is a set, equal values collapse, so a city name equal to its code is sent
     * once. Empty or null parts are skipped, except the version code, which is always added as its
     * decimal string.
     */
    private Set<String> buildTags(Context context) {
        Set<String> tags = new HashSet<>();
        //系统
        String systemCode = "Zxh02";
        Logger2.log(TAG, "SYSTEM_CODE:" + systemCode);
        if (!TextUtils.isEmpty(systemCode)) {
            tags.add(systemCode);
        }
        //版本
        int versionCode = PackageUtil.getVersionCode(context);
        Logger2.log(TAG, "versionCode:" + versionCode);
        tags.add(versionCode + "");
        //渠道
        String sourceId = AppInfoUtil.getChannel(context);
        Logger2.log(TAG, "sourceId:" + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            tags.add(sourceId);
        }
        //城市名称
        String curCity = LocationManager.getInstance().getCurCity();
        Logger2.log(TAG, "curCity:" + curCity);
        if (!TextUtils.isEmpty(curCity)) {
            tags.add(curCity);
        }
        //城市编码
        String curCityCode = LocationManager.getInstance().getCurCityCode();
        Logger2.log(TAG, "curCityCode:" + curCityCode);
        if (!TextUtils.isEmpty(curCityCode)) {
            tags.add(curCityCode);
        }
        ////////moment加tag//////////
        String momentsTag = getMomentsTag(context);
        if (!TextUtils.isEmpty(momentsTag)) {
            tags.add(momentsTag);
        }
        return tags;
    }

    /**
     * Both the pref key and the returned tag carry the environment suffix, so a flag set in one
     * environment tags only that environment. When the flag is false this returns null, which
     * buildTags skips.
     */
    private static String getMomentsTag(Context context) {
        return SharedPrefsHelper.getPrefs(context, "com.cytavel.moments")
                .getBoolean(appendEnvSuffix("sp_comments"), false) ? appendEnvSuffix("Hello_moments") : null;
    }

    /**
     * Builds the set fresh on every call, so the location and pref values read at that moment are
     * the ones sent.
     */
    public void setTags(Context context) {
        PushTagManager.setTags(buildTags(context));
    }

    public void bindAlias(){
        PushTagManager.setAlias(getAlias());
    }

    /**
     * Falls back to an empty string when init has not yet stored the application.
     */
    private String getAlias(){
        String alias = "";
        if (mApplication != null){
            alias = ClientIdStore.getClientId(mApplication);
        }
        Log.d("pet-push", "push alias = " + alias);
        return alias;
    }

}
