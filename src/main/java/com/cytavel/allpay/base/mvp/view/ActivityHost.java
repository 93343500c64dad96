package com.cytavel.allpay.base.mvp.view;

/**
 * A view backed by an activity that its presenter may close.
 */
public interface ActivityHost {

    void finish();
}
