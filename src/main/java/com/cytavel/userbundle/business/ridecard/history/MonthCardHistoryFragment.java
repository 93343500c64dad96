/*
 * Lists ride card history records for one platform in a pull-to-load list, with an empty-state
 * text shown when the presenter reports no data. newInstance stores the platform in the arguments,
 * onCreate reads it, and initView passes it to RideCardHistoryPresenter and starts loading with
 * refresh. The presenter reports back through showHistory, showEmptyState, onNoMoreData and
 * showError. Pulling the list asks it for the next page through loadMore.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cytavel.bundlelibrary.business.fragments.BaseFragment;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.ridecard.history.adapter.RideCardHistoryAdapter;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;
import com.cytavel.userbundle.business.ridecard.history.presenter.MonthCardHistoryContract;
import com.cytavel.userbundle.business.ridecard.history.presenter.RideCardHistoryPresenter;
import com.caltalor.hzk.R;

import java.util.List;

public class MonthCardHistoryFragment extends BaseFragment implements MonthCardHistoryContract.View2 {

    private static final String PLATFORM_KEY = "platform";

    @BindView(11117)
    PullListView detailListView;
    @BindView(11550)
    TextView emptyTxtView;

    private RideCardHistoryAdapter adapter;
    private MonthCardHistoryContract presenter;

    private int platform;

    public static MonthCardHistoryFragment newInstance(int platform) {
        MonthCardHistoryFragment fragment = new MonthCardHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PLATFORM_KEY, platform);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Only onPull does work; the refresh-enabled callback is ignored.
     */
    private PullListView.OnPullToRefreshListener pullRefreshListener = new PullListView.OnPullToRefreshListener() {

        @Override
        public void onPull() {
            presenter.loadMore();
        }

        @Override
        public void onRefreshEnabled(boolean b) {

        }


    };


    @Override
    public void onNoMoreData() {
        // Tells the list no further pages exist.
        detailListView.onPullNoMoreData();
    }

    @Override
    public void showHistory(List<RideCardHistory> list) {

        // The first batch creates and attaches the adapter; later batches are appended with
        // addSource, and earlier rows are kept.
        if (adapter == null) {
            adapter = new RideCardHistoryAdapter(getContext(), list);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(list);
            adapter.notifyDataSetChanged();
        }

        // Ends the pull indicator after each batch so another pull can be made.
        detailListView.onPullFinish();
    }

    @Override
    public void showEmptyState(boolean isEmpty) {
        emptyTxtView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.user_fragment_card_history;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Uses the platform read from the arguments in onCreate; without arguments it stays 0.
        setPresenter(presenter = new RideCardHistoryPresenter(getContext(), platform, this));
        // Clearing the adapter makes the next showHistory build a fresh one for this presenter
        // instead of appending to rows from an earlier view.
        adapter = null;
        presenter.refresh();

        detailListView.setOnPullToRefreshListener(pullRefreshListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            platform = getArguments().getInt(PLATFORM_KEY);
        }
    }

    @Override
    public void onDestroy() {
        this.presenter = null;
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // The pull indicator is also ended on failure so the list does not stay in its loading
        // state.
        detailListView.onPullFinish();
    }
}
