// Stand-in for Glide 4 as the app names it (com.bumptech.glideMock): loads an image URL off the main thread and reports to the listener; no caches.
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.DiskCacheStrategy;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.RequestListener;
import com.bumptech.glideMock.request.target.Target;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<T> implements Target<T> {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    private final Context context;
    private final String model;
    private RequestListener<T> listener;

    RequestBuilder(Context context, String model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** The transition an arriving image is shown with; the stand-in shows it at once. */
    public RequestBuilder<T> transition(com.bumptech.glideMock.load.resource.drawable.DrawableTransitionOptions options) {
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> listener) {
        this.listener = listener;
        return this;
    }

    /** Loads like preload and shows the image in view when it arrives, unless the listener consumed it. */
    public Target<T> into(final ImageView view) {
        final RequestListener<T> outer = listener;
        listener = new RequestListener<T>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
                return outer != null && outer.onLoadFailed(e, model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
                if (outer == null || !outer.onResourceReady(resource, model, target, dataSource, isFirstResource)) {
                    view.setImageDrawable((Drawable) resource);
                }
                return true;
            }
        };
        return preload();
    }

    /** Starts the load with no view target; the listener hears the result on the main thread. */
    public Target<T> preload() {
        final Handler main = new Handler(Looper.getMainLooper());
        final RequestBuilder<T> target = this;
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                Exception error = null;
                try (InputStream in = new URL(model).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) drawable = new BitmapDrawable(context.getResources(), bitmap);
                } catch (Exception e) {
                    error = e;
                }
                final Drawable result = drawable;
                final GlideException failure = result == null ? new GlideException("Failed to load " + model, error) : null;
                main.post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        if (listener == null) return;
                        if (result != null) listener.onResourceReady((T) result, model, target, DataSource.REMOTE, true);
                        else listener.onLoadFailed(failure, model, target, true);
                    }
                });
            }
        });
        return this;
    }
}
