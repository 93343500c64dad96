package com.cytavel.bundlelibrary.listener.base;

/** Told when the app comes to the foreground or goes to the background. */
public interface ForegroundStateListener {

    void onForeground();

    void onBackground();
}
