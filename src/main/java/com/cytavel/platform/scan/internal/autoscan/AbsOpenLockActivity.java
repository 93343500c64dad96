/*
 * Turns the shared scanner screen into a scan-to-unlock page configured from intent extras.
 * initViews reads the API URL, bike number, tip texts and manual path, decides whether the manual
 * entry appears, and creates the OpenLockPresenter that opens the manual unlock page. Subclasses
 * supply the views through the abstract hooks. A local broadcast receiver, registered in initViews
 * and unregistered in onDestroy, lets other screens close this page with an optional result.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockContract;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;

public abstract class AbsOpenLockActivity extends BaseScanActivity implements OpenLockContract.AutoScanListener {

    private static final String TAG = "AbsOpenLockActivity";
    protected String apiUrl = "";
    protected String bikeNo = "";
    protected OpenLockPresenter presenter;
    private String manualTip = "";
    private String scanCodeTips = "";
    private FinishScanReceiver finishReceiver;

    @Override
    protected void initViews() {
        super.initViews();
        // Must follow super.initViews, which inflates the subclass layout into the container;
        // before that, the subclass's lookups for its own views would find nothing.
        initContentViews();
        registerFinishReceiver();
        apiUrl = getIntent().getStringExtra("apiUrl");
        bikeNo = getIntent().getStringExtra("bikeNo");
        manualTip = getIntent().getStringExtra("openlock_manual_tip");
        scanCodeTips = getIntent().getStringExtra("scan_code_tips_text");
        String manualPath = getIntent().getStringExtra("manual.path");
        // The manual entry is offered only when an API URL arrived; a missing extra comes back
        // null, which TextUtils.isEmpty treats as empty, so the entry is hidden then too.
        if (TextUtils.isEmpty(apiUrl)) {
            hideManualEntry();
        } else {
            showManualEntry();
        }
        // Falls back to a built-in string resource when no manual tip was passed.
        showTip(TextUtils.isEmpty(manualTip) ? getString(2131823565)
                : manualTip);
        if (!TextUtils.isEmpty(scanCodeTips)) {
            setViewfinderLabel(scanCodeTips);
        }
        // manualPath is null when the extra is absent; the presenter then opens its built-in
        // manual page instead of routing to a path.
        presenter = new OpenLockPresenter(this, this);
        presenter.setManualPath(manualPath);
        setPresenter(presenter);
    }

    protected abstract void showTip(String tip);

    @Override
    public void onLightToggled(boolean lightOn) {
        setLightState(lightOn);
    }

    protected abstract void setLightState(boolean b);

    @Override
    protected String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    protected abstract void initContentViews();

    protected abstract int getContentLayoutId();

    protected abstract void showManualEntry();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the presenter uses to launch the manual page; only a
        // successful return closes the scanner, and its result data is not passed on.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    protected void registerFinishReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcase_finish_scan_action");
        finishReceiver = new FinishScanReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, intentFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-syncs the light icon and label with the real flashlight state on return to the
            // page; any failure is reported as a tracking event rather than interrupting the
            // resume.
            setLightState(isFlashLightOpen());
        } catch (Exception e) {
            UbtTracker.getInstance().track(new CustomUbtEvent("AbsOpenLock>onResume" + e.getMessage(), "scan_exception"));
        }
    }

    protected abstract void hideManualEntry();

    private class FinishScanReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = null;
            // A broadcast without result.data still closes the page, but finishWithResult then
            // sets no result.
            if (intent != null && intent.hasExtra("result.data")) {
                data = intent.getBundleExtra("result.data");
            }
            finishWithResult(data);
        }
    }

    protected void onLightClick() {
        toggleFlashLight();
    }

    protected void openUnlockPage() {
        // Turns the flashlight off before leaving for the manual unlock page.
        if (isFlashLightOpen()) {
            setLightEnabled(false);
        }
        String scanId = getIntent().getStringExtra("scan_id_k");
        boolean isInstantResult = getIntent()
                .getBooleanExtra("isInstantResult", false);
        presenter.startUnlock(bikeNo, apiUrl, isInstantResult, scanId);
    }

}
