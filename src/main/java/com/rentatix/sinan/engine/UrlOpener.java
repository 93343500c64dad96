/*
 * Hook, set through EngineConfig, for opening a URL from the given Context.
 */
package com.rentatix.sinan.engine;

import android.content.Context;

public interface UrlOpener {
    void openUrl(Context context, String url);
}
