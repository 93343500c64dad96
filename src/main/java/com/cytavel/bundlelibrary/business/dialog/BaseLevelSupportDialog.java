package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog that LevelSupportDialogManager queues by level under a feature key. When it closes,
 * the manager is told so the next waiting dialog of the same feature can show.
 */
public class BaseLevelSupportDialog extends Dialog {

    private int level;
    private String featureName;
    private DialogInterface.OnDismissListener dismissListener;

    public BaseLevelSupportDialog(Context context) {
        this(context, 0);
    }

    public BaseLevelSupportDialog(Context context, int themeResId) {
        super(context, themeResId);
        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (featureName != null) {
                    LevelSupportDialogManager.getInstance().onDialogDismissed(featureName, BaseLevelSupportDialog.this);
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }
}
