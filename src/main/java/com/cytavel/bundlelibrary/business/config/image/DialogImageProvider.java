package com.cytavel.bundlelibrary.business.config.image;

import androidx.annotation.DrawableRes;

import com.cytavel.bundlelibrary.R;

/**
 * The picture shown at the top of the app's prompt dialogs; an app may set its own.
 */
public class DialogImageProvider {

    private static final DialogImageProvider INSTANCE = new DialogImageProvider();

    @DrawableRes
    private int imageResId = R.drawable.lib_dialog_top_image;

    public static DialogImageProvider getInstance() {
        return INSTANCE;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(@DrawableRes int imageResId) {
        this.imageResId = imageResId;
    }
}
