/*
 * Shows the user's message list with pull-to-refresh. Setup binds the views, installs a click
 * handler, creates the presenter and starts the first load. The presenter answers through
 * showMessages, showError, showNoMoreData and setEmptyVisible. The adapter is created from the
 * first batch, and later batches are appended to it rather than replacing the list.
 */
package com.cytavel.advertbundle.business.messagelist;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cytavel.advertbundle.business.messagelist.adapter.MineMessageAdapter;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessageContract;
import com.cytavel.advertbundle.business.messagelist.presenter.MineMessagePresenter;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.advertbundle.R;

import java.util.ArrayList;

/**
 * 我的消息
 *
 */
public class MineMessageActivity extends BaseBackActivity implements MineMessageContract.MineMessageView {
    private PullListView listView;
    private TextView emptyView;
    private MineMessageContract presenter;
    /**
     * This stays null until the first showMessages call; onLowMemory checks for that.
     */
    private MineMessageAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineMessageActivity.class));
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        emptyView = findViewById(R.id.message_no_data);
        listView = findViewById(R.id.message_list_view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The guard is created once per listener, so its state spans all taps on this list,
            // and a rapid second tap is dropped.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                MineMessage itemData = (MineMessage) adapter.getItem(position);
                // Only entries with canClick set and a non-empty URL reach the presenter; other
                // taps do nothing.
                if (itemData != null && itemData.getCanClick() && !TextUtils.isEmpty(itemData.getUrl())) {
                    presenter.onMessageClick(itemData);
                }
            }
        });

        setPresenter(presenter = new MineMessagePresenter(this, this));
        // The first load starts during setup; the pull listener is attached after it.
        presenter.loadMessages();
        listView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showNoMoreData() {
        // This tells the list no further pages are available to pull.
        listView.onPullNoMoreData();
    }

    /**
     * The field initializer runs while the object is built, before getExtendValue attaches it, and
     * it reads presenter only when a pull happens.
     */
    private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            presenter.loadMessages();
        }

        @Override
        public void onRefreshEnabled(boolean isCanRefresh) {

        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.advert_activity_message;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide's memory cache is cleared only once an adapter exists, that is, after the first
        // batch has arrived.
        if (adapter != null) {
            adapter.clearGlideMemory();
        }
    }

    @Override
    public void showError(String message) {
        super.showError(message);
        // The pull indicator also stops on failure, so the list does not stay in its loading
        // state.
        listView.onPullFinish();
    }

    @Override
    public void showMessages(ArrayList<MineMessage> dataList) {
        // The first batch creates and attaches the adapter; later batches are added with addSource
        // and then notifyDataSetChanged so the ListView redraws.
        if (adapter == null) {
            adapter = new MineMessageAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.addSource(dataList);
            adapter.notifyDataSetChanged();
        }
        listView.onPullFinish();
    }

    @Override
    public void setEmptyVisible(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
