/*
 * Defines the contract for the two-photo upload screen. The presenter picks and crops a front
 * image and a hand image, receives the activity results the view forwards to it, and uploads both
 * with the identity data. The view sets results, launches activities, shows the images, toggles
 * the add placeholders and enables confirm.
 */
package com.cytavel.userbundle.business.autonym.person.presenter;

import android.content.Intent;
import android.graphics.Bitmap;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.AlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

public interface PictureUploadPresenter extends IBasePresenter {

    /**
     * These are the file names, under the app's directory, where the cropped front and hand images
     * are written.
     */
    String FRONT_IMG_FILE_NAME = "frontImg.png";
    String HAND_IMG_FILE_NAME = "handImg.png";

    void chooseFrontImage();

    void chooseHandImage();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void submit(String realName, String idCard, String country, String frontCarNoPath, String HandCarNoPath, boolean isChange);

    void cancel();

    interface PictureUploadView extends AlertView, PresenterView, LoadingView, ErrorView {
        void setResult(int code, Intent intent);

        void setResult(int code);

        void startActivityForResult(Intent intent, int requestCode);

        void setFrontImage(String imagePath, Bitmap bitmap);

        void setHandImage(String imagePath, Bitmap bitmap);

        void setFrontViewVisible(boolean isVisible);

        void setHandViewVisible(boolean isVisible);

        void setConfirmEnabled(boolean enable);

        void showErrorDialog(String message);

        void finish();
    }
}
