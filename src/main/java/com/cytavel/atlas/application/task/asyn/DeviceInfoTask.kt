package com.cytavel.atlas.application.task.asyn

import com.cytavel.atlas.utils.PrivacyChecker
import com.cytavel.devicefingerprint.DeviceFingerprint
import com.cytavel.startup.task.Task

/**
 * Reads the device fingerprint that requests carry, once the user has agreed to the privacy terms.
 */
class DeviceInfoTask : Task() {

    override fun run() {
        if (PrivacyChecker.isAgreed(mContext)) {
            DeviceFingerprint.getFingerprint(mContext)
        }
    }
}
