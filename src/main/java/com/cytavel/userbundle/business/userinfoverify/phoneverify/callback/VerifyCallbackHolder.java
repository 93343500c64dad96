package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback;

// Holds the callback told when phone verification succeeds or is cancelled.
public class VerifyCallbackHolder {

    /**
     * A single process-wide slot. A new callback replaces the previous one, and the presenter's
     * onDestroy clears it.
     */
    public static PhoneCheckCallback callback;

    public static void clear() {
        callback = null;
    }

    public static void setCallback(PhoneCheckCallback callback) {
        VerifyCallbackHolder.callback = callback;
    }

    public static PhoneCheckCallback getCallback() {
        return callback;
    }
}
