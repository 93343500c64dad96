package com.cytavel.userbundle.business.versionupdate;

import com.cytavel.versionupdate.entity.UpdateError;

/**
 * What a caller of VersionUpdateActivity's checks hears back; every step is optional.
 */
public interface VersionUpdateCallback {

    /** True stops the update when the device is below the version's minimum SDK. */
    default boolean shouldIntercept(int minSdkVersion) {
        return false;
    }

    default void onUpdateFailure(UpdateError updateError) {
    }

    /** The prompt is shown. */
    default void onShow() {
    }

    /** The prompt is closed. */
    default void onDisappear() {
    }

    /** The check ended without a prompt. */
    default void onAbort() {
    }
}
