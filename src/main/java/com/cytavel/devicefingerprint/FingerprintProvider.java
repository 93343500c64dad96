/*
 * Produces a Fingerprint object whose value is read from one SecruityInfo instance, created lazily
 * and then shared by every call. The one-argument getFingerprint uses a static default flag that
 * setFullFingerprint changes, while the two-argument form passes its own flag for that call only.
 */
package com.cytavel.devicefingerprint;

import android.app.Application;
import android.content.Context;

import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.netease.NetSecKit.interfacejni.SecruityInfo;

public class FingerprintProvider {

    private static boolean fullFingerprint = true;

    private static SecruityInfo securityInfo;

    public static Fingerprint getFingerprint(Context context) {
        return getFingerprint(context, fullFingerprint);
    }

    public static Fingerprint getFingerprint(Context context, boolean fullFingerprint) {
        Application application = (Application) context.getApplicationContext();
        SecruityInfo securityInfo = getSecurityInfo(application);
        String fingerprint = securityInfo.getFingerPrint(fullFingerprint);
        Fingerprint fingerprintObj = new Fingerprint();
        fingerprintObj.setFingerprint(fingerprint);
        return fingerprintObj;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; the Application passed
     * on the first call is the one kept for all later calls.
     */
    private static synchronized SecruityInfo getSecurityInfo(Application application) {
        if (securityInfo == null) {
            securityInfo = new SecruityInfo(application);
        }
        return securityInfo;
    }

    public static void setFullFingerprint(boolean fullFingerprint) {
        FingerprintProvider.fullFingerprint = fullFingerprint;
    }
}
