/*
 * Sets the contract between the card-collection reward page and its presenter. The nested View
 * exposes setters that the presenter drives with card data: titles, pictures, reward icon, share
 * button and the card container. The presenter offers the actions the page calls on user input:
 * refresh, reward, share and close.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * 集卡奖励view
 *
 */
public interface CollectAllCardPresenter extends BasePresenter {

    interface View extends BaseView, ErrorMessageView, LoadingView, MessageView {

        /**
         * The implementation passes false while the set is incomplete and true for a coupon
         * picture after collecting all cards.
         */
        void setFirstPicture(String firstPicture, boolean gray);

        void setAndroidIcon(String androidIcon);

        void setRewardIcon(int resourceId);

        /**
         * refresh appends one card view per card slot to this container on every call.
         */
        LinearLayout getCardContainer();

        /**
         * Receives the raw reward type from the card info, the same value that picks the reward
         * icon.
         */
        void setCollectAllState(boolean haveCollectAll, int rewardType);

        void setFirstTitle(String title);

        void setSecondTitle(String title);

        void setShareVisible(boolean visible);

    }

    void refresh();

    /**
     * gray selects which image loader path the implementation uses for the picture.
     */
    void loadCardImage(ImageView imageView, String picUrl, boolean gray);

    void openReward();

    void openShare();

    void closePage();
}
