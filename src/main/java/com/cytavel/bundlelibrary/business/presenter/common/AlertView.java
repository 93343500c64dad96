package com.cytavel.bundlelibrary.business.presenter.common;

/** A view that shows a two-button alert; type 1 alerts are shown one at a time. */
public interface AlertView {

    void showAlert(int type, CharSequence title, CharSequence msg, String confirmText, String cancelText,
                   ConfirmCallback confirmCallback, CancelCallback cancelCallback);

    void showAlert(int type, CharSequence title, CharSequence msg, String confirmText, String cancelText,
                   ConfirmCallback confirmCallback, CancelCallback cancelCallback, DismissCallback dismissCallback);

    interface ConfirmCallback {
        void onConfirm();
    }

    interface CancelCallback {
        void onCancel();
    }

    interface DismissCallback {
        void onDismiss();
    }
}
