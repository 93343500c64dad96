/*
 * Application entry class that hands start-up to Tinker, naming AppImpl as the logic class and
 * TinkerLoaderDelegate as the loader.
 */
package com.caltalor.hzk;

import com.tencent.tinker.loader.app.TinkerApplication;

public class RealApplication extends TinkerApplication {

    public RealApplication() {
        super(15, "com.caltalor.hzk.AppImpl", "com.caltalor.hzk.TinkerLoaderDelegate",
                false);
    }
}
