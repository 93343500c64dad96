/*
 * Keeps a static handle to the running instance so static helpers can reach the Application, its
 * resources and a lazily built AppComponent from anywhere. The handle is set only as the last step
 * of onCreate. Before then mApp is null, and component(), getAppContext() and getAppResources()
 * would throw.
 */
package com.cytavel.atlas.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.cytavel.hotfix.core.HelloApplicationLike;

public class App extends HelloApplicationLike {

    public static final String NOTIFICATION_CHANNEL_ID = "hello_channel";
    private static App mApp;
    private AppComponent component;
    protected long startApp;

    public App(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
               long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
    }

    public static AppComponent component() {
        // The component is built on the first call and reused by later calls.
        if (mApp.component == null) {
            mApp.component = new AppComponent();
        }
        return mApp.component;
    }


    public static Context getAppContext() {
        return mApp.getApplication();
    }

    public static Resources getAppResources() {
        return mApp.getApplication().getResources();
    }

    @Override
    public void onCreate() {
        // Taken before super.onCreate so the recorded start includes the base initialization.
        startApp = System.currentTimeMillis();
        super.onCreate();
        mApp = this;
    }
}
