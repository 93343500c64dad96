/*
 * Screen callbacks for automatic scanning: start, error, and loading display.
 */
package com.cytavel.platform.scan.kernal.intes;

public interface IAutoScanView extends IScanBaseView {


    /**
     * 扫码开始事件
     */
    void onScanStarted();


    void showScanError();


    void hideLoading();

    void showLoading();

}
