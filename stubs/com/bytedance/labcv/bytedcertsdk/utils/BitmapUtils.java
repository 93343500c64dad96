// Stand-in for the Volcengine (BytedCert) face SDK's bitmap helpers: scaling a photo for upload.
package com.bytedance.labcv.bytedcertsdk.utils;

import android.graphics.Bitmap;

public class BitmapUtils {
    /** Scaled to the given width, keeping its proportions; a narrower bitmap is returned as it is. */
    public static Bitmap getExpectBitmap(int expectWidth, Bitmap bitmap) {
        if (bitmap.getWidth() <= expectWidth) {
            return bitmap;
        }
        int height = Math.round(bitmap.getHeight() * (float) expectWidth / bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, expectWidth, height, true);
    }

    /** Scaled so that its longer side is at most maxSide, keeping its proportions. */
    public static Bitmap scaleBitmapByMaxSide(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSide) {
            return bitmap;
        }
        float scale = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
