/*
 * Base screen callbacks shared by scan views: setup, context and activity access, and failure.
 */
package com.cytavel.platform.scan.kernal.intes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public interface IScanBaseView {
    void onInit(Bundle bundle);

    Context getContext();

    Activity getActivity();

    void onScanFailed();
}
