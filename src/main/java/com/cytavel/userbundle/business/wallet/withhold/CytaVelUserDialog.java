/*
 * A dialog fragment whose layout resource, texts and button listeners are set beforehand, through
 * newInstance or the setters, and kept in plain fields. onCreateView inflates the given layout.
 * onViewCreated then looks up four views by fixed ids and fills them: a text view with empty text
 * is hidden, and each button runs its listener and then dismisses the dialog. The setters
 * therefore have to run before the view is created, because values set later never reach views
 * that are already bound. The getters return the looked-up views, which stay null until
 * onViewCreated runs, or for good if the layout lacks that id.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.userbundle.R;

public class CytaVelUserDialog extends DialogFragment {

    TextView titleView;
    TextView contentView;
    Button confirmButton;
    Button cancelButton;
    private int layoutRes;

    private View.OnClickListener confirmListener;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener cancelListener;

    /**
     * Builds an unshown dialog in one call by passing each argument to its setter. Any text or
     * listener may be null: a null text hides its view and a null listener still lets the button
     * close the dialog.
     */
    public static CytaVelUserDialog newInstance(int layoutRes,
                                                  String title,
                                                  String content,
                                                  String confirmText,
                                                  View.OnClickListener confirmClickListener,
                                                  String cancelText,
                                                  View.OnClickListener cancelClickListener) {
        CytaVelUserDialog dialog = new CytaVelUserDialog();
        dialog.setLayoutRes(layoutRes);
        dialog.setTitle(title);
        dialog.setContent(content);
        dialog.setConfirmText(confirmText);
        dialog.setConfirmListener(confirmClickListener);
        dialog.setCancelText(cancelText);
        dialog.setCancelListener(cancelClickListener);
        return dialog;
    }

    /**
     * Wraps the caller's listener so that every accepted tap ends in dismissal. Each button gets
     * its own DoubleTapGuard inside its own anonymous listener, so a tap on confirm does not block
     * an immediate tap on cancel. A null button, because the layout lacks that id, is skipped.
     */
    private void bindButton(Button button, View.OnClickListener clickListener) {
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                private final DoubleTapGuard TAP_GUARD = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    // A tap the guard rejects does nothing at all: the listener is not called and
                    // the dialog stays open.
                    if (!TAP_GUARD.isNotDoubleTap()) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    // Dismissal comes after the listener, so the listener runs while the dialog is
                    // still attached. The state-loss variant does not throw if the host's state
                    // has already been saved.
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    /**
     * Shared by labels and buttons, since Button is a TextView. Null or empty text gives GONE, so
     * the view takes no space, while any other text shows it. The text is set in both cases.
     */
    private void bindText(TextView textView, String text) {
        if (textView != null) {
            textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            textView.setText(text);
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TextView getContentView() {
        return contentView;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    /**
     * setStyle has to run before the dialog is created, so it runs in the constructor. It applies
     * the no-title style with a fixed theme resource.
     */
    public CytaVelUserDialog() {
        setStyle(STYLE_NO_TITLE, 2131886934);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // If layoutRes was never set, or was lost when the framework recreated the dialog, it is 0
        // and the dialog is dismissed. The root is not attached here because the fragment
        // adds the view itself.
        if (layoutRes == 0) {
            dismissAllowingStateLoss();
            return null;
        }
        return LayoutInflater.from(getActivity())
                .inflate(layoutRes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The supplied layout must use these ids for its title, content and two buttons. Any that
        // are missing come back null and are skipped by bindText and bindButton.
        titleView = view.findViewById(R.id.customDialogTitle);
        bindText(titleView, title);
        contentView = view.findViewById(R.id.customDialogContent);
        bindText(contentView, content);
        confirmButton = view.findViewById(R.id.customDialogConfirm);
        bindText(confirmButton, confirmText);
        bindButton(confirmButton, confirmListener);
        cancelButton = view.findViewById(R.id.customDialogCancel);
        bindText(cancelButton, cancelText);
        bindButton(cancelButton, cancelListener);
    }
}
