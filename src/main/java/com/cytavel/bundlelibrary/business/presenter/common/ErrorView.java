package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows an error text, and loading while its work runs. */
public interface ErrorView {

    /** A view with no error display of its own (the face-auth SDK glue) ignores it. */
    default void showError(String error) {
    }

    void showLoading();

    void hideLoading();
}
