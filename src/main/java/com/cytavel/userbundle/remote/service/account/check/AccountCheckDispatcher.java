/*
 * Implements the account-check contract by handing each request to a verification component. Phone
 * checks start a captcha verifier bound to the given activity. Id-card checks open an id-card
 * verification screen. SIM-card checks go to a launcher that receives the callback directly. On
 * the captcha and id-card paths the callback is not passed along but stored in a static holder
 * before the flow starts, so results come back through that holder.
 */
package com.cytavel.userbundle.remote.service.account.check;

import android.app.Activity;
import android.content.Context;

import com.cytavel.user.service.services.account.check.AccountCheck;
import com.cytavel.user.service.services.account.check.callback.IdCardCheckCallback;
import com.cytavel.user.service.services.account.check.callback.IdCardResultCallback;
import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback;
import com.cytavel.user.service.services.account.check.callback.SimCardCheckCallback;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.UserIdCardVerifyActivity;
import com.cytavel.userbundle.business.userinfoverify.idcardverify.holder.CheckResultHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallbackHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.captcha.CaptchaVerifier;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.simcard.PhoneVerifyLauncher;

public class AccountCheckDispatcher implements AccountCheck {
    @Override
    public void startCheckPhone(Activity context, String phoneNumber, PhoneCheckCallback callBack) {
        CaptchaVerifier captchaVerifier = new CaptchaVerifier(context);
        // The callback is stored before verify runs, so it is already in the holder when the
        // captcha flow begins.
        VerifyCallbackHolder.setCallback(callBack);
        captchaVerifier.verify(phoneNumber);
    }

    @Override
    public void startCheckIdCard(Context context, String idCardNumber, IdCardCheckCallback callback) {
        // Both id-card overloads use the same holder and the same screen; only the callback type
        // differs.
        CheckResultHolder.setCallback(callback);
        UserIdCardVerifyActivity.start(context, idCardNumber);
    }

    @Override
    public void startCheckIdCard(Context context, String idCardNumber, IdCardResultCallback callback) {
        CheckResultHolder.setCallback(callback);
        UserIdCardVerifyActivity.start(context, idCardNumber);
    }

    @Override
    public void checkPhoneBySimCard(Context context, String phoneNumber, SimCardCheckCallback callBack) {
        PhoneVerifyLauncher.verify(context, phoneNumber, callBack);
    }
}
