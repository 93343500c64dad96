package com.cytavel.bundlelibrary.business.scancode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.cytavel.scancode.camera.CameraManager2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Drives a capture screen's scanning: starts the camera preview, hands each preview frame to a
 * decode thread (zxing) and, on a code, gives it to {@link Page#handleDecodeResult}. A
 * frame without a code asks for the next one; auto focus is re-armed while previewing.
 */
public final class CaptureActivityHandler extends Handler {

    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;
    static final int MSG_AUTO_FOCUS = 4;

    /** A scan page: the base library's and the Bifrost scan plugin's CaptureActivity. */
    public interface Page {
        void drawViewfinder();

        void handleDecodeResult(Result rawResult, Bitmap barcode);
    }

    private final Page activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean previewing;

    public CaptureActivityHandler(Page activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        hints.put(DecodeHintType.CHARACTER_SET, characterSet != null ? characterSet : "UTF8");
        reader.setHints(hints);
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    Result result = decode(reader, (byte[]) msg.obj, msg.arg1, msg.arg2);
                    if (result != null) {
                        CaptureActivityHandler.this.obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
                    } else {
                        CaptureActivityHandler.this.sendEmptyMessage(MSG_DECODE_FAILED);
                    }
                }
            }
        };
        CameraManager2.get().startPreview();
        startPreview();
    }

    private static Result decode(MultiFormatReader reader, byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        try {
            PlanarYUVLuminanceSource source = CameraManager2.get().buildLuminanceSource(data, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void startPreview() {
        previewing = true;
        CameraManager2.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        CameraManager2.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_AUTO_FOCUS:
                if (previewing) {
                    CameraManager2.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                if (previewing) {
                    previewing = false;
                    activity.handleDecodeResult((Result) message.obj, null);
                }
                break;
            case MSG_DECODE_FAILED:
                if (previewing) {
                    CameraManager2.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the preview and the decode thread and drops every message still queued, so no result
     * reaches the screen after it paused.
     */
    public void quit() {
        previewing = false;
        CameraManager2.get().stopPreview();
        decodeThread.quit();
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }
}
