package com.cytavel.userbundle.business.captcha;

import android.graphics.Bitmap;

/** A screen that shows the swipe captcha before a code is sent. */
public interface ICaptcha {

    interface View extends CaptchaContract.CaptchaView {

        /** Shows the puzzle: the piece, the background and the piece's row (background pixels). */
        void showSwipeCaptcha(Bitmap sliderBitmap, Bitmap bgBitmap, int y);

        /** Shows why the check failed; isRefresh also loads a new puzzle. */
        void showCaptchaError(boolean isRefresh, String errorMsg);

        void dismissCaptcha();
    }
}
