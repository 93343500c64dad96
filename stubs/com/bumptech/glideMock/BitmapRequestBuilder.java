// Stand-in for Glide 4's RequestBuilder<Bitmap> as the app names it (com.bumptech.glideMock): asBitmap().load(bytes).submit() decodes the bytes; no caches.
package com.bumptech.glideMock;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class BitmapRequestBuilder {
    private byte[] model;

    BitmapRequestBuilder() {
    }

    public BitmapRequestBuilder load(byte[] bytes) {
        this.model = bytes;
        return this;
    }

    /** The decode runs on the thread that calls get(); undecodable bytes fail the future. */
    public Future<Bitmap> submit() {
        final byte[] bytes = model;
        FutureTask<Bitmap> task = new FutureTask<>(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    throw new IllegalArgumentException("Cannot decode image bytes");
                }
                return bitmap;
            }
        });
        task.run();
        return task;
    }
}
