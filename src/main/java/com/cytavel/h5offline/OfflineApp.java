package com.cytavel.h5offline;

import android.content.Context;

import com.cytavel.startup.AppContextProvider;

/** The context the H5 offline code keeps its stores under: the app's, as start-up keeps it. */
public final class OfflineApp {

    private OfflineApp() {
    }

    public static Context getContext() {
        return AppContextProvider.getContext();
    }
}
