package com.cytavel.corebundle.net.command.base;

/**
 * A unit of work that an ApiRequest builds (buildCmd) for its caller to run.
 */
public interface Command {
}
