/*
 * Alternative base for scanner pages that take their configuration from abstract getters instead
 * of intent extras. initViews wires the top bar, flashlight button, manual-entry button and tip
 * text after super.initViews, applying the subclass's visibility flags and optional icon and text
 * overrides. A manual-entry tap that isManualBlocked allows asks an OpenLockPresenter to open the
 * manual unlock page. Any non-cancelled result under request code 1 is forwarded as this page's
 * own result before it closes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockContract;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.mpaas.mriver.jsapi.R;

public abstract class AbstractScanWarpActivity extends BaseScanActivity implements View.OnClickListener,
        OpenLockContract.AutoScanListener {

    private static final String TAG = "AbstractScanWarpActivity";
    private final DoubleTapGuard clickGuard = new DoubleTapGuard();
    private TopBar topBar;
    private LinearLayout lightLayout;
    private ImageView lightIcon;
    private TextView lightText;
    private LinearLayout manualEntry;
    private ImageView manualIcon;
    private TextView tipText;
    private OpenLockContract presenter;

    @Override
    protected void initViews() {
        super.initViews();
        // The subclass receives the top bar to attach its own actions.
        setTopBar(topBar = (TopBar) findViewById(R.id.top_bar));
        lightLayout = (LinearLayout) findViewById(R.id.scan_layout_light);
        lightLayout.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                toggleFlashLight();
            }
        });
        lightLayout.setVisibility(
                isLightButtonVisible() ? View.VISIBLE
                        : View.GONE);
        lightIcon = (ImageView) findViewById(R.id.scan_iv_light_icon);
        int lightIconRes = getLightIconRes();
        // A value of zero or less means no override, and the icon is left as the layout set it.
        if (lightIconRes > 0) {
            lightIcon.setImageResource(lightIconRes);
        }
        lightText = (TextView) findViewById(R.id.scan_btn_light_label);

        String tipTextStr = getTipText();
        if (!TextUtils.isEmpty(tipTextStr)) {
            // setLightState, run from onResume and onLightToggled, also writes this label,
            // replacing the text set here each time it runs.
            lightText.setText(tipTextStr);
        }

        manualEntry = (LinearLayout) findViewById(R.id.scan_bt_enter_manual);
        manualEntry.setOnClickListener(this);
        if (!isManualVisible()) {
            manualEntry.setVisibility(View.GONE);
            findViewById(R.id.scan_bottom).setVisibility(View.GONE);
        } else {
            manualEntry.setVisibility(View.VISIBLE);
            findViewById(R.id.scan_bottom).setVisibility(View.VISIBLE);
        }

        manualIcon = (ImageView) findViewById(R.id.scan_bt_enter_manual_icon);

        int manualIconRes = getManualIconRes();
        // Unlike the light icon, a missing override falls back to a fixed resource.
        if (manualIconRes > 0) {
            manualIcon.setImageResource(manualIconRes);
        } else {
            manualIcon.setImageResource(2131232072);
        }

        tipText = (TextView) findViewById(R.id.scan_tv_warn);
        String defaultTip = getDefaultTip();
        // An empty or null default tip falls back to a built-in string resource.
        if (TextUtils.isEmpty(defaultTip)) {
            tipText.setText(2131823565);
        } else {
            tipText.setText(defaultTip);
        }
        // setManualPath is never called on this presenter and the field is private, so startUnlock
        // always opens the built-in manual page and does not pass on the bike number or API URL.
        presenter = new OpenLockPresenter(this, this);
        setPresenter((OpenLockPresenter) presenter);
    }

    protected abstract void setTopBar(TopBar topBar);

    @Override
    public void onLightToggled(boolean lightOn) {
        setLightState(lightOn);
    }

    private void setLightState(boolean b) {
        if (b) {
            lightIcon.setImageResource(2131232063);
            lightText.setText(2131823083);
        } else {
            lightIcon.setImageResource(2131232062);
            lightText.setText(2131823096);
        }
    }

    @Override
    protected String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    protected int getContentLayoutId() {
        return 2131493467;
    }

    protected abstract boolean isLightButtonVisible();

    protected abstract String getTipText();

    protected abstract int getLightIconRes();

    protected abstract boolean isManualVisible();

    protected abstract String getDefaultTip();

    protected abstract int getManualIconRes();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return keeps the scanner open; for example, RESULT_OK under request code 1
        // is copied with its data to this page's result, and the page closes.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (!clickGuard.isNotDoubleTap()) {
            return;
        }
        // When isManualBlocked returns true, the tap is ignored even though it already passed the
        // guard.
        if (v.getId() == R.id.scan_bt_enter_manual
                && !isManualBlocked()) {
            String scanId = getScanId();
            boolean isInstantResult = isInstantResult();
            presenter.startUnlock(getBikeNo(), getApiUrl(), isInstantResult, scanId);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy tears down the scanner and dialogs.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the light button after super.onResume has resumed the scanner.
        setLightState(isFlashLightOpen());
    }

    protected abstract boolean isManualBlocked();

    protected abstract String getBikeNo();

    protected abstract String getApiUrl();

    protected abstract boolean isInstantResult();
}
