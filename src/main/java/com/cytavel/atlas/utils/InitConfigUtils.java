/*
 * Resets stored configuration by clearing version-check info and then the "sp_park_award_active"
 * store; an exception is printed and swallowed, and a failure in the first step skips the second.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.versionupdate.model.sp.VersionCheckInfoUtils;

public class InitConfigUtils {

    public static void clearConfig(Context context) {
        try {
            VersionCheckInfoUtils.clear(context);
            SPHandle.getInstance(context, "sp_park_award_active").clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
