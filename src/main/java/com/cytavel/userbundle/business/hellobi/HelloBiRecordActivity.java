/*
 * Shows a paged list of HelloBi records with a count, an overdue note, a red dot and a rule popup,
 * all driven by a HelloBiRecordPresenter. getExtendValue binds the views, creates the presenter
 * and asks for the first page, and each pull on the list asks for the next one. The presenter
 * answers through the HelloBiView callbacks, which fill the adapter or end the pull state. Clicks
 * on the rule text and the life-house view go to the presenter, which may answer through
 * toggleRulePopup. onDestroy cancels a delayed popup, dismisses one that is showing and drops the
 * presenter.
 */
package com.cytavel.userbundle.business.hellobi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiPresenter;
import com.cytavel.userbundle.business.hellobi.presenter.HelloBiRecordPresenter;
import com.cytavel.userbundle.business.hellobi.adapter.HelloBiHistoryAdapter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.mpaas.mriver.jsapi.R;

import java.text.MessageFormat;
import java.util.List;

/**
 * 哈啰币记录页面
 */
public class HelloBiRecordActivity extends BaseBackActivity implements HelloBiPresenter.HelloBiView {
    @BindView(R2.id.detailListView)
    PullListView detailListView;
    @BindView(R2.id.countTxtView)
    TextView countTxtView;
    @BindView(R2.id.tv_overdue_eom)
    TextView tvOverdueEOM;

    @BindView(R2.id.tv_empty)
    TextView tvEmpty;

    @BindView(R2.id.iv_red_point)
    ImageView ivRedPoint;
    @BindView(R2.id.helloRuleTv)
    TextView helloRuleTv;
    private HelloBiHistoryAdapter adapter;
    private HelloBiPresenter presenter;
    private PopupWindow rulePopup;
    private Runnable pendingRulePopup;

    /**
     * Opens the page from any Context and passes closeLifeHouse as the boolean extra
     * isLifeHouseClose.
     */
    public static void start(final Context context, boolean closeLifeHouse) {
        Intent intent = new Intent(context, HelloBiRecordActivity.class);
        intent.putExtra("isLifeHouseClose", closeLifeHouse);
        context.startActivity(intent);
    }

