/*
 * Defines the contract for the set-info screen. The presenter side receives init, clicks, back and
 * activity results; SetInfoView exposes the rendering calls the presenter makes. SetInfoActivity
 * implements the view and uses SetInfoPresenter2 as the presenter.
 */
package com.cytavel.userbundle.business.setinfo.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface SetInfoPresenter extends IBasePresenter {
    /**
     * The activity calls this after its own super.onActivityResult.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent intent);

    void init();

    void changeHeadImage();

    void changeNickName();

    void onAutonymClick();

    void onExit();

    void onHeaderClick();

    void onContentClick();

    void onDrivingLicenseClick();

    interface SetInfoView extends BaseView, PresenterView, LoadingView, ErrorView, ActivityLifeView {
        void showTime(long time);

        void showHeadImage(Drawable d);

        /**
         * bannerColorRes is a resource id that the view resolves into a color.
         */
        void showBanner(String banner, int bannerColorRes);

        /**
         * subTitleColorHex is parsed with Color.parseColor, and it colors the hint, not the
         * subtitle. Both it and the hint must be non-empty for the hint to change.
         */
        void showSubtitle(String subTitle, String subTitleColorHex, String hint);

        /**
         * When immediately is false, clicks open the status screen without asking the presenter.
         */
        void setAutonymListener(boolean immediately);

        void setHeaderVisible(boolean visible);

        void showNickName(String nickname);

        void setContentVisible(boolean visible);

        void showHeadImageRes(int resId);

        void setAutonymColor(int color);

        void setAutonymText(String autonymText);

        void showHint(String text);

        @Override
        void setResult(int resultCode, Intent data);

        /**
         * This one matches Activity.startActivityForResult, so an activity implements it by
         * inheritance.
         */
        void startActivityForResult(Intent i, int requestCode);
    }
}
