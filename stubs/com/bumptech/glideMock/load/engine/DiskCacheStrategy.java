// Stand-in for Glide 4 as the app names it (com.bumptech.glideMock): loads an image URL off the main thread and reports to the listener; no caches.
package com.bumptech.glideMock.load.engine;

public final class DiskCacheStrategy {
    public static final DiskCacheStrategy ALL = new DiskCacheStrategy();
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy();
    public static final DiskCacheStrategy DATA = new DiskCacheStrategy();
    public static final DiskCacheStrategy RESOURCE = new DiskCacheStrategy();
    public static final DiskCacheStrategy AUTOMATIC = new DiskCacheStrategy();

    private DiskCacheStrategy() {
    }
}
