/*
 * Base class of hooks for a phone verification flow, from attaching a phone and activity through
 * verification, errors, warnings, resume, stop and cancel. Every method is an empty no-op, so
 * subclasses override only the events they need.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView;

public abstract class PhoneVerifyCallback {

    public void attach(String phone, BaseActivity activity) {

    }

    public void bindCaptchaView(ImageCaptchaLoginView captchaView) {

    }

    public void onVerified() {

    }

    public void onError(int code, String message) {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onCancel() {

    }

    public void onWarning(int code, String message) {

    }
}
