package com.cytavel.corebundle.net.command.inter;

/**
 * Callback of an API command that also receives the parsed data of a successful reply.
 */
public interface ApiCallback<Data> extends ApiCommand.Callback {

    void onApiSuccess(Data data);
}
