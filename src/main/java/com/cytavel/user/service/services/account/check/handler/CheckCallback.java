package com.cytavel.user.service.services.account.check.handler;

/** Told when a check handler has finished with a result, so the check screen may close. */
public interface CheckCallback {

    void onFinished();
}
