/*
 * Runs on the decode thread's looper and turns each preview frame into a result for the view's
 * handler. A decode message carries the raw frame bytes, width and height. The frame is rotated a
 * quarter turn, made into a luminance source by the camera manager, binarized, and then read
 * either as one code of any hinted format or as several QR codes, depending on the view's scan
 * result type. For types 0 to 2, a frame that passes the input checks is answered with
 * decode_failed, decode_succeeded or decode_multi_succeeded, and successes carry the elapsed time.
 * Exceptions are also answered with decode_failed. A quit message stops the looper.
 */
package com.cytavel.scancode.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.scancode.R;
import com.cytavel.scancode.ScanCodeView;
import com.cytavel.scancode.camera.CameraManager2;

import java.util.Hashtable;

/**
 * 新扫码的解码处理类
 */
@SuppressWarnings("ALL")
final class DecodeHandler extends Handler {

    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final ScanCodeView scanCodeView;
    /**
     * Its hints are set once in the constructor, so decodeWithState reuses them for every frame.
     */
    private final MultiFormatReader multiFormatReader;
    private final QRCodeMultiReader qrCodeMultiReader;
    /**
     * Passed explicitly to decodeMultiple, which takes its hints on each call.
     */
    private Hashtable<DecodeHintType, Object> hints;

    DecodeHandler(ScanCodeView scanCodeView,
                  Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        // 解码参数
        multiFormatReader.setHints(hints);
        qrCodeMultiReader = new QRCodeMultiReader();
        this.scanCodeView = scanCodeView;
        this.hints = hints;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.id.decode) {
            // The frame is taken as width arg1 and height arg2.
            decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
        } else if (msg.what == R.id.quit) {
            // Quitting ends Looper.loop in the decode thread so its run method returns; messages
            // still in the queue are not handled.
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    /**
     * 计算解码耗时并附加到消息中
     *
     * @param message 要附加耗时的消息
     * @param start   解码开始时间
     * @return 解码耗时
     */
    private long attachDecodeSpeed(Message message, long start) {
        // Example: a start of 1000 and a current time of 1045 give 45 ms, stored under
        // decode_speed, the key the UI handler reads back.
        long speed = System.currentTimeMillis() - start;
        Bundle speedBundle = new Bundle();
        speedBundle.putLong("decode_speed", speed);
        message.setData(speedBundle);
        return speed;
    }

    private Result decodeSingle(BinaryBitmap bitmap) {
        Result rawResult = null;
        try {
            return multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {
            // continue
        } finally {
            // Runs on both success and failure, clearing the reader's per-decode state before the
            // next frame.
            multiFormatReader.reset();
        }
        return rawResult;
    }

    private Result[] decodeMultiple(BinaryBitmap bitmap) {
        try {
            return qrCodeMultiReader.decodeMultiple(bitmap, hints);
        } catch (ReaderException e) {
            e.printStackTrace();
        } finally {
            qrCodeMultiReader.reset();
        }
        // A failed multi-read returns null, which the caller treats the same as an empty result.
        return null;
    }

    private void decodeFrame(byte[] data, int width, int height) {

        long start = 0;
        try {

            Log.i("DecodeHandler", "decode");

            // Bad input ends the attempt with no reply, so no decode_failed is posted for it.
            if (multiFormatReader == null
                    || data == null
                    || scanCodeView == null
                    || scanCodeView.getHandler() == null
                    || width <= 0
                    || height <= 0) {
                return;
            }

            start = System.currentTimeMillis();

            // Rotates the luminance plane a quarter turn clockwise into a height-by-width image:
            // source pixel (x, y) goes to row x, column height - 1 - y. Example with width 4 and
            // height 3: pixel (1, 0) at index 1 lands at 1*3 + 3 - 0 - 1 = 5. Only the first
            // width*height bytes are moved, and the rest of the new buffer stays zero.
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    rotatedData[x * height + height - y - 1] = data[x + y
                            * width];
            }
            // Swapped so that width and height describe the rotated buffer passed on below.
            int tmp = width; // Here we are swapping
            width = height;
            height = tmp;

            BinaryBitmap bitmap = null;

            // Passes the view's full-screen flag, which the camera manager uses when building the
            // source.
            PlanarYUVLuminanceSource source = CameraManager2.get()
                    .buildLuminanceSource(rotatedData, width, height,
                            scanCodeView.isFullScreenScanEnable());

            // HybridBinarizer turns the luminance into black and white using local thresholds.
            bitmap = new BinaryBitmap(new HybridBinarizer(source));

            // Types 0 and 1 both read a single code and type 2 reads multiple QR codes. Any other
            // value sends no reply.
            if (scanCodeView.getScanResultType() == 0 ||
                    scanCodeView.getScanResultType() == 1) {
                // 单个二维码模式
                Result singleResult = decodeSingle(bitmap);

                if (null == singleResult) {
                    Message message = Message.obtain(scanCodeView.getHandler(),
                            R.id.decode_failed);
                    message.sendToTarget();
                } else {
                    Message message = Message.obtain(scanCodeView.getHandler(),
                            R.id.decode_succeeded, singleResult);
                    // The speed is attached before sending so the UI handler reads it from the
                    // same message.
                    long speed = attachDecodeSpeed(message, start);
                    Log.d(TAG, "decode single qrCode content="
                            + singleResult.getText()
                            + "; speed="
                            + speed);
                    message.sendToTarget();
                }
            } else if (scanCodeView.getScanResultType() == 2) {
                // 多个二维码模式
                Result[] results = decodeMultiple(bitmap);

                // A null or empty array both count as a failure, so the UI handler requests
                // another frame.
                if (null == results || results.length == 0) {
                    Message message = Message.obtain(scanCodeView.getHandler(),
                            R.id.decode_failed);
                    message.sendToTarget();
                } else {
                    Log.i(TAG, "decode multi  size=" + results.length);
                    Message message = Message.obtain(scanCodeView.getHandler(),
                            R.id.decode_multi_succeeded, results);
                    attachDecodeSpeed(message, start);
                    message.sendToTarget();
                }
            }
        } catch (Exception e) {
            // Exceptions are reported and answered with decode_failed, so the next frame is still
            // requested.
            CustomUbtEvent customUbtEvent = new CustomUbtEvent("DecodeHandler> decode()" + e.getMessage(), "scan_exception");
            UbtTracker.getInstance().track(customUbtEvent);
            e.printStackTrace();
            if (scanCodeView != null && scanCodeView.getHandler() != null) {
                Message.obtain(scanCodeView.getHandler(), R.id.decode_failed).sendToTarget();
            }
        }

    }
}
