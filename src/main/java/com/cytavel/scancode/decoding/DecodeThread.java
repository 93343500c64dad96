/*
 * Owns the background thread on which frames are decoded. The constructor builds the decode hints,
 * and run sets up a looper with a DecodeHandler on it. A latch with a count of one makes
 * getHandler block until run has created the handler, so callers on other threads wait for it to
 * exist.
 */
package com.cytavel.scancode.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.cytavel.scancode.ScanCodeView;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程类
 */
final class DecodeThread extends Thread {
    private final ScanCodeView scanCodeView;
    private final Hashtable<DecodeHintType, Object> hints;
    private Handler handler;
    private final CountDownLatch handlerLatch;

    DecodeThread(ScanCodeView scanCodeView,
                 Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.scanCodeView = scanCodeView;
        handlerLatch = new CountDownLatch(1);

        hints = new Hashtable<DecodeHintType, Object>();

        // Null or empty formats fall back to the 1D, QR and Data Matrix sets from
        // DecodeFormatManager.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        }

        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        } else {
            // Without a given character set, UTF8 is passed as the hint value.
            hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        }

        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            // Blocks until run counts the latch down. If interrupted, it returns the field as it
            // is, which can still be null.
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(scanCodeView, hints);
        // Counted down only after the handler is assigned, so waiting callers see it set.
        handlerLatch.countDown();
        Looper.loop();
    }

}
