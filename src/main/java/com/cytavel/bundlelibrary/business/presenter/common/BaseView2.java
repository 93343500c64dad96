package com.cytavel.bundlelibrary.business.presenter.common;

/** A view of the second-generation contracts (View2): it shows loading while its presenter works. */
public interface BaseView2 extends LoadingView {
}
