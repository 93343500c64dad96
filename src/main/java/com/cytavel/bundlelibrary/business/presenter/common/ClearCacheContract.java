package com.cytavel.bundlelibrary.business.presenter.common;

/** Clears the app's cache folders and tells the listener when done. */
public interface ClearCacheContract {

    void clear();

    interface ClearCacheListener {
        /** Called once the cache is cleared. */
        void onCacheCleared();
    }
}
