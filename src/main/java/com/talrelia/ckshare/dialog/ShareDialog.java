package com.talrelia.ckshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/** A dialog along the bottom of the screen, full width, that holds a share panel. */
public class ShareDialog extends Dialog {

    public ShareDialog(Context context) {
        super(context);
        setUp();
    }

    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        setUp();
    }

    private void setUp() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
