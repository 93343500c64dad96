package com.cytavel.userbundle.business.captcha;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/** Screens that send SMS codes through the image captcha step. */
public interface CaptchaContract {

    /** The screen a CaptchaController reports to: its loading state and messages. */
    interface CaptchaView extends PresenterView, ErrorView, ActivityLifeView {
    }

    /** A screen that a captcha step reports back to. */
    interface CaptchaCallback extends CaptchaView {
    }
}
