package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A camera scan page as the result handlers and the dispatcher drive it: loading while the server
 * resolves a code, scanning again after a miss, the tip dialog for a code no one takes, and
 * finishing with the result bundle.
 */
public interface ScanView {

    Context getContext();

    Activity getActivity();

    default Activity getHostActivity() {
        return getActivity();
    }

    void showLoading();

    void hideLoading();

    void restartScan();

    /** Scanning again after a code was not taken. */
    default void rescan() {
        restartScan();
    }

    void pauseScan();

    void showResultDialog();

    /** The tip that the code cannot be used here; scanning restarts once it is dismissed. */
    default void showTipDialog() {
        showResultDialog();
    }

    /** Closes the scan view once its code was handed on: the camera stops. */
    default void close() {
        pauseScan();
    }

    void finishWithResult(Bundle bundle);
}
