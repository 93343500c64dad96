/*
 * Application logic class that RealApplication names for Tinker to create. Its only override is
 * initEnv, so CytaVelApp takes the build flavor as its environment.
 */
package com.caltalor.hzk;

import android.app.Application;
import android.content.Intent;

import com.cytavel.atlas.application.CytaVelApp;

/**
 * Application logic run from RealApplication. All constructor arguments go unchanged to
 * CytaVelApp.
 */
public class AppImpl extends CytaVelApp {

    public AppImpl(Application application, int processType, boolean isMainProc, long applicationStartElapsedTime, long applicationStartTime, Intent tinkerResultIntent) {
        super(application, processType, isMainProc, applicationStartElapsedTime, applicationStartTime, tinkerResultIntent);
    }

    /**
     * Returns "pro", the value of AppBuildConfig.FLAVOR, as the environment name.
     */
    @Override
    protected String initEnv() {
        return AppBuildConfig.FLAVOR;
    }

}
