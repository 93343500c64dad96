/*
 * Defines the contract between the manual bike-number entry screen and its presenter. The screen
 * passes a typed number to checkBikeNo, and the presenter reports progress through showState using
 * the STATE_ constants. A confirmed result is handed on through submitResult. The nested View
 * combines the shared loading, message and alert views with the manual-scan view, so one screen
 * object receives every callback.
 */
package com.cytavel.platform.scan.internal.manual.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.platform.scan.kernal.intes.IManualScanView;

public interface OpenLockManualPresenter extends BasePresenter {

    /**
     * 重置状态
     */
    public void reset();

    /**
     * 检查车辆
     */
    public void checkBikeNo(String bikeNo);

    /**
     * In OpenLockManualPresenterImpl, manual mode submits a valid check result at once instead of
     * showing a state.
     */
    public void setManualFlag(boolean isManual);
    void submitResult(String type);
    void setScanType(String type);
    /**
     * 操作状态
     */
    public static final int STATE_IDLE = 0;
    /**
     * 无效车辆
     */
    public static final int STATE_INVALID = 1;
    /**
     * 可用车辆
     */
    public static final int STATE_VALID = 2;
    /**
     * 对应的车辆类型是特殊扫码
     */
    public static final int STATE_SPECIAL = 21;

    public static interface View extends BaseView, CustomerAlertView, ErrorMessageView,
            LoadingView, MessageView, IManualScanView {
        /**
         * 切换状态
         */
        void showState(int state);

        @Override
        void setResult(int resultCode, Intent data);

        /**
         * 展示无效
         */
        void showInvalidBike();

        void onScanFinished();
    }
}
