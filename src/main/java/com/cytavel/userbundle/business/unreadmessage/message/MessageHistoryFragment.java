/*
 * Shows the user's message history as a sectioned list with pull-to-refresh and load-more, acting
 * as the view side of a presenter pair. initView builds the presenter, the adapter with row and
 * section-header layouts, and the list's layout manager, then asks the presenter to load local
 * messages before refreshing from the network. The presenter answers through the MessageView
 * callbacks below: showMessages replaces the list, addMessages appends a page, and
 * finishRefreshOrLoad stops the spinner. Row taps and delete taps go back to the presenter with
 * the message id. Pulling to refresh and hiding the fragment both reset the stored "unReadNums"
 * count to 0 and refresh the unread count.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.library.lego.utils.ExposeLogger;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.UnreadMessageManager;
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter;
import com.cytavel.userbundle.business.unreadmessage.message.observer.MessageObserverRegistry;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessagePresenter;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessagePresenter.MessageView;
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessagePresenterImpl;
import com.cytavel.userbundle.business.unreadmessage.model.entity.MessagesInfo;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.cytavel.userbundle.business.unreadmessage.view.MessageFooterView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class MessageHistoryFragment extends BaseFragment implements MessageView {

    /**
     * Attaches an empty arguments bundle, so the fragment reads no arguments.
     */
    public static MessageHistoryFragment newInstance() {
        Bundle bundle = new Bundle();

        MessageHistoryFragment fragment = new MessageHistoryFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @BindView(R2.id.error_reload_tv)
    TextView errorReloadTv;

    @BindView(R2.id.recycler)
    RecyclerView recycler;
    @BindView(R2.id.loading_img)
    ImageView loadingImg;
    @BindView(R2.id.loading_message_view)
    RelativeLayout loadingMessageView;
    @BindView(R2.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    private ReadMsgAdapter adapter;
    private EmptyView emptyView;
    private MessageFooterView footerView;

    private MessagePresenter presenter;


    /**
     * Delete taps with a null message or a null id are dropped here, so deleteMessage only sees
     * non-null ids.
     */
    private void onDeleteMessage(MessagesInfo messagesInfo) {
        if (messagesInfo != null && messagesInfo.getMsgId() != null) {
            deleteMessage(messagesInfo.getMsgId());
        }
    }

    /**
     * Records the click for tracking, then hands the link and id to the presenter, which decides
     * how to open it.
     */
    private void onMessageClick(MessagesInfo info) {
        if (info != null) {
            MessageTracker.Companion.clickServiceNews(info);
            String url = info.getMsgLinkUrl();
            String msgId = info.getMsgId();
            presenter.openMessage(url, msgId);
        }
    }

    /**
     * Removes the row, then drops its section header if that section is now empty. For example,
     * [H, A, H, B] with B at 3 removed becomes [H, A, H]; 3 equals the size and row 2 is a header,
     * so row 2 goes too, leaving [H, A]. Removing A at 1 from [H, A, H, B] gives [H, H, B]; row 0
     * and row 1 are both headers, so row 0 is removed.
     */
    @Override
    public void removeItem(int position) {
        adapter.remove(position);
        if (position > 0 && adapter.getData().get(position - 1).isHeader
                && (position == adapter.getData().size() || adapter.getData().get(position).isHeader)) {
            adapter.remove(position - 1);
        }
        // Once the last row is gone, the adapter's empty view is shown.
        if (adapter.getData().isEmpty()) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scans every row and skips entries whose message or id is null. msgId must be non-null
     * because equals is called on it. Each index whose id matches goes to the presenter, along
     * with one deletion tracking event.
     */
    @Override
    public void deleteMessage(String msgId) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i) != null && adapter.getData().get(i).getMessagesInfo() != null && adapter.getData().get(i).getMessagesInfo().getMsgId() != null && msgId.equals(adapter.getData().get(i).getMessagesInfo().getMsgId())) {
                presenter.removeMessageAt(msgId, i);
                trackDelete(msgId);
            }
        }
    }

    private void trackDelete(String msgId) {
        ClickButtonEvent buttonEvent = new ClickButtonEvent("platform", "APP_消息中心页", "platform_message_deletion");
        buttonEvent.putBusinessInfo("msgid", msgId);
        UbtTracker.getInstance().track(buttonEvent);
    }


    /**
     * True only when the adapter holds exactly one footer. That is the single footer that
     * showFooter adds.
     */
    private boolean isFooterAdded() {
        return adapter.getFooterLayoutCount() == 1;
    }

    /**
     * Exposure tracking starts at index 0 because this call replaces the whole list.
     */
    @Override
    public void showMessages(List<ReadSection> sections) {
        ExposeLogger.log("msgtracker", "initMessage");
        MessageTracker.Companion.exposeServiceNewsList(0, sections);
        adapter.setNewData(sections);
    }

    @Override
    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
    }

    @Override
    public void showEmptyView() {
    }

    @Override
    public void showToast(String toast) {
        toast(toast);
    }

    /**
     * Exposure indexes start at the current row count, so the new rows are numbered after the
     * existing ones. With 20 rows already shown, the first new section is tracked from 20.
     */
    @Override
    public void addMessages(List<ReadSection> sections) {
        ExposeLogger.log("msgtracker", "addMessage");
        MessageTracker.Companion.exposeServiceNewsList(adapter.getData().size(), sections);
        adapter.addData(sections);
    }

    /**
     * Ends the indicator that started the request: the header for a refresh, the footer for
     * load-more.
     */
    @Override
    public void finishRefreshOrLoad(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void removeFooter() {
        if (isFooterAdded()) {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {

    }

    @Override
    public void showLoadingView(boolean show) {
        // The bound views are null after unbind, so a late presenter callback does nothing here.
        if (loadingMessageView != null) {

            if (show) {
                loadingMessageView.setVisibility(View.VISIBLE);
                // One full turn around the image centre every 2000 ms, repeated forever at a
                // constant speed. Hiding the view clears it.
                RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(2000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setInterpolator(new LinearInterpolator());

                loadingImg.setAnimation(rotateAnimation);
            } else {
                loadingMessageView.setVisibility(View.GONE);
                loadingImg.clearAnimation();
            }
        }
    }


    @Override
    public void showFooter(boolean show) {
        // The footer view is created once and reused, and it is added only when none is present,
        // so repeated calls never stack footers.
        if (!isFooterAdded()) {
            if (footerView == null) {
                footerView = new MessageFooterView(getContext());
            }
            adapter.addFooterView(footerView);
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.buss_fragment_message_tab;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The presenter has to exist before the adapter's click listeners and the load calls below
        // use it.
        setPresenter(presenter = new MessagePresenterImpl(getContext(), this));
        adapter = new ReadMsgAdapter(R.layout.item_read, R.layout.item_read_header, null);
        // The empty view is kept in a field so the notice text inside it can get a click listener
        // at the end of this method.
        adapter.setEmptyView(emptyView = new EmptyView(getContext()));
        adapter.setHeaderAndEmpty(false);
        adapter.setRowClickListener(this::onMessageClick);
        adapter.setActionClickListener(this::onDeleteMessage);
        CustomLayoutManager customLayoutManager = new CustomLayoutManager(getContext());
        customLayoutManager.setSpeedRatio(0.85);
        customLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler.setLayoutManager(customLayoutManager);
        recycler.setAdapter(adapter);
        // Local messages are shown first, and refresh then asks for fresh data.
        presenter.loadLocalMessages();
        presenter.refresh();
        // A pull of half the header or footer height is enough to trigger a refresh or a load.
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setFooterTriggerRate(0.5f);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMore();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                presenter.refresh();
                // Pulling to refresh also clears the stored unread count and refreshes the badge,
                // as leaving the page does.
                SharedPrefsHelper.getInstance(getContext()).putInt("unReadNums", 0);
                UnreadMessageManager.refreshUnreadCount(getContext());
            }
        });
        errorReloadTv.setOnClickListener(new View.OnClickListener() {
            // Each listener holds its own guard, so a tap on the error text and a tap on the
            // empty-view notice are not checked against each other.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (tapGuard.isNotDoubleTap()) {
                    // Observers are told with true before the list reloads.
                    MessageObserverRegistry.INSTANCE.notifyObservers(true);
                    presenter.refresh();
                }
            }
        });
        TextView msgNoticeTv = emptyView.findViewById(R.id.msgNoticeTv);
        msgNoticeTv.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (tapGuard.isNotDoubleTap()) {
                    MessageObserverRegistry.INSTANCE.notifyObservers(true);
                    presenter.refresh();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onFragmentHide() {
        super.onFragmentHide();
        // Clear the stored unread count once the page is left
        SharedPrefsHelper.getInstance(getContext()).putInt("unReadNums", 0);
        UnreadMessageManager.refreshUnreadCount(getContext());
    }

}
