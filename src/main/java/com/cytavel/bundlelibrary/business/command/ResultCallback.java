package com.cytavel.bundlelibrary.business.command;

import com.cytavel.bundlelibrary.business.command.inter.MustLoginCallbacks;
import com.cytavel.corebundle.net.command.inter.ApiCallback;

/**
 * Callback of a must-login API command: the parsed data on success, else failure, cancel or
 * login expiry.
 */
public interface ResultCallback<Data> extends MustLoginCallbacks.CompleteCallbacks, ApiCallback<Data> {
}
