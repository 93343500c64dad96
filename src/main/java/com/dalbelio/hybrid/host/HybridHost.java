package com.dalbelio.hybrid.host;

/**
 * What hosts a hybrid page (a fragment or an activity); services reach its own methods through
 * {@link #getHostObject()}.
 */
public interface HybridHost {

    Object getHostObject();
}
