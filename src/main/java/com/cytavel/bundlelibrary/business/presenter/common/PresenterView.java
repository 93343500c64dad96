package com.cytavel.bundlelibrary.business.presenter.common;

/** A view a presenter can show a short message on. */
public interface PresenterView {

    void showMessage(String message);
}
