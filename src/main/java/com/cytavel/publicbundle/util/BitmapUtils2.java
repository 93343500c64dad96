package com.cytavel.publicbundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Bitmap helpers for picked and cropped photos.
 */
public final class BitmapUtils2 {

    private BitmapUtils2() {
    }

    /**
     * Reads the image at uri through the content resolver; null when uri is null or unreadable.
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
