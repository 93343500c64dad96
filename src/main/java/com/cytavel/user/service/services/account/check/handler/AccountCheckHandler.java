package com.cytavel.user.service.services.account.check.handler;

/**
 * Takes the result of an identity check: the entered id matched (confirm), did not (reject), or the
 * user left the check (cancel). The forms with a callback tell it when the result has been handled;
 * by default right after.
 */
public interface AccountCheckHandler {

    void confirm();

    void reject();

    void cancel();

    default void confirmWithCallback(CheckCallback callback) {
        confirm();
        callback.onFinished();
    }

    default void rejectWithCallback(CheckCallback callback) {
        reject();
        callback.onFinished();
    }
}
