/*
 * Concrete scan-to-unlock page that binds the abstract hooks of AbsOpenLockActivity to views in
 * its content layout: a top bar with back and help actions, a flashlight button, a manual-entry
 * button with its bottom bar, a tip line and a publicity view. Taps on the light button and on the
 * manual entry pass through separate DoubleTapGuard instances, so a tap on one does not count
 * against the other. Subclasses can override onTopBarBack to act just before the back action
 * closes the page.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.NoticeDialogHelper;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockContract;
import com.cytavel.platform.scan.internal.publicity.PublicityView;
import com.mpaas.mriver.jsapi.R;

public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener,
        OpenLockContract.AutoScanListener {
    private static final String TAG = "ScanCodeActivity";
    private final DoubleTapGuard clickGuard = new DoubleTapGuard();
    private TopBar topBar;
    private LinearLayout lightLayout;
    private ImageView lightIcon;
    private TextView lightText;
    private LinearLayout manualEntry;
    private ImageView manualIcon;
    private TextView tipText;
    private PublicityView publicityView;

    protected void setupTopBar() {
        topBar = (TopBar) findViewById(R.id.top_bar);
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                // The overridable hook runs before finish, so subclasses act while the page is
                // still open.
                onTopBarBack();
                finish();
            }
        });
        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                // Records the help click, then shows the help notice with a fixed title, message
                // and image resource.
                UbtTracker.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页", "APP_如何开锁"));
                Intent intent = new Intent();
                intent.putExtra("title", getResources().getString(2131822559));
                intent.putExtra("message", getResources().getString(2131822561));
                intent.putExtra("resId", 2131231891);

                NoticeDialogHelper.getInstance().showNoticeDialog(OpenLockActivity.this, getResources().getString(2131822559), getResources().getString(2131822561), 2131231891);
            }
        });
    }

    @Override
    protected void showTip(String tip) {
        tipText.setText(tip);
    }

    @Override
    protected void setLightState(boolean b) {
        // Each state has its own icon and label resource pair; this runs from onResume and from
        // the scanner's light-toggle callback.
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
    protected void initContentViews() {
        setupTopBar();
        lightLayout = (LinearLayout) findViewById(R.id.scan_layout_light);
        // Taps the guard rejects are dropped; accepted ones toggle the scanner light through
        // onLightClick.
        lightLayout.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                onLightClick();
            }
        });
        lightIcon = (ImageView) findViewById(R.id.scan_iv_light_icon);
        lightText = (TextView) findViewById(R.id.scan_btn_light_label);
        manualEntry = (LinearLayout) findViewById(R.id.scan_bt_enter_manual);
        // The activity itself handles manual-entry taps in onClick.
        manualEntry.setOnClickListener(this);
        manualIcon = (ImageView) findViewById(R.id.scan_bt_enter_manual_icon);
        manualIcon.setImageResource(2131232072);
        tipText = (TextView) findViewById(R.id.scan_tv_warn);
        publicityView = findViewById(R.id.publicityView);
    }

    @Override
    protected int getContentLayoutId() {
        // BaseScanActivity inflates it into its content container.
        return 2131493467;
    }

    @Override
    protected void showManualEntry() {
        manualEntry.setVisibility(View.VISIBLE);
        // The bottom bar is shown and hidden together with the manual entry.
        findViewById(R.id.scan_bottom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (!clickGuard.isNotDoubleTap()) {
            return;
        }
        // openUnlockPage turns the flashlight off and hands the bike number, API URL and scan id
        // to the presenter.
        if (v.getId() == R.id.scan_bt_enter_manual) {
            openUnlockPage();
        }
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy runs first, destroying the presenter and scanner and unregistering the
        // finish receiver, before the publicity view is released.
        super.onDestroy();
        if (publicityView != null) {
            publicityView.onDestroy();
            publicityView = null;
        }
    }

    @Override
    protected void hideManualEntry() {
        manualEntry.setVisibility(View.GONE);
        findViewById(R.id.scan_bottom).setVisibility(View.GONE);
    }

    /**
     * 顶栏返回关闭页面前的回调，默认无操作
     */
    protected void onTopBarBack() {}

}
