/*
 * Dialog that shows the camera tip view in display-only form for the photo side chosen with
 * setType. Call setType before the dialog is first shown: onCreate, which runs on the first show,
 * reads type once and passes it to the tip view, so a later change does not alter the shown
 * content. The close button dismisses the dialog behind its own double-tap guard.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.userbundle.R;

public class UserCameraTipDialog extends Dialog {
    /**
     * Stays 0 if setType is never called; the tip view has no case for 0, so no image or text is
     * set.
     */
    private int type;
    private UserCameraTipView cameraTipView;
    private Context context;

    public UserCameraTipDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Runs after setContentView. It dims the content behind at half strength, makes the window
     * background transparent so only the layout's own shapes show, sets the fullscreen flag and
     * clears FLAG_ALT_FOCUSABLE_IM.
     */
    private void adjustWindow() {
        Window win = getWindow();
        android.view.WindowManager.LayoutParams lp = win.getAttributes();
        lp.dimAmount = 0.5f;
        lp.horizontalMargin = 0.0f;
        Display display = win.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Display width minus dimen_60 on each side.
        lp.width = size.x - 2 * context.getResources().getDimensionPixelSize(R.dimen.dimen_60);
        win.setAttributes(lp);
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_user_dialog_camera_tip);
        adjustWindow();
        cameraTipView = findViewById(R.id.camera_tip);
        cameraTipView.setType(type).
                setTakePictureVisibility(View.INVISIBLE);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View view) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                dismiss();
            }
        });


    }

    public UserCameraTipDialog setType(int type) {
        this.type = type;
        return this;
    }
}
