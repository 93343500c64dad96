// Stand-in for Glide 4 as the app names it (com.bumptech.glideMock): loads an image URL off the main thread and reports to the listener; no caches.
package com.bumptech.glideMock.request;

import com.bumptech.glideMock.load.DataSource;
import com.bumptech.glideMock.load.engine.GlideException;
import com.bumptech.glideMock.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
