// Stand-in for MobTech's one-click login SDK (SecVerify "pure" API, com.mob.secverify.SecPure), which
// no registry serves. The real SDK asks the carrier, over the mobile data network, for the phone
// number; this build has no carrier link, so every request is refused: the callback's onFailure gets
// a VerifyException saying so. No number is read and no one is signed in.
package com.mob.secverify;

import com.mob.secverify.common.callback.OperationCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;

public class SecPure {

    private static final int UNAVAILABLE = -1;
    private static final String MESSAGE = "one-click login is not available in this build (MobTech SDK stand-in)";

    public static void preVerify(OperationCallback<PreVerifyResult> callback, boolean cacheable) {
        callback.onFailure(new VerifyException(UNAVAILABLE, MESSAGE));
    }

    public static void verify(OperationCallback<VerifyResult> callback) {
        callback.onFailure(new VerifyException(UNAVAILABLE, MESSAGE));
    }
}
