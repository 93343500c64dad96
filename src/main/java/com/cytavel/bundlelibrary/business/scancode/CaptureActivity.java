/*
 * Shows a camera preview and returns the first non-empty decoded text to the caller under the key
 * "result" with RESULT_OK. onResume either registers for the surface callback or, if the surface
 * already exists, opens the camera at once. surfaceCreated checks the CAMERA permission first and,
 * if it is denied, offers a dialog leading to app settings. onPause quits the decode handler and
 * closes the camera driver; onDestroy stops the inactivity timer, turns the torch off and releases
 * the beep player. The torch is driven through Camera parameters, and flashOn mirrors its last
 * successful change.
 */
package com.cytavel.bundlelibrary.business.scancode;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.mobile.nebulaappproxy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.dialog.guidedialog.GuideDialog;
import com.cytavel.bundlelibrary.business.scancode.decoding.CaptureActivityHandler;
import com.cytavel.bundlelibrary.business.scancode.decoding.InactivityTimer2;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.NoticeDialogHelper;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.scancode.view.ViewfinderView;
import com.cytavel.publicbundle.utils.AppSettingsHelper;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Opens the camera to scan a code and returns the scanned text as the activity result.
 */
public class CaptureActivity extends BaseBackActivity implements SurfaceHolder.Callback, CaptureActivityHandler.Page {
    private static final String TAG = "CaptureActivity";

    // 控件
    private ViewfinderView viewfinderView;
    private LinearLayout flashLayout;
    private ImageView flashIcon;
    private TextView flashText;
    private ImageView receiverIcon;
    private TextView receiverText;

    /**
     * The handler is created in initCamera only when null. onPause quits it and nulls it, so each
     * resume builds a fresh one.
     */
    private CaptureActivityHandler captureHandler;

    // Flag
    private boolean hasSurface;
    /**
     * The timer is created in getExtendValue, told of activity on each decode, and shut down in
     * onDestroy.
     */
    private InactivityTimer2 inactivityTimer;
    private MediaPlayer beepPlayer;
    /**
     * The ringer mode is checked only once, in onCreate, so a change while scanning is ignored.
     */
    private boolean playBeepEnabled;
    private boolean vibrateEnabled;
    /**
     * This comes from the "isReceiverNo" intent extra, which defaults to false.
     */
    protected boolean isReceiverNo;
    /**
     * 手电筒开关标志位 true：开；false：关
     */
    private boolean flashOn = false;

    /**
     * This checker is used only for the CAMERA check in surfaceCreated.
     */
    private StandardChecker permissionHelper = new StandardChecker();

    /**
     * Both decode settings stay null here and are passed as-is to the CaptureActivityHandler
     * constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * The dialog is kept so that showAuthDialog skips creating another while one is still showing.
     */
    private EasyBikeDialog authDialog;
    // 引导弹窗
    private GuideDialog guideDialog;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener
            = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 蜂鸣器的音量
     */
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * 震动时长
     */
    private static final long VIBRATE_DURATION = 200L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        decodeFormats = null;
        characterSet = null;

