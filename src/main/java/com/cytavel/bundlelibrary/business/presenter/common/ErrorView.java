package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows an error text. */
public interface ErrorView {

    void showError(String error);
}
