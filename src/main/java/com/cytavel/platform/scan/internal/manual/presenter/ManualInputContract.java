/*
 * Declares the manual bike-number input screen: the state codes and view callbacks the presenter
 * drives, and the actions the screen calls on the presenter.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.platform.scan.kernal.result.ManualScanView;

/**
 * @description 手动输入contract
 */
public interface ManualInputContract {
    /**
     * Values passed to setState. The presenter chooses STATE_ELECTRIC instead of STATE_VALID when
     * the checked bike type is 31.
     */
    int STATE_IDLE = 0;
    int STATE_INVALID = 1;
    int STATE_VALID = 2;
    int STATE_ELECTRIC = 21;

    interface ManualInputView extends BaseView2, AlertView, PresenterView, ErrorView, ActivityLifeView, ManualScanView {

        void setState(int state);

        void setResult(int result, Intent intent);

        void showInvalidBike();

        void finishUnlock();
    }
    void reset();

    void checkBikeNo(String bikeNo);

    void setConfirmRequired(boolean confirmRequired);

    /**
     * The argument is forwarded as the scene to ScanResultHandler.handleManual.
     */
    void unlockBike(String inputCode);

    void setInputCode(String inputCode);


}
