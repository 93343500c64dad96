/*
 * Base for scanner pages, built around a ScanCodeView whose camera-permission, preview, scan-code,
 * decode-speed and light-toggle callbacks all land on this activity. initViews, run from
 * getExtendValue, registers those listeners, applies config-center options, creates the decoder,
 * captures the scan id and inflates the subclass's content layout into the container. A decoded
 * code is stored and handed to ScanResultHandler with that scan id. onPause, onResume and
 * onDestroy drive the scanner's own lifecycle. Two lazily created dialogs handle a denied camera
 * permission and a result prompt whose dismissal restarts scanning.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.nebulaappproxy.R;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.platform.scan.kernal.factory.BikeTypeFactory;
import com.cytavel.platform.scan.kernal.result2.ScanResultHandler;
import com.cytavel.platform.scan.kernal.result2.ScanStateHolder;
import com.cytavel.platform.scan.kernal.result.ScanResultProvider;
import com.cytavel.platform.scan.kernal.result.ScanView;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.cytavel.scancode.ScanCodeConstants;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.decoding.DecodeHelper;

import java.util.List;

public abstract class BaseScanActivity extends BaseActivity implements ScanView, ScanResultProvider,
        ScanCodeView.CameraPermissionListener, ScanCodeView.PreviewReadyListener, ScanCodeView.ScanCodeListener,
        ScanCodeView.SpeedListener, ScanCodeView.ToggleLightListener {
    private static final String TAG = "ScanCodeActivity";
    protected ScanCodeView scanView;
    private DecodeHelper decoder;
    /**
     * Last decoded text, returned by getResultString; null until the first scan.
     */
    private String scanResult;
    private FrameLayout container;
    private EasyBikeDialog permissionDialog;
    private EasyBikeDialog resultDialog;
    protected ScanCodeConstants tracker = new ScanCodeConstants().withPage("base");
    /**
     * Captured in initViews or replaced through setScanId; it routes scan results and is released
     * from BikeTypeFactory in onDestroy.
     */
    private String scanId = "";

    protected void applyCloseDriverOption() {
        try {
            // Reads the option with a default of true; a null from the config also counts as true,
            // and any failure is swallowed, leaving the scanner's setting untouched.
            Boolean result =
                    ConfigCenterManager.getInstance().getConfig("Platform")
                            .getBoolean("scancode_opt_close_driver",
                                    true);
            if (result == null) {
                result = Boolean.TRUE;
            }
            scanView.setAbOptCloseDriver(result);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 显示相机权限对话框
     */
    private void showAuthDialog() {
        // A dialog must not be shown from an activity that is closing.
        if (isFinishing()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(2131821028));
        builder.setNegativeButton(getString(2131821029),
                new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!guard.isNotDoubleTap()) {
                            return;
                        }
                        dialogInterface.dismiss();
                    }
                });
        builder.setPositiveButton(getString(2131822554),
                new DialogInterface.OnClickListener() {
                    private final DoubleTapGuard guard = new DoubleTapGuard();

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!guard.isNotDoubleTap()) {
                            return;
                        }
                        dialogInterface.dismiss();
                        AppSettingsHelper.openSettings(BaseScanActivity.this);
                    }
                });
        // A new dialog is created only when none is on screen, so repeated denials do not stack
        // dialogs; onPermissionCancel dismisses the old one first, so a fresh one replaces it.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            permissionDialog = builder.create();
            permissionDialog.show();
        }
    }

    /**
     * 关闭相机权限对话框
     */
    protected void dismissAuthDialog() {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks creation on the tracker that initViews later hands to the scanner view, so both
        // record against one tracker object.
        tracker.markCreate();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void restartScan() {
        // Both restartScan and pauseScan do nothing until initViews has found the scanner view.
        if (scanView != null) {
            scanView.restartScan();
        }
    }

    @Override
    public void pauseScan() {
        if (scanView != null) {
            scanView.onScanPause();
        }
    }

    @Override
    public String getResultString() {
        return scanResult;
    }

    @Override
    public void showResultDialog() {
        // Built once and reused; later calls only show it again if it is not already showing.
        if (resultDialog == null) {
            resultDialog =
                    new EasyBikeDialog.Builder(this)
                            .setLayoutMode(EasyBikeDialog.LayoutMode.MODE_THIRD)
                            .setWidthRatio(0.8F)
                            .setCustomView(
                                    LayoutInflater.from(this).inflate(2131493925, null))
                            .setPositiveButton(2131822076,
                                    new DialogInterface.OnClickListener() {
                                        private final DoubleTapGuard guard = new DoubleTapGuard();

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!guard.isNotDoubleTap()) {
                                                return;
                                            }
                                            dialog.dismiss();
                                        }
                                    }).create();
            // Every dismissal, by button or otherwise, restarts scanning.
            resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    restartScan();
                }
            });
        }
        if (!resultDialog.isShowing()) {
            resultDialog.show();
        }
    }

    protected void toggleFlashLight() {
        scanView.toggleLight();
    }

    protected boolean isFlashLightOpen() {
        return scanView.isLightOpen();
    }

    protected void inflateContentView() {
        try {
            int layoutId = getContentLayoutId();
            // A negative id, such as the default -1 from getContentLayoutId, means the subclass
            // has no content layout.
            if (layoutId < 0) {
                return;
            }
            View view = LayoutInflater.from(this).inflate(layoutId, null);
            if (container != null && view != null) {
                // Earlier content is replaced, so calling this again does not duplicate views;
                // failures are logged, and the page keeps its empty container.
                container.removeAllViews();
                container.addView(view);
            }
        } catch (Exception e) {
            Logger2.error(TAG, e);
        }
    }

    @Override
    public void onPermissionCancel() {
        dismissAuthDialog();
        showAuthDialog();
    }

    @Override
    public void onPermissionGranted() {
        dismissAuthDialog();
    }

    @Override
    protected int getLayoutId() {
        return 2131493463;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        initViews();
    }

    protected void initViews() {
        // Listeners are registered before setupScanView and before the scan id is read, and
        // content inflation comes last, so subclasses overriding initViews must call this first to
        // find their inflated views.
        container = (FrameLayout) findViewById(R.id.content);
        scanView = (ScanCodeView) findViewById(R.id.scan_view);
        scanView.setTracker(tracker);
        scanView.setOnScanCodeListener(this);
        scanView.setSpeedListener(this);
        scanView.setOnToggleLightListener(this);
        scanView.setCameraPermissionListener(this);
        scanView.setOnPreviewReadyListener(this);

        setupScanView();
        decoder = new DecodeHelper(this);
        scanId = getScanId();
        inflateContentView();
    }

    /**
     * 多码扫描结果回调
     */
    @Override
    public void onMultiScanCode(int count, List<String> results) {

    }

    /**
     * 扫码结果回调
     */
    @Override
    public void onScanCode(int type, String result) {
        // Stored in both the shared ScanStateHolder and scanResult before the hand-off, so
        // getResultString already returns it while ScanResultHandler runs.
        ScanStateHolder.INSTANCE.setCurrentCode(result);
        scanResult = result;
        tracker.markScanSuccess();
        ScanResultHandler.handleScan(0, result, this, scanId);
    }

    /**
     * 扫码结果解析耗时
     */
    @Override
    public void onDecodeResult(int type, String result, long costTime) {
        tracker.recordDecodeCost(costTime);
    }

    @Override
    public void onDecodeResult(int type, long costTime) {
    }

    /**
     * 相机预览成功
     */
    @Override
    public void onPreviewReady() {
        tracker.markPreviewReady();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 返回结果并关闭页面
     */
    @Override
    public void finishWithResult(Bundle bundle) {
        // Without a bundle the page closes with no result set here, so the caller sees whatever
        // result was set earlier, by default RESULT_CANCELED.
        if (bundle != null) {
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }


    protected void setViewfinderLabel(String label) {
        scanView.getViewfinderView().setLabelText(label, false);
    }

    public void setScanId(String id) {
        // Replacing the id after initViews also changes which id onDestroy releases.
        scanId = id;
    }

    protected abstract String getScanId();

    protected void setLightEnabled(boolean isOpen) {
        scanView.toggleLight(isOpen);
    }

    protected int getContentLayoutId() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed first; the result dialog loses its dismiss listener beforehand, so
        // closing it here does not restart scanning on a page being destroyed.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        if (resultDialog != null) {
            resultDialog.setOnDismissListener(null);
            if (resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
        }
        if (decoder != null) {
            decoder.release();
        }
        if (scanView != null) {
            // The scanner is destroyed and its light and auto-light are switched off before the
            // scan id is released.
            scanView.onScanDestroy();
            scanView.toggleLight(false);
            scanView.setAutoLight(false);
        }
        BikeTypeFactory.release(scanId);
        tracker.markDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning pauses after the base pause work; onResume resumes it the same way.
        pauseScan();
    }

    @Override
    public void onLightToggled(boolean isOpen) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        scanView.onScanResume();
    }

    /**
     * Reads the full-screen option with default false; as in applyCloseDriverOption, a config
     * failure leaves the scanner unchanged.
     */
    protected void setupScanView() {
        applyCloseDriverOption();
        try {
            ConfigCenterManager.Value<Boolean> tweak =
                    ConfigCenterManager.getConfig().defaultNamespace()
                            .getBoolean("scancode_fullscreen",
                                    false);
            scanView.enableFullScreenScan(tweak.getValue());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
