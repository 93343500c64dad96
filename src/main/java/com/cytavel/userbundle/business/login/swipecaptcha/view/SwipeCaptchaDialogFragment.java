package com.cytavel.userbundle.business.login.swipecaptcha.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cytavel.userbundle.R;

/**
 * The dialog that holds a swipe captcha (R.id.swipeCaptchaView). Its owner fills the captcha view
 * once the fragment has started, when the dialog and its content exist.
 */
public class SwipeCaptchaDialogFragment extends DialogFragment {

    private static final String TAG = "SwipeCaptchaDialogFragment";

    private Runnable cancelListener;

    public static SwipeCaptchaDialogFragment newInstance() {
        return new SwipeCaptchaDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(LayoutInflater.from(requireContext())
                .inflate(R.layout.user_dialog_swipe_captcha, null, false));
        return dialog;
    }

    /** Runs when the user closes the dialog (back or a touch outside). */
    public void setOnCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.run();
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }
}
