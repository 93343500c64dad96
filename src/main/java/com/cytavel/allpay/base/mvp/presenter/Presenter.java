package com.cytavel.allpay.base.mvp.presenter;

/**
 * A presenter attached to a pay screen; the screen hands its destruction on to it.
 */
public interface Presenter {

    void onDestroy();
}
