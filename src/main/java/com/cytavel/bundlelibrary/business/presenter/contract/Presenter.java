package com.cytavel.bundlelibrary.business.presenter.contract;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;

/** A screen contract's presenter: driven by its screen's lifecycle. */
public interface Presenter extends IBasePresenter {
}
