package com.cytavel.bundlelibrary.business.presenter.common;

/** A screen a presenter can close (an activity satisfies it as it is). */
public interface BaseView {
    void finish();
}
