package com.cytavel.bundlelibrary.web;

/**
 * Switches of the web screens. DEBUG lets a desktop browser inspect the app's web views; it is
 * off unless a debug build turns it on.
 */
public class WebConfig {

    public static volatile boolean DEBUG;
}
