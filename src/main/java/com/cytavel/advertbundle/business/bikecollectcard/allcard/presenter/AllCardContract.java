package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

/** The all-cards page: shows the collected cards and the reward, shares, opens the reward. */
public interface AllCardContract extends Presenter {

    void refreshView();

    void loadImage(ImageView imageView, String url, boolean useAdLoader);

    void openReward();

    void share();

    void closePage();

    interface CollectAllCardView extends BaseView2, PresenterView, ErrorView, ActivityLifeView {

        void setCardIcon(int icon);

        void setCardName(String title);

        void setSubtitleText(String title);

        void showCollectResult(boolean selected, int status);

        void loadCardImage(String iconUrl, boolean isSelected);

        void showSelected(boolean selected);

        void loadSelectedIcon(String iconUrl);

        /** The row the presenter adds one card view a slot to. */
        LinearLayout getCardContainer();

        void finish();
    }
}
