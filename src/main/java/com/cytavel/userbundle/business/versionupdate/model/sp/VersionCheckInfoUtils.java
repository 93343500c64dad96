/*
 * Keeps the last version check result as JSON in shared preferences under "sp_version_info". It
 * also keeps one boolean flag per suggested version, so a suggest-update prompt can be remembered
 * after it has been shown. save writes or clears the stored JSON, and the readers parse it back as
 * a VersionCheckResult.
 */
package com.cytavel.userbundle.business.versionupdate.model.sp;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

/**
 * 版本信息工具类
 */
public class VersionCheckInfoUtils {

    /**
     * Prefix for the per-version flags, so version "5.2.0" is stored under
     * "duplicated_pop_key5.2.0".
     */
    static final String DUPLICATED_POP_KEY = "duplicated_pop_key";

    private VersionCheckInfoUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * 清空保存的版本信息
     */
    public static void clear(Context context) {
        SharedPrefsHelper.getInstance(context).remove("sp_version_info");
    }

    static private String getVersionCheckInfo(Context context) {
        return SharedPrefsHelper.getInstance(context).getString("sp_version_info");
    }

    public static VersionCheckResult getVersionCheckResult(Context context) {
        String json = getVersionCheckInfo(context);
        return JsonUtils2.fromJson(json, VersionCheckResult.class);
    }

    /**
     * Returns true only when a stored result exists and both needRemind and updateType are
     * nonzero. For example, needRemind 1 with updateType 2 gives true, while needRemind 0 gives
     * false whatever the update type.
     */
    public static boolean isShowUpdateVersionDialog(Context context) {
        String jsonValue = getVersionCheckInfo(context);
        // A missing entry returns false here, before any parsing.
        if (jsonValue == null) {
            return false;
        }
        VersionCheckResult versionCheckResult = JsonUtils2.fromJson(jsonValue, VersionCheckResult.class);
        return versionCheckResult != null && versionCheckResult.getNeedRemind() != VersionCheckResult.NO_NEED_REMIND && versionCheckResult.getUpdateType() != VersionCheckResult.CHECK_VERSION_NO_UPDATE;
    }

    /**
     * Only suggest updates (type 1) that have a non-empty version are flagged. Force updates are
     * never flagged, so hasPop stays false for them.
     */
    public static void markSuggestUpdate(Context context, VersionCheckResult newVersionResult) {
        if (newVersionResult != null && !TextUtils.isEmpty(newVersionResult.getVersion()) && newVersionResult.getUpdateType() == VersionCheckResult.CHECK_VERSION_SUGGEST_UPDATE) {
            SharedPrefsHelper.getInstance(context).putBoolean(DUPLICATED_POP_KEY + newVersionResult.getVersion(), true);
        }
    }

    /**
     * Reads the flag that markSuggestUpdate writes for the same version. It returns false for a
     * null result or for a version that was never flagged.
     */
    public static boolean hasPop(Context context, VersionCheckResult newVersionResult) {
        if (newVersionResult != null) {
            return SharedPrefsHelper.getInstance(context).getBoolean(DUPLICATED_POP_KEY + newVersionResult.getVersion(), false);
        }
        return false;
    }

    /**
     * A null model removes the stored entry instead of writing JSON, so later reads fall back to
     * their empty-result branches.
     */
    public static void save(Context context, Model model) {
        if (model != null) {
            SharedPrefsHelper.getInstance(context).putString("sp_version_info", JsonUtils2.toJson(model));
        } else {
            clear(context);
        }
    }
}
