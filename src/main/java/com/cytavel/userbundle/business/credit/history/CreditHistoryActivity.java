/*
 * Shows a paged list of credit records in a RecyclerView inside a SmartRefreshLayout, with a
 * presenter doing the loading and calling back through the view interface. getExtendValue binds
 * the views, builds the presenter and adapter, requests the first page and then sets up the layout
 * so that only pulling up from the bottom works, which asks the presenter for the next page. The
 * presenter answers through these callbacks: showCredits replaces the list, appendCredits extends
 * it, setFooterVisible adds or removes the footer, and onLoadMoreFinished ends the load-more
 * animation. setEmptyVisible toggles a separate layout, and the errorReload text starts again from
 * the first page.
 */
package com.cytavel.userbundle.business.credit.history;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.credit.history.adapter.CreditHistoryAdapter;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryContract;
import com.cytavel.userbundle.business.credit.history.presenter.CreditHistoryPresenter;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;
import com.cytavel.userbundle.business.credit.view.CreditFooterView;
import com.cytavel.userbundle.business.credit.view.CreditHeadView;
import com.cytavel.userbundle.business.unreadmessage.CustomLayoutManager;
import com.cytavel.userbundle.business.unreadmessage.view.EmptyView;
import com.mpaas.mriver.jsapi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

public class CreditHistoryActivity extends BaseBackActivity implements CreditHistoryContract.CreditHistoryView {
    /**
     * These fields are assigned by CreditHistoryActivity_ViewBinding when ButterKnife.bind runs in
     * getExtendValue, so they are null before that call and again after unbind.
     */
    @BindView(14956)
    RecyclerView recycler;
    @BindView(14984)
    SmartRefreshLayout refreshLayout;
    @BindView(11744)
    TextView errorReload;
    @BindView(11742)
    RelativeLayout relativeLayout;
    @BindView(16560)
    TextView tvNotice;
    /**
     * Held as the contract type and also handed to the base class through setPresenter, so both
     * share one instance.
     */
    private CreditHistoryContract presenter;
    private CreditHistoryAdapter adapter;
    /**
     * Header and footer views are created the first time they are needed and then reused on later
     * calls.
     */
    private CreditFooterView footerView;
    private CreditHeadView headView;

    /**
     * Launches the screen with no extras; everything it shows comes from the presenter.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CreditHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding must come first because every later line in this method uses a bound view, and
        // they would be null otherwise.
        setUnbinder(ButterKnife.bind(this));

        presenter = new CreditHistoryPresenter(this, this);
        setPresenter(presenter);

        adapter = new CreditHistoryAdapter();
        EmptyView emptyView = new EmptyView(this);
        emptyView.setTvNotice(getResources().getString(2131821131));
        adapter.setEmptyView(emptyView);
        adapter.setHeaderAndEmpty(false);
        CustomLayoutManager customLayoutManager = new CustomLayoutManager(this);
        customLayoutManager.setSpeedRatio(0.85);
        customLayoutManager.setOrientation(OrientationHelper.VERTICAL);

        recycler.setLayoutManager(customLayoutManager);
        recycler.setAdapter(adapter);

        // 发送一次请求首页面
        presenter.loadFirstPage();

        // A trigger rate of 0.5 means a pull of half the footer's height is enough to fire
        // load-more.
        refreshLayout.setHeaderTriggerRate(0.5f);
        refreshLayout.setFooterTriggerRate(0.5f);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        // Pull-down refresh is disabled, so a first-page reload can only come from the errorReload
        // click.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The loading footer stays visible until the presenter calls onLoadMoreFinished.
                presenter.loadNextPage();
            }
        });
        errorReload.setOnClickListener(new View.OnClickListener() {
            // The guard belongs to this listener instance, so its state carries over between
            // clicks.
            private final DoubleTapGuard guard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!guard.isNotDoubleTap()) {
                    return;
                }
                presenter.loadFirstPage();
            }
        });

    }

    /**
     * Replaces all adapter data with the new page and attaches the header, creating it only on the
     * first call.
     */
    @Override
    public void showCredits(List<NewCredit> credits) {
        adapter.setNewData(credits);
        if (headView == null) {
            headView = new CreditHeadView(this);
        }
        adapter.setHeaderView(headView);
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden layout takes no space.
        relativeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return 2131493654;
    }

    @Override
    public void appendCredits(List<NewCredit> credits) {
        // Adds the page after the items already shown, unlike showCredits, which replaces them.
        adapter.addData(credits);
    }

    @Override
    public void setFooterVisible(boolean visible) {
        if (visible) {
            if (footerView == null) {
                footerView = new CreditFooterView(this);
            }
            adapter.setFooterView(footerView);
        } else {
            adapter.removeAllFooterView();
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onLoadMoreFinished() {
        // Must be called after each loadNextPage, or the footer stays in its loading state.
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onDestroy() {
        // Runs the base teardown first, then drops this activity's references to the adapter,
        // views and refresh layout.
        super.onDestroy();
        if (adapter != null) {
            adapter = null;
        }
        if (footerView != null) {
            footerView = null;
        }
        if (headView != null) {
            headView = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
    }
}
