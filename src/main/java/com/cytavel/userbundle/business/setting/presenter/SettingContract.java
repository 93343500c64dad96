package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;

import java.util.ArrayList;

/** The settings screen's presenter and the view it drives. */
public interface SettingContract extends IBasePresenter {

    void refreshLoginState();

    void setVoicePrompt(boolean isOpen);

    void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> models);

    void clearCache();

    void openContactUs();

    void openAboutUs();

    void openSuggestion();

    void checkVersionUpdate();

    void openLicense();

    void logout();

    void openCommonAddress();

    void openCustomPush();

    void switchAccount();

    interface SettingView extends PresenterView, LoadingView {

        /** The version line, with the environment tag outside production. */
        void setAppVersion(String appVersion);

        /** The logout bar shows only while signed in. */
        void setBottomButtonVisible(boolean bottomVisible);
    }
}
