package com.cytavel.corebundle.net.command.inter;

/**
 * A unit of work that a screen or request builds and then starts with {@link #execute()}.
 */
public interface Command {

    void execute();
}
