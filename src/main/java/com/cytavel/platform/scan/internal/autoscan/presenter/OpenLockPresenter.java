/*
 * Presenter behind the scan-to-unlock pages. It records page-view events on pause and resume. When
 * asked to unlock, it opens a manual unlock page for a result under request code 1, the code both
 * scanner activities check in onActivityResult.
 */
package com.cytavel.platform.scan.internal.autoscan.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.platform.scan.internal.manual.KtOpenLockManualActivity;
import com.cytavel.router.Router;

public class OpenLockPresenter extends BasePresenter implements OpenLockContract {

    private String manualPath = "";

    public OpenLockPresenter(Context context, OpenLockContract.AutoScanListener listener) {
        super(context, listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setManualPath(String path) {
        this.manualPath = path;
    }


    @Override
    public void startUnlock(String bikeNo, String apiUrl, boolean isInstantResult, String scanId) {
        UbtTracker.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_输入编码开锁"));
        // A non-empty manualPath routes to that path with the scan id, bike number, API URL and
        // instant flag; otherwise the built-in page gets only the scan id and instant flag.
        if (!TextUtils.isEmpty(manualPath)) {
            Router.createPathRequest(context, manualPath)
                    .putExtra("scan_id_k", scanId)
                    .putExtra("bikeNo", bikeNo)
                    .putExtra("apiUrl", apiUrl)
                    .putExtra("isInstantResult", isInstantResult)
                    .activityRequestCode(1)
                    .start();
        } else {
            // The cast requires that the presenter was built with an Activity context, as both
            // scanner activities do by passing themselves.
            KtOpenLockManualActivity.start((Activity) context, 1, scanId, isInstantResult);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UbtTracker.getInstance().track(new PageViewOutEvent("平台", "APP_扫码开锁页"));
    }

    @Override
    public void onResume() {
        super.onResume();
        UbtTracker.getInstance().track(new PageViewEvent("平台", "APP_扫码开锁页"));
    }
}
