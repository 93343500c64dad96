package com.cytavel.user.service.services.account.check.callback;

import com.cytavel.user.service.services.account.check.handler.SupportedCheckHandler;

/**
 * Told whether the entered id number matches, and closes the check screen through the callback
 * once it has handled the result.
 */
public interface IdCardResultCallback extends SupportedCheckHandler {
}