    /**
     * Inflates the rule layout against the decor view so its layout params resolve, does not
     * attach it, and wraps it in a popup sized to its content.
     */
    private PopupWindow createRulePopup() {
        ViewGroup container = (ViewGroup) getWindow().getDecorView();
        View rulePopupView = LayoutInflater.from(this).inflate(R.layout.business_user_hello_bi_rule_popup, container, false);
        return new PopupWindow(rulePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.business_user_activity_hello_rank_records;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        // Binding must come first, since each later step, and any presenter callback, touches
        // bound fields such as detailListView.
        setUnbinder(ButterKnife.bind(this));
        // The activity serves the presenter as both Context and HelloBiView, and the presenter is
        // registered with the base class before page one is requested.
        presenter = new HelloBiRecordPresenter(this, this);
        setPresenter(presenter);
        presenter.loadFirstPage();
        detailListView.setOnPullToRefreshListener(pullListener);

        detailListView.setIsOpenSingle(false);
        detailListView.setNoMoreDataDetail(getString(R.string.business_user_pull_text_no_data));
        detailListView.setFooterDividersEnabled(false);
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    private PullListView.OnPullToRefreshListener pullListener = new PullListView.OnPullToRefreshListener() {
        @Override
        public void onPull() {
            // Each pull asks the presenter for the following page, and the answer arrives in
            // showHistory, showNoMoreData or showError.
            presenter.loadNextPage();
        }

        @Override
        public void onRefreshEnabled(boolean enable) {

        }
    };

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onDestroy() {
        // Removes a popup task that was posted but has not yet run, so it cannot build a window
        // for a destroyed activity.
        if (pendingRulePopup != null) {
            helloRuleTv.removeCallbacks(pendingRulePopup);
        }
        // A popup still on screen is dismissed here so its window does not stay attached after the
        // activity ends.
        if (rulePopup != null && rulePopup.isShowing()) {
            rulePopup.dismiss();
        }
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Ends the pull state on failure as well, so the list does not stay in its loading state.
        detailListView.onPullFinish();
    }

    @Override
    public void showHistory(List<HelloBiRecord> resp) {
        // The first batch creates and attaches the adapter, and later batches are appended to it
        // before the list is told to redraw, so pages add up instead of replacing each other.
        if (adapter == null) {
            adapter = new HelloBiHistoryAdapter(this, resp);
            detailListView.setAdapter(adapter);
        } else {
            adapter.addSource(resp);
            adapter.notifyDataSetChanged();
        }

        this.detailListView.onPullFinish();
    }

    @Override
    public void showList(boolean show) {
        // Only false changes visibility: it hides the empty text and shows the list, and true
        // leaves both views as they are.
        if (!show) {
            tvEmpty.setVisibility(View.GONE);
            detailListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCount(String count) {
        countTxtView.setVisibility(View.VISIBLE);
        // A null or empty count is shown as 0.
        String countText = getString(R.string.business_user_hello_bi_count,
                TextUtils.isEmpty(count) ? "0" : count);
        SpannableString spannableString = new SpannableString(countText);
        // Sets just the final character of the formatted text to 19 dip, whichever character the
        // string resource ends with, and the rest keeps the view's own size.
        spannableString.setSpan(new AbsoluteSizeSpan(19, true),
                countText.length() - 1,
                countText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countTxtView.setText(spannableString);
    }

    @Override
    public void setRedPointVisible(boolean show) {
        ivRedPoint.setVisibility(show ? ImageView.VISIBLE : ImageView.GONE);
    }


    @Override
    public void finish() {
        // Every exit, the back button included, reports RESULT_OK to a caller that opened this
        // page for a result.
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void showOverdueText(String overdue) {
        // MessageFormat fills the resource pattern with the overdue value and uses 0 when that
        // value is null or empty.
        tvOverdueEOM.setText(MessageFormat.format(getString(R.string.business_user_hello_rank_account_tip_overdue), (TextUtils.isEmpty(overdue) ? "0" : overdue)));
    }

    @Override
    public void showNoMoreData() {
        detailListView.onPullNoMoreData();
    }

    @OnClick(R2.id.back)
    public void onTvBackClick(View v) {
        finish();
    }

    @OnClick(R2.id.lifeHouseView)
    public void onLifeHouseClicked() {
        presenter.onLifeHouseClick();
    }

    @OnClick(R2.id.helloRuleTv)
    public void onHellobRuleClick() {
        presenter.onRuleClick();
    }

    @Override
    public void toggleRulePopup(boolean show) {
        if (show) {
            // Showing waits 200 ms in the rule text view's message queue, and the task is kept so
            // onDestroy can remove it.
            pendingRulePopup = new Runnable() {
                @Override
                public void run() {
                    // Builds a new popup each time and anchors it below the rule text, hidden at
                    // first; the content is made visible only after the fade-in is attached, so
                    // the fade plays as it appears.
                    rulePopup = createRulePopup();
                    rulePopup.getContentView().setVisibility(View.GONE);
                    rulePopup.showAsDropDown(helloRuleTv);
                    rulePopup.getContentView().setAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.bike_dialog_fade_in));
                    rulePopup.getContentView().setVisibility(View.VISIBLE);
                }
            };
            helloRuleTv.postDelayed(pendingRulePopup, 200);
        } else {
            if (rulePopup != null && rulePopup.isShowing()) {
                // Stops any fade still attached to the content before the popup is dismissed.
                Animation animation = rulePopup.getContentView().getAnimation();
                if (animation != null) {
                    animation.cancel();
                }
                rulePopup.dismiss();
            }
        }
    }
}
