package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A toast in the middle of the screen. */
public final class MidToast {

    private MidToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
