/*
 * Runs a ride card success page. showSuccessInfo stores the SuccessInfo, pushes its fields into
 * RideCardView, and then either fetches a hitch-ride banner or calls showRideCard directly. The
 * stored successInfo is shared state read later by clicks and by handleAction, so showSuccessInfo
 * must first run with a non-null value. handleAction either posts a receive-card request and
 * closes the page on success, or opens the member centre. The click methods log tracking events
 * and navigate, and goHome returns to the home module unless skipHome was set.
 */
package com.cytavel.userbundle.scsshow.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl;
import com.cytavel.bundlelibrary.ubt.ClickBtnLogEvent;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.corebundle.ubt.UbtLogger;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.routerprotocol.service.bike.BikeServiceManager;
import com.cytavel.routerprotocol.service.bike.IBikeCardBusinessService;
import com.cytavel.routerprotocol.service.bike.IBikeMustLoginPresenter;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.vip.refactory.MemberCenterRouter;
import com.cytavel.userbundle.scsshow.SuccessShowApi;
import com.cytavel.userbundle.scsshow.model.api.ReceiveCardAction;
import com.cytavel.userbundle.scsshow.model.entity.BikeHitchRideBannerInfor;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class RideCardPresenterImpl extends BasePresenterImpl implements 
        IBikeMustLoginPresenter, RideCardPresenter
{
    /**
     * Cleared in onDestroy; the banner callback checks isDestroy before it touches the view.
     */
    private RideCardPresenter.RideCardView view;
    /**
     * Null until showSuccessInfo gets a non-null value; onJumpClick returns early while it is
     * still null.
     */
    private SuccessInfo successInfo;
    private boolean skipHome;

    public RideCardPresenterImpl(Activity activity, RideCardPresenter.RideCardView pageView)
    {
        super(activity, pageView);
        this.view = pageView;
    }

    /**
     * Each path ends in one showRideCard call, made either here or from the banner callback; with
     * no banner flag, the banner arguments are null.
     */
    private void checkHitchBanner()
    {
        if(successInfo.isHasHitchRideBanner())
        {
            UbtUtil.addPageView("APP_单车购卡成功页","单车",null);
            requestHitchBanner();
        }
        else
        {
            view.showRideCard(successInfo.getRideCardInfo(),successInfo.getHelloBiInfo(),null,null);
        }
    }

    private void requestHitchBanner()
    {
        BikeServiceManager.getBikeCardBusinessService()
                .getBikeCardBuySuccessHitchBanner(this, new IBikeCardBusinessService.IResponse()
                {
                    @Override
                    public void onResponse(Bundle bundle)
                    {
                        // The response can arrive after the page is gone, so it is dropped once
                        // the presenter is destroyed. A null bundle is also ignored, and then
                        // showRideCard is never called.
                        if(isDestroy()||bundle==null)
                        {
                            return;
                        }
                        // Falls back to the card without a banner when the request fails, the JSON
                        // does not parse, or isDisplay is 0. Any other isDisplay value passes the
                        // link URL and the image URL; for example, isDisplay 1 shows the banner.
                        if(bundle.getBoolean("isSuccess"))
                        {
                            String hitchBannerResponse = bundle.getString("HitchBannerResponse");
                            BikeHitchRideBannerInfor bannerInfor = JsonUtils.fromJson(hitchBannerResponse, BikeHitchRideBannerInfor.class);
                            if(bannerInfor==null)
                            {
                                view.showRideCard(successInfo.getRideCardInfo(),successInfo.getHelloBiInfo(),null,null);
                                return;
                            }
                            if(bannerInfor.getIsDisplay()==0)
                            {
                                view.showRideCard(successInfo.getRideCardInfo(),successInfo.getHelloBiInfo(),null,null);
                            }
                            else
                            {
                                view.showRideCard(successInfo.getRideCardInfo(),successInfo.getHelloBiInfo(),
                                        bannerInfor.getUrl(),bannerInfor.getImageUrl());
                            }
                        }
                        else
                        {
                            view.showRideCard(successInfo.getRideCardInfo(),successInfo.getHelloBiInfo(),null,null);
                        }
                    }
                });
    }

    @Override
    public void handleAction(int type)
    {
        // Type 0 shows loading, posts a ReceiveCardAction carrying the info's type, and observes
        // on the main thread; autoDispose ties the subscription to the presenter's lifecycle.
        if(type==0)
        {
            view.showLoading();
            ServiceLocator.INSTANCE.create(SuccessShowApi.class)
                    .receiveCard(new ReceiveCardAction(successInfo.getType()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<Object>()
                    {
                        @Override
                        public void onApiFailed(int errorCode, String errorCodeMsg)
                        {
                            super.onApiFailed(errorCode, errorCodeMsg);
                            view.hideLoading();
                            // An empty server message is replaced by a local string resource, so
                            // the error view always gets text.
                            if (TextUtils.isEmpty(errorCodeMsg))
                            {
                                errorCodeMsg = getString(2131823396);
                            }
                            view.showError(errorCodeMsg);
                        }

                        @Override
                        public void onApiSuccess(Object data)
                        {
                            super.onApiSuccess(data);
                            view.hideLoading();
                            // The success text is also shown through showError, and then the page
                            // closes.
                            view.showError(getString(2131823388));
                            view.close();
                        }
                    });
        }
        else if(type==1)
        {
            // Type 1 logs a click and opens the member centre; any other type falls through and
            // nothing happens.
            UbtUtil.addClickBtn("APP_购卡成功页","APP_购卡成功页_去抽卡","营销",null);
            MemberCenterRouter.openMemberCenter(context);
        }
    }

    @Override
    public void showSuccessInfo(SuccessInfo information)
    {
        // A null argument leaves the earlier successInfo and the view untouched.
        if(information==null)
        {
            return;
        }
        successInfo = information;
        view.setPageTitle(information.getTitle());
        // A colour of 0 keeps the view's default message colour.
        if(information.getMessageColor()!=0)
        {
            view.setMessageColor(information.getMessageColor());
        }
        if(!TextUtils.isEmpty(information.getMessage()))
        {
            view.setMessage(information.getMessage());
        }
        if(!TextUtils.isEmpty(information.getBtnText()))
        {
            view.setButtonText(information.getBtnText());
        }
        // Each RideCardRight is copied field by field into a RightsInfo, keeping the list order; a
        // null or empty list leaves setRights uncalled.
        if(information.getJointCardRights()!=null&&!information.getJointCardRights().isEmpty())
        {
            List<JointCardRightsView.RightsInfo> rightsInfos = new ArrayList<>();
            for(RideCardRight cardRight:information.getJointCardRights())
            {
                JointCardRightsView.RightsInfo rightsInfo = new JointCardRightsView.RightsInfo();
                rightsInfo.setAvatar(cardRight.getRightIcon());
                rightsInfo.setAvatarId(cardRight.getRightIconResId());
                rightsInfo.setJumpUrl(cardRight.getScatteredPage());
                rightsInfo.setName(cardRight.getRightText());
                rightsInfo.setType(cardRight.getType());
                rightsInfos.add(rightsInfo);
            }
            view.setRights(rightsInfos);
        }
        // && binds tighter than ||, so the draw shows if the info's own flag is set, or else if
        // the first right's flag is set. For example, info false with a first right flagged true
        // gives true, while info false with empty rights gives false.
        boolean showEleme = information.isElemeShowDraw()||
                information.getJointCardRights()!=null&&!information.getJointCardRights().isEmpty()
                &&information.getJointCardRights().get(0).isElemeShowDraw();
        view.setElemeDrawVisible(showEleme);
        // Must come after successInfo is assigned, because checkHitchBanner reads it.
        checkHitchBanner();
        view.setTimesCardGoods(information.getTimesCardGoods());
        view.setZmLogoVisible(information.isShowZmLogo());
    }

    @Override
    public void setSkipHome(boolean skipHome)
    {
        this.skipHome = skipHome;
    }

    @Override
    public void onConfirmClick()
    {
        // A non-empty click tracking payload from the HelloBi info is parsed as a ClickBtnLogEvent
        // and logged before launchDuiba opens LifeHouseJumpActivity.
        String clickUbtLogEvent = successInfo.getHelloBiInfo().getClickUbtLogEvent();
        if(!TextUtils.isEmpty(clickUbtLogEvent))
        {
            UbtLogger.logEvent(context,JsonUtils.fromJson(clickUbtLogEvent,ClickBtnLogEvent.class));
        }
        LifeHouseJumpActivity.launchDuiba(context, null, 0);
    }

    @Override
    public void onJumpClick()
    {
        if(successInfo==null)
            return;
        // pageFore picks which tracking event is sent; values outside 0 to 5 log nothing, but
        // showSuccessEnd still runs.
        if (successInfo.getPageFore() ==0)//交押结果页
        {
            UbtUtil.addClickBtn("APP_交押金支付成功页", "APP_不文明用车行为说明", "交押金", null);
        }
        else if(successInfo.getPageFore() ==1)//免押结果页
        {
            UbtUtil.addClickBtn("APP_芝麻信用免押成功页", "APP_不文明用车行为说明", "芝麻免押", null);
        }
        else if(successInfo.getPageFore() ==2)//购卡成功页
        {
            UbtUtil.addClickBtn("APP_免押购卡成功页", "APP_不文明用车行为说明", "免押购卡", null);
        }
        else if(successInfo.getPageFore() ==3)//实名认证成功页
        {
            UbtUtil.addClickBtn("APP_实名认证成功页", "APP_不文明用车行为说明", "实名认证", null);
        }
        else if(successInfo.getPageFore() ==4)//退押结果页
        {
            UbtUtil.addClickBtn("APP_退押引导芝麻免押结果页", "APP_不文明用车行为说明", "芝麻免押", null);
        }
        else if(successInfo.getPageFore() ==5)//购卡成功页
        {
            UbtUtil.addClickBtn("APP_购骑行卡成功页", "APP_不文明用车行为说明", "购买骑行卡", null);
        }
        view.showSuccessEnd();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        view = null;
    }

    @Override
    public void goHome()
    {
        // Unless skipHome is set, starts the home module with bikeType 1 using NEW_TASK and
        // CLEAR_TOP, which clears activities above an existing home instance. The view finishes in
        // both cases.
        if(!skipHome)
        {
            Bundle bundle = new Bundle();
            bundle.putInt("bikeType", 1);
            ModuleManager.start(context, "module.action.app.home", bundle,
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }
}
