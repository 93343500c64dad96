/*
 * Stores the callback given to setResultListener so that subclasses can report share results
 * through getListener; it is null until set.
 */
package com.cytavel.bundlelibrary.share.shareView;

public abstract class AbstractShareHandler implements ShareHandler {

    protected ShareResultCallback listener;

    protected ShareResultCallback getListener() {
        return listener;
    }

    @Override
    public void setResultListener(ShareResultCallback listener) {
        this.listener = listener;
    }

}
