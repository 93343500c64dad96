package com.cytavel.messagekit.core;

/**
 * Told when a message was shown on a registered page (the web bridges answer their page with it).
 */
public interface MessageScene {
    void showMessage(String pageUrl, String msgId);
}
