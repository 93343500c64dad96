/*
 * Lazily created singleton that starts the push SDK and registers this device under a tag set and
 * an alias. init stores the application and starts the SDK in non-debug mode. registerAlias relies
 * on init having run first; otherwise the alias is an empty string. Each registerTags call
 * rebuilds the tags from a fixed system code, an int from VersionUtils.b, values from AppUtils and
 * LocationManager, and an environment-suffixed moments tag. Empty values are left out.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.push.PushApp;
import com.cytavel.push.register.PushRegister;

import java.util.HashSet;
import java.util.Set;

public class PushInit {

    private static PushInit instance;

    private String tag = PushInit.class.getSimpleName();

    private Application application;

    public static PushInit getInstance() {
        if (instance == null) {
            instance = new PushInit();
        }
        return instance;
    }

    private static String addEnvSuffix(String key) {
        // A null or empty key becomes an empty string, not a suffixed one.
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        String env = AppNewComponent.a().b().k();
        // For example, "sp_comments" stays unchanged when the environment is "pro", and becomes
        // "sp_comments_test" when it is "test".
        if (TextUtils.equals("pro", env)) {
            return key;
        }

        return key + "_" + env;
    }

    private Set<String> buildTags(Context context) {
        // The HashSet drops duplicates, so two sources that yield the same string register as one
        // tag.
        Set<String> tags = new HashSet<>();

        //系统标识
        String system_code = "Zxh02";
        Logger.b(tag,"SYSTEM_CODE:" + system_code);
        if (!TextUtils.isEmpty(system_code)) {
            tags.add(system_code);
        }
        //版本号
        int versionCode = VersionUtils.b(context);
        Logger.b(tag,"versionCode:" + versionCode);
        // Added without an empty check, since an int always gives a non-empty string.
        tags.add(versionCode + "");
        //市场源
        String sourceId = AppUtils.a(context);
        Logger.b(tag,"sourceId:" + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            tags.add(sourceId);
        }
        //城市
        String curCity = LocationManager.a().h();
        Logger.b(tag,"curCity:" + curCity);
        if (!TextUtils.isEmpty(curCity)) {
            tags.add(curCity);
        }
        //城市code
        String curCityCode = LocationManager.a().i();
        Logger.b(tag,"curCityCode:" + curCityCode);
        if (!TextUtils.isEmpty(curCityCode)) {
            tags.add(curCityCode);
        }

        String momentsTag = getMomentsTag(context);
        // getMomentsTag returns null when the flag is off, and isEmpty treats null as empty.
        if (!TextUtils.isEmpty(momentsTag)) tags.add(momentsTag);
        return tags;
    }

    private String getAlias() {
        String clientId = "";
        // Before init, application is null and the alias falls back to an empty string.
        if (application != null) {
            clientId = ClientIdUtils.a(application);
        }
        Log.d("pet-push", "push alias = " + clientId);
        return clientId;
    }

    /**
     * Both the preference key and the returned tag carry the environment suffix, so a flag set in
     * one environment does not apply in another. The flag defaults to false when it was never
     * stored.
     */
    private static String getMomentsTag(Context context) {
        //表明已经看过公告tip
        boolean hasAgree = SPHandle.a(context, "com.cytavel.moments").b(addEnvSuffix("sp_comments"), false);
        //只有用户已经看过公告tip,才注册成功
        return hasAgree ? addEnvSuffix("Hello_moments") : null;
    }


    public void init(Application application) {
        this.application = application;
        // Debug mode is always false on this path; initPush takes the flag directly.
        initPush(application, false);
    }

    public void initPush(Application application, boolean debug) {
        PushApp.a(application);
        PushApp.a(debug);
    }


    public void registerTags(Context context) {
        // Tags are rebuilt on every call, so each registration uses the values read at call time.
        PushRegister.a(buildTags(context));
    }

    public void registerAlias() {
        PushRegister.a(getAlias());
    }
}
