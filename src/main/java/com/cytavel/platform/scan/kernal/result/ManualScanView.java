package com.cytavel.platform.scan.kernal.result;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A manual code entry page as the result handlers drive it.
 */
public interface ManualScanView {

    Context getContext();

    Activity getActivity();

    /** Back to entering a code after the last one was not taken. */
    void rescan();

    void finishWithResult(Bundle bundle);
}
