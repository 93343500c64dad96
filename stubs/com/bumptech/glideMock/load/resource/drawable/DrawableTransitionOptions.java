// Stand-in for Glide 4's DrawableTransitionOptions (com.bumptech.glideMock): the cross-fade a request names;
// the stand-in's requests show an image without animation.
package com.bumptech.glideMock.load.resource.drawable;

public final class DrawableTransitionOptions {

    private DrawableTransitionOptions() {
    }

    public static DrawableTransitionOptions withCrossFade() {
        return new DrawableTransitionOptions();
    }
}
