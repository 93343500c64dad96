/*
 * Hosts a camera preview surface and a viewfinder overlay for reading barcodes and QR codes, and
 * wraps camera permission, opening and closing the camera, decode results, torch, beep and
 * vibration in one view. On the main thread, onScanResume either registers this view as the
 * surface callback or starts the camera at once; surfaceCreated checks the CAMERA permission and
 * either shows a custom explanation dialog or calls startCamera. startCamera opens the driver
 * through the CameraManager2 singleton and creates the CaptureActivityHandler, which getHandler
 * exposes and which the decode paths reach through handleDecode or handleMultiDecode. Those
 * methods report to the listeners and, on success, may stop the preview and draw result points.
 * onScanPause drops the handler and closes the camera on a private worker thread, guarded by the
 * paused flag so a quick resume cancels the close, and onScanDestroy releases the sensor, thread,
 * overlay and player.
 */
package com.cytavel.scancode;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.scancode.decoding.CaptureActivityHandler;
import com.cytavel.scancode.entity.ScanResult;
import com.cytavel.scancode.helper.ScanResultTransformer;
import com.cytavel.scancode.view.ViewfinderView;
import com.caltalor.hzk.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.checker.StandardChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 识别二维码/条形码view
 *
 */
public class ScanCodeView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "ScanCode";

    /**
     * Applied to both channels of the beep player in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Length of each vibration in playBeepAndVibrate.
     */
    private static final long VIBRATE_DURATION_MS = 200L;

    /**
     * 扫描结果点的大小
     */
    public static final int RESULT_BITMAP_WIDTH = 36;
    /**
     * Each result-point bitmap is drawn at this width and height by showResultPoints, whatever the
     * size of the decoded drawable.
     */
    public static final int RESULT_BITMAP_HEIGHT = 36;

    /**
     * Looked up in onScanResume rather than initView, so it stays null until the first resume;
     * startCamera only resizes it when it is non-null.
     */
    private SurfaceView surfaceView;

    /**
     * True between surfaceCreated and surfaceDestroyed; onScanResume uses it to choose between
     * waiting for the surface callback and starting the camera directly.
     */
    private boolean hasSurface;
    /**
     * Created at most once per resume cycle in startCamera, quit and cleared in onScanPause,
     * cleared again in onScanDestroy; getHandler returns it, so restartPreview messages go to it.
     */
    private CaptureActivityHandler captureHandler;
    private ViewfinderView viewfinderView;

    private MediaPlayer mediaPlayer;
    /**
     * Recomputed from the ringer mode on every onScanResume, so a value set by setSoundOn lasts
     * only until the next resume.
     */
    private boolean playBeep;
    /**
     * onScanResume sets this back to true each time, so setVibrate(false) only holds if it is
     * called after the resume.
     */
    private boolean vibrate;

    /**
     * 提示文字
     */
    private String labelText;

    /**
     * 自动开启手电筒
     */
    private boolean autoLight;

    /**
     * Changed only after the flash mode has been applied without an exception, or by
     * resetLightState on pause.
     */
    private boolean lightOn = false;
    /**
     * Compared with the first light-sensor value, which Android reports in lux; readings at or
     * below it turn the torch on.
     */
    private int lightThreshold = 10;

    /**
     * Kept so that a repeated surfaceCreated can dismiss the previous dialog before a new one is
     * built.
     */
    private AlertDialog permissionDialog;
    /**
     * Set when the user confirms the dialog; the next onScanResume clears it and neither attaches
     * the surface callback nor starts the camera, leaving that to the grant callback.
     */
    private boolean pendingPermissionRequest = false;
    private StandardChecker permissionChecker = new StandardChecker();

    /**
     * 支持的扫码格式
     */
    private Vector<BarcodeFormat> decodeFormats;
    /**
     * Reset to null with decodeFormats on every resume; both are read only when startCamera
     * constructs a new CaptureActivityHandler.
     */
    private String characterSet;

    /**
     * Assigned only when auto light is first enabled, hence the null checks before unregistering.
     */
    private SensorManager sensorManager;
    private ScanCodeConstants tracker;

    /**
     * Started in the constructor and used only for closing the camera on pause; onScanDestroy
     * quits it and nothing restarts it.
     */
    private final HandlerThread scanThread = new HandlerThread("scanCodeThread");
    private final Handler workHandler;
    /**
     * Starts true; pause sets it true and resume false, and the queued close checks it when it
     * runs, so a resume that arrives first keeps the camera open.
     */
    private final AtomicBoolean paused = new AtomicBoolean(true);
    /**
     * Only stored and reported by isFullScreenScanEnable; setScanViewType(1) also sets it.
     */
    private boolean fullScreenScan = false;
    /**
     * Read only by handleDecode when scanResultType is 1, to pick toScanResultSafely over
     * toScanResult.
     */
    private boolean altDecodeMode = false;
    /**
     * When true, exceptions from closing the camera during pause are caught and tracked; when
     * false they propagate on the worker thread.
     */
    private boolean closeDriverOnPause = false;
    /**
     * When true, playBeepAndVibrate returns before checking playBeep or vibrate.
     */
    private boolean disableSoundAndVibration = false;
    /**
     * The value 1 selects the full-screen viewfinder; any other value shows the normal one.
     */
    private int scanViewType = 0;
    /**
     * 0 treats any non-empty text as success, 1 converts results to points and draws them, and
     * every other value reports failure; 2 also turns on handler autofocus and an 800 ms focus
     * interval.
     */
    private int scanResultType = 0;

    /**
     * Checked by getBeepResId when the player is built; setSoundResId replaces it.
     */
    private int beepResId = R.raw.beep;

    /**
     * With null attributes, initView skips the styled attributes, so auto light stays off and no
     * label is set.
     */
    public ScanCodeView(Context context) {
        this(context, null);
    }

    public ScanCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs before the worker thread starts; it touches nothing that needs workHandler,
     * which can only be assigned after the looper exists.
     */
    public ScanCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化View
        initView(attrs);

        scanThread.start();
        workHandler = new Handler(scanThread.getLooper());
    }

    /**
     * Registers the single shared listener instance, so unregistering it in setAutoLight(false) or
     * onScanDestroy removes it.
     */
    private void registerLightSensor() {
        sensorManager = (SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorManager.registerListener(lightSensorListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 扫描结果回调
     */
    public interface ScanCodeListener {

        /**
         * Passed as the code argument to both ScanCodeListener and SpeedListener callbacks;
         * FAILURE_CODE is sent with whatever text was decoded.
         */
        int SUCCESS_CODE = 0;
        int FAILURE_CODE = -1;

        /**
         * 解析回调
         * @param code 解析结果
         * @param result 解析结果数据
         */
        void onScanCode(int code, String result);

        /**
         * 解析回调
         * @param code 解析结果
         * @param results 解析结果数据
         */
        void onMultiScanCode(int code, List<String> results);
    }

    /**
     * 解码回调
     */
    public interface SpeedListener {

        /**
         * 解析回调
         * @param code 解析结果
         * @param timestamp 解析耗时
         */
        void onDecodeResult(int code, long timestamp);

        /**
         * 解析回调
         * @param code 解析结果
         * @param result 解析结果数据
         * @param timestamp 解析耗时
         */
        void onDecodeResult(int code, String result, long timestamp);
    }

    /**
     * Called from the dialog buttons and the runtime permission callbacks in surfaceCreated;
     * onPermissionCancel fires both for the cancel button and for a system denial.
     */
    public interface CameraPermissionListener {
        /**
         * 用户授权打开相机
         */
        void onPermissionGranted();

        /**
         * 用户拒绝打开相机
         */
        void onPermissionCancel();
    }

    /**
     * Notified after a successful torch change, and with false from resetLightState on pause even
     * though no camera call is made there.
     */
    public interface ToggleLightListener {
        void onLightToggled(boolean on);
    }

    /**
     * Fired by onPreviewReady, which this view only forwards.
     */
    public interface PreviewReadyListener {
        void onPreviewReady();
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read only for XML inflation; isAutoLight defaults to false and a
            // missing labelText gives null.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ScanCodeView);
            autoLight = typedArray.getBoolean(R.styleable.ScanCodeView_isAutoLight, false);
            labelText = typedArray.getString(R.styleable.ScanCodeView_labelText);
            typedArray.recycle();
        }
        // The layout must be inflated into this view before findViewById, and viewfinderView must
        // exist before setLabelText below uses it.
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_scan_code, this);
        CameraManager2.init(getContext());
        viewfinderView = findViewById(R.id.scanCodeView);

        hasSurface = false;

        // Enabling here registers the sensor before any camera is open; readings then reach
        // toggleLight, which returns early until a camera exists.
        setAutoLight(autoLight);
        if (!TextUtils.isEmpty(labelText)) {
            setLabelText(labelText);
        }

        if (tracker != null) {
            tracker.onViewInit();
        }
    }

    /**
     * Logs the state, opens the camera driver, creates the decode handler if there is none, and
     * sizes the preview surface to the camera resolution.
     */
    private void startCamera(SurfaceHolder holder) {
        boolean cameraPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);
        logTrack(ScanCodeConstants.EVENT_START_CAMERA,
                "handler!=null", String.valueOf(captureHandler != null),
                "hasPermission", String.valueOf(cameraPermission));
        // Opens the camera when no handler exists yet, whatever the permission state, or when the
        // CAMERA permission is granted.
        if (captureHandler == null || (permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA))) {
            try {
                CameraManager2.get().openDriver(holder);
            } catch (IOException ioe) {
                // Any failure to open returns before a handler is created, so getHandler stays
                // null and no decoding starts.
                UbtTracker.getInstance().track(new CustomUbtEvent("open Driver error" + ioe.getMessage(), "scan_exception"));
                Log.e(TAG, "open Driver error", ioe);
                return;
            } catch (RuntimeException e) {
                UbtTracker.getInstance().track(new CustomUbtEvent("init camera error: " + e.getMessage(), "scan_exception"));
                Log.e(TAG, "init camera error!", e);
                return;
            }
            logTrack(ScanCodeConstants.EVENT_CAMERA_OPENED);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
                // Autofocus is decided from scanResultType only when the handler is created; a
                // later setScanResultType does not change an existing handler.
                captureHandler.setAutoFocusEnabled(scanResultType == 2);
            }

            if (surfaceView != null) {
                // 设置surface尺寸与相机图片尺寸匹配
                Point cameraResolution = CameraManager2.get().getCameraResolution();
                if (cameraResolution != null) {
                    // The surface is given exactly the camera resolution in pixels, e.g. 1920 by
                    // 1080, regardless of this view's own size.
                    LayoutParams layoutParams = new LayoutParams(cameraResolution.x, cameraResolution.y);
                    surfaceView.setLayoutParams(layoutParams);
                }
            }
        }

    }

    /**
     * No-op until setTracker is called; most callers pass alternating name and value strings as
     * params.
     */
    private void logTrack(String event, String... params) {
        if (tracker != null) {
            tracker.track(event, params);
        }
    }

    /**
     * One-shot auto torch: the first reading at or below lightThreshold that actually turns the
     * torch on disables further automatic switching.
     */
    private SensorEventListener lightSensorListener = new SensorEventListener() {

        // Never reset, so after a pause turns the light off the sensor does not switch it back on
        // for this view.
        private boolean lightTriggered = false;

        @Override
        public void onSensorChanged(SensorEvent event) {
            try {
                float value = event.values[0];
                if (!lightTriggered && value <= lightThreshold) {
                    toggleLight(true);
                    // toggleLight returns without setting lightOn when no camera is open, e.g. a
                    // reading of 5 before the camera opens leaves lightTriggered false and the
                    // next reading retries.
                    if (lightOn) {
                        lightTriggered = true;
                    }
                }
            } catch (Exception ex) {
                UbtTracker.getInstance().track(new CustomUbtEvent("onSensorChanged()" + ex.getMessage(), "scan_exception"));
                Log.i(TAG, "auto light error ==> ", ex);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Sends a restart_preview message to the decode handler returned by getHandler; with no
     * handler, only the pending runnable is removed.
     */
    public void restartPreview() {
        //取消所有尚未执行完的Runnable
        removeCallbacks(restartPreviewRunnable);

        if (getHandler() != null) {
            Message restart = Message.obtain(getHandler(), R.id.restart_preview);
            restart.sendToTarget();
        }
    }

    private Runnable restartPreviewRunnable = new Runnable() {

        @Override
        public void run() {
            Log.i(TAG, "restartPreview 111");
            logTrack(ScanCodeConstants.EVENT_PREVIEW, "widowFocus", String.valueOf(hasWindowFocus()));
            // Without window focus nothing happens; the next focus gain schedules the runnable
            // again.
            if (hasWindowFocus()) {
                CameraManager2.get().startPreview();
                restartPreview();
                Log.i(TAG, "restartPreview 222");
            }
        }
    };

    /**
     * 扫描成功后，展示结果点
     */
    private void showResultPoints(List<ScanResult> scanResults) {
        Bitmap barcode;
        // More than one result uses the multi-result drawable, otherwise the single one; the
        // bitmap is decoded on every call.
        if (scanResults.size() > 1) {
            barcode = BitmapFactory.decodeResource(getResources(), R.drawable.result_points_multi);
        } else {
            barcode = BitmapFactory.decodeResource(getResources(), R.drawable.result_points);
        }
        viewfinderView.drawResultPoints(barcode, RESULT_BITMAP_WIDTH, RESULT_BITMAP_HEIGHT, scanResults);
    }

    /**
     * 需要手动调用此方法传入ResultClickListener
     */
    public void setResultClickListener(ViewfinderView.ResultClickListener resultClickListener) {
        viewfinderView.setResultClickListener(resultClickListener);
    }

    /**
     * 是否使用全屏扫描
     */
    public void enableFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    /**
     * 重启扫码
     */
    public void restartScan() {
        Log.i(TAG, "scan code restart scan!!!");
        logTrack(ScanCodeConstants.EVENT_RESTART_SCAN);
        // The restart is delayed 3000 ms when scanResultType is 0 and runs at once otherwise.
        scheduleRestartPreview();
    }

    private void resetLightState() {
        // Touches no camera: it only clears the flag and tells the listener, since pause closes
        // the camera on the worker thread anyway.
        lightOn = false;
        if (toggleLightListener != null) {
            toggleLightListener.onLightToggled(false);
        }
    }

    /**
     * 设置是否自动开启手电筒
     */
    public void setAutoLight(boolean autoLight) {
        this.autoLight = autoLight;
        if (autoLight) {
            registerLightSensor();
        } else {
            // Disabling before auto light was ever enabled finds no sensor manager and does
            // nothing.
            if (sensorManager != null) {
                sensorManager.unregisterListener(lightSensorListener);
            }
        }
    }


    private ToggleLightListener toggleLightListener;
    public void setOnToggleLightListener(ToggleLightListener toggleLightListener) {
        this.toggleLightListener = toggleLightListener;
    }

    public void toggleLight() {
        // Flips based on lightOn, which only changes after a successful toggle.
        toggleLight(!lightOn);
    }

    public void toggleLight(boolean on) {
        try {
            Camera camera = CameraManager2.get().getCamera();
            // With no open camera, neither lightOn nor the listener changes.
            if (camera == null) {
                return;
            }
            if (on) {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(p);   //设置相机参数
                // The preview is started again after switching the torch on; switching off leaves
                // the preview as it is.
                camera.startPreview();   //开启预览

                logTrack(ScanCodeConstants.EVENT_PREVIEW, "lightOn");
                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(true);
                }
            } else {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);//设置相机参数

                logTrack(ScanCodeConstants.EVENT_LIGHT_OFF, "lightOff");
                if (toggleLightListener != null) {
                    toggleLightListener.onLightToggled(false);
                }
            }

            // Reached only if every camera call and the listener succeeded; any exception leaves
            // lightOn at its previous value.
            lightOn = on;
        } catch (Exception ex) {
            UbtTracker.getInstance().track(new CustomUbtEvent("camera toggle light error:" + ex.getMessage(), "scan_exception"));
            Log.e(TAG, "camera toggle light error", ex);
        }
    }

    /**
     * 设置自动开启手电筒的阈值
     */
    public void setLightValue(int lightValue) {
        // For example 30 makes any reading at or below 30 lux trigger the torch; only the
        // auto-light listener reads it.
        this.lightThreshold = lightValue;
    }


    /**
     * 设置扫码识别文字说明（提示）
     */
    public void setLabelText(String label) {
        if (label == null) {
            label = "";
        }
        labelText = label;
        // The second argument is true for any scanResultType other than 0 at the moment of the
        // call; when called from initView it is always false.
        viewfinderView.setLabelText(label, scanResultType != 0);
    }

    private ScanCodeListener scanCodeListener;
    private SpeedListener speedListener;
    private PreviewReadyListener previewReadyListener;

    /**
     * 解析结果回调
     */
    public void setOnScanCodeListener(ScanCodeListener listener) {
        scanCodeListener = listener;
    }

   public void setSpeedListener(SpeedListener speedListener) {
        this.speedListener = speedListener;
    }

    public void setOnPreviewReadyListener(PreviewReadyListener listener) {
      this.previewReadyListener = listener;
    }

    /**
     * 处理解析结果
     */
    public void handleDecode(Result result, long timeCost) {
        // Beep and vibration come before the result is checked, so they also happen for failures.
        playBeepAndVibrate();
        String text = result.getText();

        boolean success;
        if (scanResultType == 0) {
            // An empty text gives FAILURE_CODE, but the text is still passed to both listeners.
            success = !TextUtils.isEmpty(text);
        } else if (scanResultType == 1) {
            ScanResult scanResult;
            if (altDecodeMode) {
                scanResult = ScanResultTransformer.toScanResultSafely(result, CameraManager2.get().getCameraResolution());
            } else {
                scanResult = ScanResultTransformer.toScanResult(result, CameraManager2.get().getCameraResolution());
            }
            success = scanResult != null;
            if (success) {
                // On success the preview stops and one result point is drawn; scanning resumes
                // only through restartScan, restartPreview or a focus change.
                stopDecoding();
                showResultPoints(Collections.singletonList(scanResult));
            }
        } else {
            // Any type other than 0 or 1, including 2, reports FAILURE_CODE with the decoded text.
            success = false;
        }

        // The speed listener is called before the scan listener, both with the same code and text.
        if (speedListener != null) {
            speedListener.onDecodeResult(success ? ScanCodeListener.SUCCESS_CODE : ScanCodeListener.FAILURE_CODE, text, timeCost);
        }

        if (scanCodeListener != null) {
            scanCodeListener.onScanCode(success ? ScanCodeListener.SUCCESS_CODE : ScanCodeListener.FAILURE_CODE, text);
        }
    }

    /**
     * All-or-nothing: if any result cannot be converted the whole batch fails, e.g. three results
     * with the second unconvertible gives FAILURE_CODE and a list holding only the first text.
     */
    public void handleMultiDecode(Result[] results, long timeCost) {
        playBeepAndVibrate();
        List<ScanResult> scanResults = new ArrayList<>();
        List<String> decodeResults = new ArrayList<>();

        boolean codeStatus = true;
        for (Result result : results) {
            // Always uses toScanResult, regardless of altDecodeMode.
            ScanResult scanResult = ScanResultTransformer.toScanResult(result, CameraManager2.get().getCameraResolution());
            if (scanResult == null) {
                codeStatus = false;
                break;
            } else {
                scanResults.add(scanResult);
                decodeResults.add(scanResult.getText());
            }
        }

        if (speedListener != null) {
            speedListener.onDecodeResult(codeStatus ? ScanCodeListener.SUCCESS_CODE : ScanCodeListener.FAILURE_CODE, timeCost);
        }

        if (scanCodeListener != null) {
            scanCodeListener.onMultiScanCode(codeStatus ? ScanCodeListener.SUCCESS_CODE : ScanCodeListener.FAILURE_CODE, decodeResults);
        }

        // An empty results array counts as success, stopping the preview and drawing an empty
        // point list.
        if (codeStatus) {
            stopDecoding();
            showResultPoints(scanResults);
        }

    }

    /**
     * 处理相机预览
     */
    public final void onPreviewReady() {
            if (previewReadyListener != null) {
                previewReadyListener.onPreviewReady();
            }
    }

    private void stopDecoding() {
        logTrack(ScanCodeConstants.EVENT_STOP_DECODING);
        // Only the preview stops; the camera and the decode handler stay as they are.
        CameraManager2.get().stopPreview();
    }

    private CameraPermissionListener cameraPermissionListener;
    public void setCameraPermissionListener(CameraPermissionListener cameraPermissionListener) {
        this.cameraPermissionListener = cameraPermissionListener;
    }

    /**
     * 当扫码界面被销毁时，调用onScanDestroy
     * */
    public void onScanDestroy() {
        // Runs before the worker thread quits; if the camera is already closed, toggleLight finds
        // no camera and returns.
        toggleLight(false);
        if (sensorManager != null) {
            sensorManager.unregisterListener(lightSensorListener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // quitSafely still runs messages already due, such as a queued camera close, while
            // quit drops them.
            scanThread.quitSafely();
        } else {
            scanThread.quit();
        }

        removeCallbacks(restartPreviewRunnable);
        // Only the reference is dropped here; quitSynchronously runs in onScanPause.
        if (captureHandler != null) {
            captureHandler = null;
        }

        viewfinderView.release();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 在主线程调用
     */
    public void onScanPause() {
        logTrack(ScanCodeConstants.EVENT_PAUSE, "handler!=null", String.valueOf(captureHandler != null));

        // Marks the view paused before the close is queued, so the queued close sees true unless a
        // resume intervenes.
        paused.compareAndSet(false, true);
        if (captureHandler != null) {
            // The handler is quit on the calling thread before the camera is closed on the worker
            // thread.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        // Closing runs on scanThread; after onScanDestroy has quit that thread, Handler.post does
        // not run the task.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                if (paused.get()) {
                    logTrack(ScanCodeConstants.EVENT_CLOSE_CAMERA);
                    closeDriver();
                }
            }

            private void closeDriver() {
                if (closeDriverOnPause) {
                    try {
                        CameraManager2.get().closeDriver();
                    } catch (Exception ex) {
                        UbtTracker.getInstance().track(new CustomUbtEvent("closeDriver error" + ex.getMessage(), "scan_exception"));
                        ex.printStackTrace();
                    }
                } else {
                    CameraManager2.get().closeDriver();
                }
            }
        });

        // Light state is reset at once, while the camera itself closes later on the worker thread.
        resetLightState();
    }

    /**
     * 在主线程调用
     */
    public void onScanResume() {
        // Clearing paused and removing queued work together cancel a close posted by an
        // immediately preceding pause.
        paused.compareAndSet(true, false);
        workHandler.removeCallbacksAndMessages(null);

        surfaceView = findViewById(R.id.surface_view);
        logTrack(ScanCodeConstants.EVENT_RESUME,
                "surfaceView=null", String.valueOf(surfaceView == null),
                "handler=null", String.valueOf(captureHandler == null),
                "hasSurface", String.valueOf(hasSurface),
                "requestPermission", String.valueOf(pendingPermissionRequest));
        // Without the surface view the method returns before the beep, vibration and format
        // settings are refreshed.
        if (surfaceView == null) {
            return;
        }
        SurfaceHolder surfaceHolder = surfaceView.getHolder();

        // A pending permission request skips camera start; an existing handler or missing surface
        // waits for surfaceCreated; otherwise the existing surface is used to start the camera
        // now.
        if (pendingPermissionRequest) {
            logTrack(ScanCodeConstants.EVENT_PERMISSION_RETURN);
            pendingPermissionRequest = false;
        } else if (captureHandler != null || !hasSurface) {
            logTrack(ScanCodeConstants.EVENT_SURFACE_ATTACH);
            surfaceHolder.addCallback(this);
            // This call is deprecated and ignored on Android 3.0 and later, where the buffer type
            // is set automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            startCamera(surfaceHolder);
        }

        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager)getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal, i.e. silent or vibrate, turns the beep off and
        // overrides setSoundOn.
        if (audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    /**
     * 获得窗口焦点时重启预览
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain reschedules the preview restart, replacing any restart still pending.
        if (hasWindowFocus()) {
            scheduleRestartPreview();
        }
    }

    private void scheduleRestartPreview() {
        removeCallbacks(restartPreviewRunnable);
        // Removing first keeps at most one restart pending; the delay is 3000 ms for type 0 and
        // none otherwise.
        postDelayed(restartPreviewRunnable, scanResultType == 0 ? 3000L : 0L);
    }

    /**
     * 播放声音初始化
     */
    private void initBeepSound() {
        // The player is built once; if the beep is off at the first resume, it is built on a later
        // resume where the beep is on.
        if (playBeep && mediaPlayer == null) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                // Lets the activity's volume keys control the music stream the beep plays on.
                activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            }

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(getBeepResId());
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (Exception e) {
                // Any setup failure leaves mediaPlayer null, so later beeps are skipped without
                // error.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void setSoundOn(boolean flag) {
        AudioManager mAudioService = (AudioManager)getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The flag is honoured only under the normal ringer mode; in silent mode the beep stays
        // off whatever is passed.
        if (mAudioService == null || mAudioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            playBeep = flag;
        } else {
            playBeep = false;
        }
    }

    private void playBeepAndVibrate() {
        if (disableSoundAndVibration) return;
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            // Vibrator.vibrate requires the VIBRATE permission.
            Vibrator vibrator = (Vibrator) (getContext().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE));
            vibrator.vibrate(VIBRATE_DURATION_MS);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mp.seekTo(0);
        }
    };

    private int getBeepResId() {
        try {
            // Opening and closing the stream probes that the resource exists; any failure falls
            // back to the default beep.
            getResources().openRawResource(beepResId).close();
            return beepResId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return R.raw.beep;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        // Size changes are only logged; the surface is sized once in startCamera.
        Log.d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (!hasSurface) {
            hasSurface = true;
        }

        // Without the CAMERA permission, a custom dialog explains the request before the system
        // prompt; with it, the camera starts at once.
        boolean cameraPermission = permissionChecker.hasPermission(getContext(), Manifest.permission.CAMERA);
        logTrack(ScanCodeConstants.EVENT_SURFACE_CREATED, "permission", String.valueOf(cameraPermission));

        if (!cameraPermission) {
            // A dialog from an earlier surfaceCreated is closed before a new one is built.
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }

            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scan_code_permission, null);

            permissionDialog = new AlertDialog.Builder(getContext()).create();
            permissionDialog.setCanceledOnTouchOutside(false);
            // Neither back nor outside touches close it, so only the two buttons do.
            permissionDialog.setCancelable(false);
            // show() comes before setContentView so the custom view replaces the dialog's built-in
            // layout.
            permissionDialog.show();
            Window window = permissionDialog.getWindow();
            if (window != null) {
                window.setContentView(view);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.dimAmount = 0.5f;

                    layoutParams.horizontalMargin = 0;
                    Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
                    Point point = new Point();
                    defaultDisplay.getSize(point);
                    // The dialog is 152 pixels narrower than the display, e.g. 1080 gives 928.
                    layoutParams.width = point.x - 152;

                    window.setAttributes(layoutParams);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    window.setBackgroundDrawable(null);
                }
            }

            Button cancel = view.findViewById(R.id.scan_permission_cancel);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 去除按钮默认的阴影
                cancel.setStateListAnimator(null);
            }
            cancel.setOnClickListener(new OnClickListener() {

                // Each button has its own guard; taps for which isNotDoubleTap returns false are
                // ignored.
                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!guard.isNotDoubleTap()) {
                        return;
                    }
                    // Cancelling only dismisses and reports; the camera is not started.
                    permissionDialog.dismiss();
                    if (cameraPermissionListener != null) {
                        cameraPermissionListener.onPermissionCancel();
                    }
                }
            });

            Button confirm = view.findViewById(R.id.scan_permission_confirm);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 去除按钮默认的阴影
                confirm.setStateListAnimator(null);
            }
            confirm.setOnClickListener(new OnClickListener() {

                private final DoubleTapGuard guard = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!guard.isNotDoubleTap()) {
                        return;
                    }
                    permissionDialog.dismiss();
                    // Set before the system request so the next onScanResume does not also start
                    // the camera.
                    pendingPermissionRequest = true;
                    AndPermission.with(getContext()).runtime().permission(Manifest.permission.CAMERA)
                            .onGranted(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Camera permission granted.
                                    logTrack(ScanCodeConstants.EVENT_PERMISSION_GRANTED);
                                    // Uses the holder from this surfaceCreated call to open the
                                    // camera once the permission is granted.
                                    startCamera(surfaceHolder);
                                    if (cameraPermissionListener != null) {
                                        cameraPermissionListener.onPermissionGranted();
                                    }
                                }
                            })
                            .onDenied(new Action<List<String>>() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Camera permission denied.
                                    logTrack(ScanCodeConstants.EVENT_PERMISSION_DENIED);
                                    // A denial is reported the same way as the cancel button.
                                    if (cameraPermissionListener != null) {
                                        cameraPermissionListener.onPermissionCancel();
                                    }
                                }
                            })
                            .start();
                }
            });


        } else {
            startCamera(surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        logTrack(ScanCodeConstants.EVENT_SURFACE_DESTROYED);
        // Only the flag changes; the camera is closed by onScanPause, not here.
        hasSurface = false;
    }

    /**
     * 扫码方式
     */
    public void setScanResultType(int scanResultType) {
        this.scanResultType = scanResultType;
        if (scanResultType == 2) {
            // The interval is set on the camera singleton only for type 2; other values leave any
            // earlier interval in place.
            CameraManager2.get().setAutoFocusInterval(800L);
        }
    }

    /**
     * 获取当前扫码方式
     */
    public int getScanResultType() {
        return scanResultType;
    }

    /**
     * 扫描框样式
     */
    public void setScanViewType(int scanViewType) {
        this.scanViewType = scanViewType;
        // Setting 1 also enables full-screen scanning, but other values do not clear it, so 1
        // followed by 0 keeps isFullScreenScanEnable true.
        if (scanViewType == 1) {
            enableFullScreenScan(true);
        }
        viewfinderView.enableFullScreen(scanViewType == 1);
    }

    /**
     * 获取当前扫码样式
     */
    public int getScanViewType() {
        return scanViewType;
    }

    /**
     * 获取解码Handler
     */
    @Override
    public CaptureActivityHandler getHandler() {
        // Overrides View.getHandler to return the decode handler instead of the UI handler; null
        // while no camera has been started.
        return captureHandler;
    }

    public boolean isFullScreenScanEnable() {
        return fullScreenScan;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public void setTracker(ScanCodeConstants tracker) {
        // Only events logged after this call are tracked.
        this.tracker = tracker;
    }

    public ScanCodeConstants getTracker() {
        return tracker;
    }

    public void setSoundResId(int resId) {
        // Used only when initBeepSound builds the player, so it must be set before the first
        // resume that builds one.
        beepResId = resId;
    }

    public boolean isLightOpen() {
        return lightOn;
    }

    public void setDisableSoundAndVibration(boolean disableSoundAndVibration) {
        this.disableSoundAndVibration = disableSoundAndVibration;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setAbOpt(Boolean altDecodeMode) {
        // A null argument throws NullPointerException on unboxing.
        this.altDecodeMode = altDecodeMode;
    }

    public void setAbOptCloseDriver(Boolean enable) {
        // A null argument throws NullPointerException on unboxing.
        this.closeDriverOnPause = enable;
    }
}
