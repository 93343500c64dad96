package com.cytavel.user.service.services.account.check.handler;

/**
 * A check handler that finishes its own work on a result and then calls the callback; the check
 * screen stays until it does.
 */
public interface SupportedCheckHandler extends AccountCheckHandler {

    @Override
    void confirmWithCallback(CheckCallback callback);

    @Override
    void rejectWithCallback(CheckCallback callback);
}
