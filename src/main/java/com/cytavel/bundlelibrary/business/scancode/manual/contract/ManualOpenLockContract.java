/*
 * Declares the screen modes and the calls between the manual-unlock presenter and its view. The
 * presenter side extends ScanCodePresenter, and the view side is View2.
 */
package com.cytavel.bundlelibrary.business.scancode.manual.contract;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.scancode.presenter.ScanCodePresenter;

public interface ManualOpenLockContract
        extends ScanCodePresenter {
    /**
     * Values passed to View2.setMode; the activity treats 3 and 4 alike except for the tip text.
     */
    int MODE_IDLE = 0;
    int MODE_BIKE_NO_ERROR = 1;
    int MODE_SLIDE_LOCK = 2;
    int MODE_BLUETOOTH_OFF = 3;
    int MODE_NO_BLUETOOTH = 4;

    void setApiUrl(String url);

    void checkBikeNo(String bikeNo);

    void resetInput();

    void openLock();

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface View2 extends BaseView2,
                                   ErrorView,
                                   ScanCodePresenter.ScanCodeView {
        void setMode(int mode);

        void resetSlider();

        void activateInput();

        @Override
        void setResult(int resultCode, Intent data);

        int getMode();
    }
}
