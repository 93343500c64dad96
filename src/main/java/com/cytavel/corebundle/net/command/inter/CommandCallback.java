package com.cytavel.corebundle.net.command.inter;

/**
 * Base of every command callback: a destroyed callback (its screen or presenter is gone) is not
 * answered any more.
 */
public interface CommandCallback {

    boolean isDestroy();
}
