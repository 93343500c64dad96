package com.cytavel.bundlelibrary.business.presenter;

/** Presenter contracts driven by a screen's lifecycle (the one BaseActivity.setPresenter takes). */
public interface Presenters {

    interface BasePresenter extends com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter {
        void onCreate();

        void onResume();

        void onPause();

        void onStop();

        void onDestroy();

        void onLowMemory();
    }
}
