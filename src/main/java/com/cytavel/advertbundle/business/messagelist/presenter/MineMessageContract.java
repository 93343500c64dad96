package com.cytavel.advertbundle.business.messagelist.presenter;

import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;

import java.util.ArrayList;

/** The message list: loads pages of messages and opens a clicked one. */
public interface MineMessageContract extends Presenter {

    void loadMessages();

    void onMessageClick(MineMessage message);

    interface MineMessageView extends BaseView2, PresenterView, ErrorView, ActivityLifeView {

        void showMessages(ArrayList<MineMessage> dataList);

        void showNoMoreData();

        void setEmptyVisible(boolean show);
    }
}
