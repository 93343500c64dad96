package com.cytavel.userbundle.business.certificatephone.util;

/** Where the id-card capture screen saves its photos, under the app's cache directory. */
public final class PhotoPathConfig {
    public static final String PHOTO_DIR = "certificate_photo/";

    private PhotoPathConfig() {
    }
}
