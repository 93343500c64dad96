/*
 * Converts bitmaps to and from Base64 text and writes them to the app's private files directory,
 * encoding always as JPEG at quality 100.
 */
package com.cytavel.bundlelibrary.web.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {
    /**
     * Decodes standard Base64 text into image bytes. BitmapFactory returns null when the bytes are
     * not a decodable image, and malformed Base64 makes Base64.decode throw
     * IllegalArgumentException to the caller.
     */
    public static Bitmap decodeBitmap(String result) {
        byte[] decode = Base64.decode(result, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    /**
     * 保存图片为 JPEG 文件，失败时返回 null
     */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String fileName) {
        File file = null;
        FileOutputStream fos = null;
        try {
            // The file is created under getFilesDir(), and an existing file with the same name is
            // overwritten.
            File target = new File(context.getFilesDir(), fileName);
            fos = new FileOutputStream(target);//创建写入文件的字节流
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // file is set only after the stream has opened and compress has returned, so an
            // IOException leaves the result null.
            file = target;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public static String encodeBitmapToBase64(Bitmap bitmap) {
        // A null bitmap yields null, as does an IOException during compression.
        if (null != bitmap) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect. Base64.DEFAULT output contains line breaks.
                return android.util.Base64.encodeToString(baos.toByteArray(), android.util.Base64.DEFAULT);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Repeats flush and close on every path; both are harmless on a
                // ByteArrayOutputStream that is already closed.
                try {
                    if (baos != null) {
                        baos.flush();
                        baos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
