/*
 * Shows a paged list of wallet payment records. The presenter loads data on start and again on
 * each pull gesture. The view callbacks append results to one adapter, mark the end of the data or
 * toggle the empty hint. Both a delivered page and an error end the list's pull state through
 * onPullFinish, so the list can be pulled again.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.business.wallet.walletdetail.adapter.WalletDetailAdapter;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailContract;
import com.cytavel.userbundle.business.wallet.walletdetail.presenter.WalletDetailPresenter;
import com.mpaas.mriver.jsapi.R;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseBackActivity implements WalletDetailContract.View2 {

    private                                         WalletDetailContract                                presenter;
    private                                         WalletDetailAdapter                                 adapter;
    @BindView(17035)
                                                    PullListView                                        detailListView;
    @BindView(11550)
                                                    TextView                                            emptyTxtView;
    /**
     * Each pull simply calls loadData again, the same call made when the screen starts;
     * onRefreshEnabled ignores its argument.
     */
    private                                         PullListView.OnPullToRefreshListener                refreshListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            presenter.loadData();
        }

        @Override
        public void onRefreshEnabled(boolean on) {
        }
    };

    @Override
    protected int getLayoutId() {
        return 2131493707;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        // Views must be bound before loadData, because its results come back through view
        // callbacks that use detailListView and emptyTxtView.
        presenter = new WalletDetailPresenter(this, this);
        setPresenter(presenter);
        presenter.loadData();
        detailListView.setOnPullToRefreshListener(refreshListener);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showPayDetails(ArrayList<PayDetailInfo> payDetailInfos) {
        // The first result creates the adapter with that list. Later results go to addSource on
        // the same adapter, followed by a change notice, instead of replacing the adapter.
        if (adapter == null) {
            adapter = new WalletDetailAdapter(this, payDetailInfos);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(payDetailInfos);
            adapter.notifyDataSetChanged();
        }
        // Ends the pull state for both the first result and later results.
        detailListView.onPullFinish();
    }

    @Override
    public void showNoMoreData() {
        // Puts the list into its no-more-data state instead of only finishing the pull.
        detailListView.onPullNoMoreData();
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        emptyTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void showError(String error) {
        // Runs the base error display and also finishes the pull, so a failed load does not leave
        // the list stuck in its refreshing state.
        super.showError(error);
        detailListView.onPullFinish();
    }
}
