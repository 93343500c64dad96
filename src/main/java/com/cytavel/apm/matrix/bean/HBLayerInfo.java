package com.cytavel.apm.matrix.bean;

import androidx.annotation.NonNull;

/**
 * Load timing of one page (activity or fragment): created at startTime, shown after layerTime ms.
 */
public class HBLayerInfo {

    /** An entry whose page never reported its end is dropped after this long. */
    public static final long TIMEOUT_MS = 60_000L;

    public final Object target;
    public final Object windowCallback;
    public final String scene;
    public final long startTime;
    /** Set when the page marks its own start instead of its creation. */
    public Long customStartTime;
    public long layerTime;
    public boolean alreadyUploadRecord;

    public HBLayerInfo(Object target, Object windowCallback, String scene, long startTime) {
        this.target = target;
        this.windowCallback = windowCallback;
        this.scene = scene;
        this.startTime = startTime;
    }

    public boolean timeout() {
        return System.currentTimeMillis() - startTime > TIMEOUT_MS;
    }

    @NonNull
    @Override
    public String toString() {
        return "HBLayerInfo{scene=" + scene + ", layerTime=" + layerTime + "}";
    }
}
