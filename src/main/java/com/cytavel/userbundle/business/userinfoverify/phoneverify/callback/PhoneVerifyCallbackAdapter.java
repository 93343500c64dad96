/*
 * Makes onVerified and onCancel abstract again, so every subclass must handle both outcomes.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.callback;

public abstract class PhoneVerifyCallbackAdapter extends PhoneVerifyCallback {
    @Override
    public abstract void onVerified();
    @Override
    public abstract void onCancel();
}
