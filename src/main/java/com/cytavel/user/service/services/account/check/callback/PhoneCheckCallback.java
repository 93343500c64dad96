package com.cytavel.user.service.services.account.check.callback;

/** Told how checking the user's phone by an SMS code ended: the code matched, or the user left. */
public interface PhoneCheckCallback {

    void onSuccess();

    void onCancel();
}
