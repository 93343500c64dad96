/*
 * Defines the contract between a ride card success page and its presenter. The view side receives
 * the page title, message, button text, rights list, banner data and visibility flags. The
 * presenter side accepts the SuccessInfo to render, along with the page's user actions.
 * RideCardView also inherits loading, error and base view behaviour, which the presenter uses
 * around its network request.
 */
package com.cytavel.userbundle.scsshow.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

import java.util.List;

public interface RideCardPresenter extends IBasePresenter
{
    void showSuccessInfo(SuccessInfo successInfo);
    void setSkipHome(boolean skipHome);
    /**
     * RideCardPresenterImpl acts on type 0 (receive card) and type 1 (member centre) and ignores
     * any other value.
     */
    void handleAction(int type);
    void onConfirmClick();
    void onJumpClick();
    void goHome();

    interface RideCardView extends BaseView,PresenterView,LoadingView,ErrorView
    {
        void showSuccessEnd();
        void setPageTitle(String title);
        void setTimesCardGoods(TimesCardGoods timesCardGoods);
        /**
         * requestUrl and hitchBannerUrl are both null when no banner is to be shown; otherwise
         * they carry the banner's link and image URL.
         */
        void showRideCard(ReceiveRideCardInfo cardInfo, ReceiveHelloBiInfo helloBiInfo, String requestUrl, String hitchBannerUrl);
        void setRights(List<JointCardRightsView.RightsInfo> rightsInfos);
        void setMessage(String message);
        void setButtonText(String btnText);
        void close();
        void setElemeDrawVisible(boolean visible);
        void setZmLogoVisible(boolean visible);
        void setMessageColor(int color);
    }
}
