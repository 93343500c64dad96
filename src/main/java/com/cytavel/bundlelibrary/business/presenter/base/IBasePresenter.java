package com.cytavel.bundlelibrary.business.presenter.base;

/**
 * A screen's presenter as its screen drives it: BaseActivity forwards its lifecycle to the one
 * set with setPresenter.
 */
public interface IBasePresenter {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onLowMemory();

    void onDestroy();
}
