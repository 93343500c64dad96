package com.cytavel.userbundle.business.login.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog the image captcha is shown in; the user closes it through the captcha's own close
 * button, not by tapping outside.
 */
public class ImageCaptchaDialog extends Dialog {

    public ImageCaptchaDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }
}
