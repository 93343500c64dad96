package com.cytavel.userbundle.business.versionupdate.mvp;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

/**
 * The update screen's logic: shows the offered version, downloads the package with progress and
 * installs it.
 */
public abstract class VersionUpdatePresenter extends BasePresenter {

    public VersionUpdatePresenter(Context context, PresenterView view) {
        super(context, view);
    }

    public abstract void init(VersionCheckResult checkResult, boolean isCheck, boolean isShow);

    public abstract void onCloseClick();

    public abstract void startDownload();

    public abstract void install();

    public interface VersionUpdateView extends PresenterView {
        void updateProgress(int progress, int max, int percentage);

        void setTitleText(String titleText);

        void setCloseVisible(boolean isVisible);

        void setContentVisible(boolean isVisible);

        void showProgressDialog();

        void showRetryButton();

        void dismissProgressDialog();

        void finish();
    }
}
