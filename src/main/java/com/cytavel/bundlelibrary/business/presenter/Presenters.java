package com.cytavel.bundlelibrary.business.presenter;

/** Presenter contracts driven by a screen's lifecycle. */
public interface Presenters {

    interface BasePresenter {
        void onCreate();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onLowMemory();
    }
}
