package com.cytavel.bundlelibrary.business.scancode.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.scancode.presenter.model.CreateFinishResult;

/**
 * Presenter of a page that takes a bike's code (scanned or typed) and hands the outcome back to
 * the page that opened it as an activity result.
 */
public interface ScanCodePresenter extends BasePresenter {

    interface ScanCodeView extends PresenterView, LoadingView, ErrorView {

        void setResult(int resultCode, Intent data);

        void finish();

        void hideSoftKeyboard();
    }

    /** A page opened to receive a number returns it at once, without opening the lock. */
    void setReceiverNo(boolean receiverNo);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreateFinish(CreateFinishResult result);

    void finishForElectricPark();

    void finishForCurrentBike();
}
