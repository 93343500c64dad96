/*
 * Supplies the user's own profile data to other bundles. The sex value is read synchronously from
 * local preferences. The full profile is fetched over the network through the service locator's
 * API, observed on the Android main thread and copied field by field into a remote model for the
 * caller. Only a successful response reaches the callback; no failure handler is overridden here,
 * so errors are not forwarded to it.
 */
package com.cytavel.userbundle.remote.service.account.mineinfo;

import android.content.Context;

import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.user.service.services.account.mineInfo.MineInfoProvider;
import com.cytavel.user.service.services.account.mineInfo.callback.MineInfoCallback;
import com.cytavel.user.service.services.account.mineInfo.model.MineInfoRemote;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.menu.MineInfoApi;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineInfoService implements MineInfoProvider {
    @Override
    public int getUserSex(Context context) {
        // Reads from the preferences file named "last_user_head_image"; when no "user_sex" entry
        // exists the method returns -1, which callers must treat as absent rather than as a sex
        // code.
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "last_user_head_image");
        return sharedPrefsHelper.getInt("user_sex", -1);
    }

    @Override
    public void requestMineInfo(final Context context, final MineInfoCallback callback) {
        // Results are delivered on the main thread, so the callback may update views directly.
        ServiceLocator.INSTANCE.create(MineInfoApi.class)
                .getMineInfo(new MineInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver() {
                    @Override
                    public void onApiSuccess(Object o) {
                        // The observer is untyped, so the payload is cast to MineInfo, and super
                        // runs before anything is copied.
                        MineInfo mineInfo = (MineInfo) o;
                        super.onApiSuccess(mineInfo);
                        if (callback != null) {
                            // A new remote model is built for each response with a one-to-one copy
                            // of fields, so a field added to MineInfo reaches callers only after a
                            // matching setter call is added here.
                            MineInfoRemote remote = new MineInfoRemote();
                            remote.setAccountStatus(mineInfo.getAccountStatus());
                            remote.setAccountType(mineInfo.getAccountType());
                            remote.setCertStatus(mineInfo.getCertStatus());
                            remote.setStudentCertStatus(mineInfo.getStudentCertStatus());
                            remote.setStuCertFailedReason(mineInfo.getStuCertFailedReason());
                            remote.setCityName(mineInfo.getCityName());
                            remote.setMobilePhone(mineInfo.getMobilePhone());
                            remote.setSex(mineInfo.getSex());
                            remote.setSumCal(mineInfo.getSumCal());
                            remote.setSumCarbon(mineInfo.getSumCarbon());
                            remote.setSumCreditScore(mineInfo.getSumCreditScore());
                            remote.setSumRideDistance(mineInfo.getSumRideDistance());
                            remote.setSumRideNumber(mineInfo.getSumRideNumber());
                            remote.setSumRideTime(mineInfo.getSumRideTime());
                            remote.setHeadPortrait(mineInfo.getHeadPortrait());
                            remote.setRealName(mineInfo.getRealName());
                            remote.setCreateDate(mineInfo.getCreateDate());
                            remote.setVipStatus(mineInfo.getVipStatus());
                            remote.setVipExpireDate(mineInfo.getVipExpireDate());
                            remote.setNickName(mineInfo.getNickName());
                            callback.onSuccess(remote);
                        }
                    }
                });
    }
}
