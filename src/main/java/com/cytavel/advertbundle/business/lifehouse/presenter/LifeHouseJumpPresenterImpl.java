/*
 * Sends the auto-login request chosen by the isYouzanMall flag and acts on the reply. Each branch
 * shows loading, calls AdRequestService, observes on the main thread and subscribes through
 * autoDispose. On failure both branches hide loading and close the screen. On success the reply
 * either opens a link through UrlRouter, which also closes the screen, or is logged and closes the
 * screen. The view reference is held until onDestroy clears it.
 */
package com.cytavel.advertbundle.business.lifehouse.presenter;

import android.content.Context;

import com.cytavel.advertbundle.business.lifehouse.model.api.DuibaAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.api.LifeHouseAutoLoginRequest;
import com.cytavel.advertbundle.business.lifehouse.model.entity.DuibaLink;
import com.cytavel.advertbundle.business.lifehouse.model.entity.LifeHouseAutoInfo;
import com.cytavel.advertbundle.business.lifehouse.model.entity.YouzanTokenInfo;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.android.component.logger.core.ErrorLogger;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class LifeHouseJumpPresenterImpl extends AbstractPresenter implements LifeHouseJumpPresenter {

    /**
     * This is the same object given to super, kept with its specific type so finish and the
     * loading calls are reachable; it is null after onDestroy.
     */
    private LifeHouseJumpPresenter.View view;

    public LifeHouseJumpPresenterImpl(Context context, LifeHouseJumpPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.view = null;
    }

    @Override
    public void jump(boolean isYouzanMall, int loginType, String redirectUrl, int redirectType) {
        view.showLoading();
        // This is true only when the Intent was built with isYouzan true, as launchYouzan does.
        if (isYouzanMall) {
            loadYouzanLogin(loginType, redirectUrl, redirectType);
        } else {
            loadDuibaLogin(redirectUrl, redirectType);
        }
    }

    private void loadYouzanLogin(int loginType, String redirectUrl, int redirectType) {
        view.showLoading();
        // The request carries loginType, redirectUrl and redirectType, and the reply's login
        // result type decides which path follows.
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class).loadLifeHouseAutoLoginUrl(
                new LifeHouseAutoLoginRequest(loginType, redirectUrl, redirectType))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<LifeHouseAutoInfo>(this) {
                    @Override
                    public void onApiFailed(int errcode, String errmsg) {
                        // The observer base handles the error first, then the screen closes so it
                        // does not stay on an empty loading state.
                        super.onApiFailed(errcode, errmsg);
                        view.hideLoading();
                        view.finish();
                    }

                    @Override
                    public void onApiSuccess(LifeHouseAutoInfo data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // For example, a result type of 1 takes the unsupported path, while 0 or
                        // any other value opens getDuiBaLink with the caller's redirectType.
                        if (data.getLoginResultType() == LOGIN_RESULT_YOUZAN) {
                            showYouzanUnsupported(data.getYouZanLoginResult(), redirectUrl);
                        } else {
                            openRedirectUrl(data.getDuiBaLink(), redirectType);
                        }
                    }
                });
    }

    /**
     * Youzan login is no longer supported: only logs and closes the page.
     */
    private void showYouzanUnsupported(YouzanTokenInfo youZanLoginResult, String redirectUrl) {
        ErrorLogger.log("从5.56.0版本下线有赞sdk,jira连接：https://issues.example/browse/MCUB-1057");
        // The log entry is written and the screen closes without opening any page.
        view.finish();
    }

    private void loadDuibaLogin(String redirectUrl, int redirectType) {
        view.showLoading();
        // Only redirectUrl and redirectType are sent here; no login type goes with this request.
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class).loadDuibaAutoLoginUrl(
                new DuibaAutoLoginRequest(redirectUrl, redirectType))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<DuibaLink>(this) {
                    @Override
                    public void onApiFailed(int errcode, String errmsg) {
                        super.onApiFailed(errcode, errmsg);
                        view.hideLoading();
                        view.finish();
                    }

                    @Override
                    public void onApiSuccess(DuibaLink data) {
                        super.onApiSuccess(data);
                        view.hideLoading();
                        // getLink() is the URL to open, and the caller's redirectType picks the
                        // router mode.
                        openRedirectUrl(data.getLink(), redirectType);
                    }
                });
    }

    /**
     * Both success paths end here; with redirectType 0 the router uses MODE_DEFAULT, while 1, or
     * any other value such as 5, gives MODE_ALTERNATE.
     */
    private void openRedirectUrl(String link, int redirectType) {
        UrlRouter.from(context)
                .url(link)
                .mode(redirectType == REDIRECT_TYPE_DEFAULT ? UrlRouter.MODE_DEFAULT : UrlRouter.MODE_ALTERNATE)
                .start();
        // The router is started before the screen finishes, so the jump screen does not remain
        // behind the opened page.
        view.finish();
    }
}
