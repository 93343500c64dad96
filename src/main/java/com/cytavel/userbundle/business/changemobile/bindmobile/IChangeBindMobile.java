package com.cytavel.userbundle.business.changemobile.bindmobile;

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;

/** Binding a phone number to an account after its code was checked: the old number, a new one, or a first bind. */
public interface IChangeBindMobile {

    interface View extends PresenterView, LoadingView {
        void finish();
    }

    void changeOldMobile(String bindPhone, String code, String encryptUid, String needRebindMobile);

    void changeNewMobile(String phone, String helloMobile, String aliMobile, String code, String encryptUid,
                         boolean isNeedCheckZmFree);

    void onBindMobile(String phone, String code, String encryptUid, boolean isNeedCheckZmFree,
                      String accountBindPhoneNumberType, String token);
}
