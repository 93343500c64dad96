package com.cytavel.userbundle.business.setting.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/** The account-and-security screen's presenter and the view it drives. */
public interface AccountSecurityContract extends IBasePresenter {

    void openChangeMobile();

    void openCancelAccount();

    void openSecurityTips();

    void openSetPassword();

    void checkCancelAccount();

    void openAuthList();

    void openBindList();

    void openAccountLoginH5();

    void openDeviceManagement();

    void onAutonymClick();

    interface AccountSecurityView extends PresenterView, LoadingView {

        /** The signed-in phone number, masked. */
        void setPhoneNumber(String phone);
    }
}
