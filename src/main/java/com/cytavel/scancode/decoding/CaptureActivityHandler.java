/*
 * Runs on the UI thread and drives the scan loop. It starts the camera preview and a decode
 * thread, asks the camera for preview frames aimed at that thread's handler, and reacts to the
 * results the decode thread posts back. A three-value state gates the loop: PREVIEW while frames
 * are being decoded, SUCCESS after a hit until the preview is restarted, and DONE after shutdown.
 * When auto focus is enabled, focus callbacks also request frames, and the time of the last such
 * request decides whether a failed decode asks for the next frame itself. quitSynchronously stops
 * the camera and the decode thread.
 */
package com.cytavel.scancode.decoding;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.scancode.R;
import com.cytavel.scancode.ScanCodeConstants;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager2;
import com.cytavel.scancode.view.ViewfinderResultPointCallback;

import java.util.Vector;

/**
 * 新扫码框架的handler
 */
@SuppressWarnings({"WeakerAccess", "unchecked"})
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class
            .getSimpleName();
    // Window in milliseconds after a focus-driven frame request. Within it, a failed decode
    // requests the next frame itself; after it, that is left to the next focus message.
    private static final long PREVIEW_DELAY_MS = 1000L;

    private final ScanCodeView scanCodeView;
    private final DecodeThread decodeThread;
    private State state;
    private boolean autoFocusEnabled;
    private long lastFocusTime;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(ScanCodeView scanCodeView,
                                  Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {

        CameraManager2.get().startPreview();
        this.scanCodeView = scanCodeView;
        decodeThread = new DecodeThread(scanCodeView, decodeFormats,
                characterSet, new ViewfinderResultPointCallback(
                scanCodeView.getViewfinderView()));
        decodeThread.start();
        // Set to SUCCESS so the startPreview call below passes its state check and moves the loop
        // to PREVIEW.
        state = State.SUCCESS;
        // Start ourselves capturing previews and decoding.
        startPreview();
    }

    private void trackScanEvent() {
        if (scanCodeView != null
                && scanCodeView.getTracker() != null) {

            scanCodeView.getTracker().trackEvent(ScanCodeConstants.EVENT_SCAN_FREQUENCY);
        }
    }

    private void startPreview() {
        // Acts only from SUCCESS, so a restart_preview during an active preview or after DONE does
        // nothing and queues no duplicate frame request.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            trackPreviewEvent();
            // Start the DecodeThread looking for barcodes
            CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            CameraManager2.get().requestAutoFocus(this, R.id.auto_focus);
            scanCodeView.getViewfinderView().drawViewfinder();
            scanCodeView.onPreviewReady();
        }
    }

    private void trackPreviewEvent() {
        if (scanCodeView != null
                && scanCodeView.getTracker() != null) {

            scanCodeView.getTracker().trackEvent(ScanCodeConstants.EVENT_PREVIEW_READY);
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.auto_focus) {
            // Focus is re-requested only while previewing, so the focus loop ends once a decode
            // succeeds or the handler quits.
            if (state == State.PREVIEW) {
                CameraManager2.get().requestAutoFocus(this,
                        R.id.auto_focus);
            }
        } else if (message.what == R.id.restart_preview) {
            startPreview();
        } else if (message.what == R.id.decode_succeeded) {
            // Leaving PREVIEW stops the auto-focus loop. Scanning resumes only through a
            // restart_preview message, which calls startPreview.
            state = State.SUCCESS;
            // Decode time in milliseconds that the decode thread attached; it reads as 0 when the
            // message carries none.
            long speed = message.getData().getLong("decode_speed", 0);
            scanCodeView.handleDecode((Result) message.obj, speed);
        } else if (message.what == R.id.decode_failed) {
            // Example with auto focus on: after a focus request at t=0, a failure at t=400 gives
            // 400 < 1000, so a frame is requested here. A failure at t=1200 returns instead.
            state = State.PREVIEW;
            // With auto focus on, once the delay has passed the next frame is requested by the focus message
            if (autoFocusEnabled
                    && (System.currentTimeMillis() - lastFocusTime >= PREVIEW_DELAY_MS))
                return;
            // Continue trying to decode
            CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
        } else if (message.what == R.id.auto_focus_message) {
            // Focus callbacks feed frames only when auto focus is enabled; otherwise the
            // decode_failed branch alone keeps the loop going.
            if (!autoFocusEnabled)
                return;
            if (state == State.PREVIEW) {
                // Recorded so decode_failed can tell how long ago this path last requested a
                // frame.
                lastFocusTime = System.currentTimeMillis();
                // Continue trying to decode
                CameraManager2.get().requestPreviewFrame(decodeThread.getHandler(),
                        R.id.decode);

            }
        } else if (message.what == R.id.scan_frequency_log) {
            trackScanEvent();
        } else if (message.what == R.id.scan_product_query) {
            Log.d(TAG, "Got product query message");
            String barcode = (String) message.obj;
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(barcode));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        } else if (message.what == R.id.decode_multi_succeeded) {
            state = State.SUCCESS;
            long speed = message.getData().getLong("decode_speed", 0);
            scanCodeView.handleMultiDecode((Result[]) message.obj,
                    speed);

        }
    }

    public void quitSynchronously() {
        // With DONE set, later auto_focus and restart_preview messages no longer request focus or
        // frames.
        lastFocusTime = 0;
        state = State.DONE;
        CameraManager2.get().stopPreview();
        // The quit message makes the decode handler stop its looper, which lets the decode
        // thread's run return so the join below can finish.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second; should be enough time
            decodeThread.join(500L);
        } catch (Exception e) {
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_multi_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * @param autoFocusEnabled the autoFocusEnabled to set
     */
    public void setAutoFocusEnabled(boolean autoFocusEnabled) {
        // Read by the decode_failed and auto_focus_message branches to choose which path requests
        // the next frame.
        this.autoFocusEnabled = autoFocusEnabled;
    }
}
