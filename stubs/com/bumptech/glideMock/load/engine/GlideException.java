// Stand-in for Glide 4 as the app names it (com.bumptech.glideMock): loads an image URL off the main thread and reports to the listener; no caches.
package com.bumptech.glideMock.load.engine;

public class GlideException extends Exception {
    public GlideException(String message, Throwable cause) {
        super(message, cause);
    }
}
