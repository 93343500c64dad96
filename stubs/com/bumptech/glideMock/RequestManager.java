// Stand-in for Glide 4 as the app names it (com.bumptech.glideMock): loads an image URL off the main thread and reports to the listener; no caches.
package com.bumptech.glideMock;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestBuilder<Drawable> load(String url) {
        return new RequestBuilder<>(context, url);
    }

    public BitmapRequestBuilder asBitmap() {
        return new BitmapRequestBuilder();
    }
}
