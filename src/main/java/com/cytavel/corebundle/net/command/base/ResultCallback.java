package com.cytavel.corebundle.net.command.base;

/**
 * Where a command's answer goes: the parsed data, or a failure with its code.
 */
public interface ResultCallback<Data> {
}
