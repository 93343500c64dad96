package com.cytavel.user.service.services.account.check.callback;

/**
 * Told whether the phone number is the one of a SIM card in this device, or why that could not be
 * checked.
 */
public interface SimCardCheckCallback {

    void onSuccess();

    void onFailure(int code, String message);
}
