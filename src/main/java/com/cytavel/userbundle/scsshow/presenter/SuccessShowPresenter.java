/*
 * Defines how the success message screen and its presenter talk to each other. The activity hands
 * over a SuccessShowInfo and up to three Intents through loadData, then forwards clicks and
 * activity results. The presenter sets every visible part of the screen through SuccessShowView.
 * The view also exposes finish, setResult and startActivityForResult, so the presenter can close
 * the screen, return a result, and launch activities whose results come back through
 * handleActivityResult.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;

public interface SuccessShowPresenter extends IBasePresenter
{
    /**
     * Any of the three Intents may be null when the launching caller did not supply it.
     */
    void loadData(SuccessShowInfo successShowInfo, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void onMessageClick();
    void onConfirmClick();
    void onJumpClick();

    interface SuccessShowView extends PresenterView
    {
        void setIconRes(int resId);
        void setTopBarTitle(String title);
        void setSubTitleVisible(boolean visible);
        void setSubTitle(String subTitle);
        void setSubTitleColor(int color);
        void setImgLeftVisible(boolean visible);
        void setMessageVisible(boolean visible);
        void setMessage(String message);
        void setMessageColor(int color);
        void setMessageTextSize(int textSize);
        void setConfirmVisible(boolean visible);
        void setConfirmText(String text);
        void setJumpDetailText(String text);
        void setJumpClickText(String text);
        void finish();
        void setResult(int resultCode, Intent intent);
        void startActivityForResult(Intent intent, int requestCode);
    }
}
