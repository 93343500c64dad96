/*
 * Defines the contract between the message history screen and its presenter. The outer interface
 * holds the operations the screen asks for: loading local messages, refreshing, paging, opening
 * and deleting messages. MessageView lists the callbacks the presenter uses to update the list,
 * the footer, the loading view and the refresh state.
 */
package com.cytavel.userbundle.business.unreadmessage.message.presenter;

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;

import java.util.List;

public interface MessagePresenter extends BasePresenter {

    void reportMessageClick(String messageId, String pageType, String open);

    /**
     * The position is the row index that the view found for the message id in its current list.
     */
    void removeMessageAt(String messageId, int position);

    void deleteMessage(String messageId);

    void loadLocalMessages();

    void loadMore();

    void refresh();

    void openMessage(String messageUrl, String messageID);

    /**
     * Also extends the shared view, error and lifecycle contracts, so a presenter can use those
     * callbacks as well.
     */
    interface MessageView extends PresenterView, ErrorView, ActivityLifeView {

        void removeItem(int position);

        void deleteMessage(String messageId);

        void showMessages(List<ReadSection> sections);

        void setLoadMoreEnabled(boolean loadMoreEnabled);

        void showEmptyView();

        void showToast(String toast);

        void addMessages(List<ReadSection> sections);

        void finishRefreshOrLoad(boolean isRefresh);

        void removeFooter();

        void setRefreshing(boolean refreshing);

        void showLoadingView(boolean show);

        void showFooter(boolean show);
    }
}