        playBeepEnabled = true;
        AudioManager audioService = (AudioManager) getApplicationContext().getSystemService(AUDIO_SERVICE);
        // 非正常铃声模式时不播放提示音
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeepEnabled = false;
        }
        // This has to run after playBeepEnabled is decided, because the player is built only when
        // the beep is enabled.
        initBeepSound();
        vibrateEnabled = true;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        Application application = this.getApplication();
        CameraManager2.init(application);

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        flashLayout = (LinearLayout) findViewById(R.id.flash_layout);
        flashIcon = (ImageView) findViewById(R.id.flash_iv);
        flashText = (TextView) findViewById(R.id.flash_tv);

        receiverIcon = (ImageView) findViewById(R.id.receiver_iv);
        receiverText = (TextView) findViewById(R.id.receiver_tv);
        isReceiverNo = getIntent().getBooleanExtra("isReceiverNo", false);
        // When true, the received and transparent layouts are shown and the receiver icon and text
        // start in their "on" state.
        if (isReceiverNo) {
            findViewById(R.id.received_ll).setVisibility(View.VISIBLE);
            receiverIcon.setImageResource(R.drawable.receiver_on_bg);
            receiverText.setText(R.string.receive_on);
            findViewById(R.id.transparent_ll).setVisibility(View.VISIBLE);
        }
        flashLayout.setOnClickListener(new View.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                // Passes the opposite of flashOn. flashOn changes only when toggleFlashlight
                // succeeds, so a tap with no open camera leaves it as it was.
                toggleFlashlight(!flashOn);
            }
        });
        // hasSurface stays false until surfaceCreated runs.
        hasSurface = false;
        inactivityTimer = new InactivityTimer2(this);
        // The "isShowHelp" extra defaults to true; passing false removes the top bar's right
        // action.
        boolean isShowHelp = getIntent().getBooleanExtra("isShowHelp", true);

        if (!isShowHelp) {
            this.setTopBarRightAction(null);
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // Turns the torch off before the activity goes away. It does nothing if no camera is open.
        toggleFlashlight(false);
        if (null != beepPlayer) {
            beepPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding before the camera driver is closed. Nulling the reference lets the next
        // initCamera create a new handler.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager2.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On the first resume the surface does not exist yet, so opening the camera waits for
        // surfaceCreated. If the surface survived a pause, the camera is reopened directly.
        if (!hasSurface) {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            initCamera(surfaceHolder);
        }
    }

    @Override
    protected void onRightImageClick() {
        // Records the click event, then shows the guide dialog with the lock-opening title,
        // message and image.
        UbtUtil.addClickBtn("APP_扫码开锁页", "APP_如何开锁", "", null);
        Intent intent = new Intent();
        intent.putExtra("title", getResources().getString(R.string.how_to_open_lock));
        intent.putExtra("message", getResources().getString(R.string.open_lock_guide));
        intent.putExtra("resId", R.drawable.open_lock_guide);
        NoticeDialogHelper.getInstance().show(this, getResources().getString(R.string.how_to_open_lock), getResources().getString(R.string.open_lock_guide), R.drawable.open_lock_guide);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Sound and vibrate and then return the result.
     *
     * @param rawResult  The contents of the barcode.
     * @param scanBitmap The scanned image
     */
    public void handleDecodeResult(Result rawResult, Bitmap scanBitmap) {
        // Reports activity to the timer before giving feedback and returning the result.
        inactivityTimer.onActivity();
        // 发声和震动
        playBeepAndVibrate();
        // 扫描结果
        String scanResult = rawResult.getText();
        // TextUtils.isEmpty also treats a null text as empty. An empty result is only logged and
        // the activity stays open.
        if (!TextUtils.isEmpty(scanResult)) {
            returnResult(scanResult);
        } else {
            Logger2.debug(TAG, "Scan failed!");
        }
    }

    @Override
    public int getTopBarId() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Set before the permission check, so a later onResume calls initCamera directly instead
        // of waiting for this callback.
        hasSurface = true;
        // If granted, the camera opens on the holder passed to this callback; if denied, the
        // settings dialog is offered instead.
        if (!permissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            Logger2.log("onGranted");
                            initCamera(holder);
                        }
                    }).onDenied(new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    showAuthDialog();
                }
            }).start();
        } else {
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Resets the flag so the next onResume waits for surfaceCreated again.
        hasSurface = false;
    }

    /**
     * Returns the scanned content to the caller and finishes.
     *
     * @param resultString The contents of the barcode.
     */
    protected void returnResult(String resultString) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("result", resultString);
        resultIntent.putExtras(bundle);
        Logger2.debug(TAG, resultString);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    public void toggleFlashlight(boolean isOpen) {
        try {
            // With no open camera the method returns early, and neither the UI nor flashOn
            // changes.
            Camera camera = CameraManager2.get().getCamera();
            if (camera == null) {
                return;
            }
            String umeng_ak;

            // If getParameters, setParameters or startPreview throws, the catch only logs it and
            // flashOn keeps its old value. When turning the torch on, the icon and text have
            // already switched by then.
            if (isOpen) {
                flashIcon.setImageResource(R.drawable.up_flash_on);
                flashText.setText(R.string.flash_text_close);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
                umeng_ak = "APP_打开手电";
            } else {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                flashIcon.setImageResource(R.drawable.up_flash_off);
                flashText.setText(R.string.flash_text_open);
                umeng_ak = "APP_关闭手电";
            }
            // A single click event is logged, named after whichever branch ran.
            UbtUtil.addClickBtn("APP_扫码开锁页", umeng_ak, "", null);
            flashOn = isOpen;
        } catch (Exception e) {
            Logger2.error(TAG, "camera toggle light error", e);
        }
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // On an IOException or RuntimeException from openDriver the error is only logged, and
            // no decode handler is created.
            CameraManager2.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            Logger2.error(TAG, "open camera driver error!", ioe);
            return;
        } catch (RuntimeException e) {
            Logger2.error(TAG, "init camera error!", e);
            return;
        }
        // Repeated calls while a handler exists reuse it rather than starting a second one.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    private void showAuthDialog() {
        // Showing a dialog on a finishing activity is skipped, since its window may already be
        // going away.
        if (isFinishing()) {
            return;
        }

        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setTitle(getString(R.string.auth_title));
        builder.setMessage(getString(R.string.auth_msg));
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(getString(R.string.auth_set), new DialogInterface.OnClickListener() {

            private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!doubleTapGuard.isNotDoubleTap()) {
                    return;
                }
                dialog.dismiss();
                // Sends the user to this app's settings page, where the camera permission can be
                // granted.
                AppSettingsHelper.openAppSettings(CaptureActivity.this);
            }
        });
        // A new builder is prepared on every call, but a dialog is created and shown only when
        // none is currently showing.
        if (null == authDialog || !authDialog.isShowing()) {
            authDialog = builder.create();
            authDialog.show();
        }
    }

    /**
     * Initialize the {@link MediaPlayer} for the scan sound
     */
    private void initBeepSound() {
        // The player is built at most once, and only when the beep is enabled.
        if (playBeepEnabled && beepPlayer == null) {
            // While this activity is in front, the volume keys adjust the music stream that the
            // beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                // Both channels are set to 0.1 of full volume.
                beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                beepPlayer.prepare();
            } catch (Exception e) {
                try {
                    file.close();
                } catch (Exception ignored) {
                }
                beepPlayer.release();
                beepPlayer = null;
            }
        }
    }

    /**
     * Play beep sound and vibrator when scan is done
     */
    private void playBeepAndVibrate() {
        // The beep and the vibration are decided separately. Vibration lasts 200 ms whether or not
        // a beep plays.
        if (playBeepEnabled && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getApplicationContext()
                    .getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * Reports the torch state from the last successful toggleFlashlight call.
     */
    public boolean isFlashOn() {
        return flashOn;
    }
}
