package com.cytavel.user.service.services.account.check.callback;

import com.cytavel.user.service.services.account.check.handler.AccountCheckHandler;

/** Told whether the id number the user entered matches the account's certified identity. */
public interface IdCardCheckCallback extends AccountCheckHandler {
}
