/*
 * Pages through HelloBi records using a time cursor. Each request asks for records before
 * referenceTime, and each non-empty page moves the cursor to its last record's time, so loadMore
 * continues from there. Paging state and the new-rule flags drive the view, and the flags persist
 * in a private preferences file. A new-rule point stays until openRules, while the new-rule tips
 * show only on the first start.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.hellobi.model.HelloBiService;
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.environment.UserH5Helper;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HelloBiHistoryPresenterImpl extends AbstractMustLoginPresenter implements HelloBiHistoryPresenter {

    /**
     * Page length used to detect the end: a shorter page means no more data.
     */
    private static final int PAGE_SIZE = 20;
    private HelloBiHistoryPresenter.View view;

    /**
     * Zero means no cursor yet; the first request replaces it with the current time.
     */
    private long referenceTime = 0;
    /**
     * Stays true until some page returns records; it gates load-more.
     */
    private boolean isFirstPage = true;

    public HelloBiHistoryPresenterImpl(Context context, HelloBiHistoryPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    private void loadRecords(final boolean isShowLoading) {
        HelloBiRecordAction action = new HelloBiRecordAction();
        if(referenceTime == 0) {
            referenceTime = System.currentTimeMillis();
        }
        action.setReferenceTime(referenceTime);

        UserNetClient.INSTANCE.create(HelloBiService.class).gethelloBiRecord(action)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<HelloBiHistory>(this) {

                    @Override
                    public void onApiSuccess(HelloBiHistory history) {
                        // Only the success path updates the list; failures go to ApiObserver's own
                        // handling.
                        onRecordsLoaded(history.getRecords());
                    }

                });
    }

    private void onRecordsLoaded(List<HelloBiRecord> records) {

        view.hideLoading();

        updateReferenceTime(records);

        // An empty page leaves isFirstPage and the shown list unchanged.
        if(records != null && records.size() != 0) {
            isFirstPage = false;
            view.showRecords(records);
        }
        // Load-more is enabled only once at least one non-empty page has arrived.
        view.setLoadMoreEnabled(!isFirstPage);

        // For example, a page of 13 records (under 20) or a null list marks the end; exactly 20
        // keeps paging open.
        if(records == null || records.size() < PAGE_SIZE) {//没有更多
            view.setNoMoreData();
        }

    }

    private void updateReferenceTime(List<HelloBiRecord> records) {
        if(records != null && records.size() > 0) {
            // Takes the last record's time as the next cursor, which assumes records come in
            // descending time order.
            referenceTime = records.get(records.size() - 1).getTime();
        }
    }

    private boolean isShowNewRulePoint() {
        return getPrefs().getBoolean("sp_hellob_show_new_rule_point", true);
    }

    private void dismissNewRulePoint() {
        getPrefs().edit()
                .putBoolean("sp_hellob_show_new_rule_point", false)
                .apply();
    }

    private boolean isShowNewRuleTips() {
        return getPrefs().getBoolean("sp_hellob_show_new_rule_tips", true);
    }

    private void dismissNewRuleTips() {
        getPrefs().edit()
                .putBoolean("sp_hellob_show_new_rule_tips", false)
                .apply();
    }

    private SharedPreferences getPrefs() {
        // Both new-rule flags live in this private file; an unset key reads as true, so markers
        // show until dismissed.
        return context.getSharedPreferences("sp_hellob", Context.MODE_PRIVATE);
    }

    @Override
    public void start() {
        // Loading is shown after the request is issued; the success callback hides it.
        loadRecords(true);
        view.showLoading();

        view.showNewRulePoint(isShowNewRulePoint());
        view.showNewRuleTips(isShowNewRuleTips());
        // The tips are cleared as soon as they are shown, so they appear on one start only.
        dismissNewRuleTips();

    }

    @Override
    public void loadMore() {
        loadRecords(false);
    }

    @Override
    public void close() {
        UbtUtil.addClickBtn("", "", "", null);

        // The cast requires the presenter's context to be an Activity.
        boolean isJumpToLifeHouse = ((Activity)context).getIntent().getBooleanExtra("isLifeHouseClose", false);
        if (isJumpToLifeHouse) {
            LifeHouseJumpActivity.start(context,null,0);
        }
        view.finish();
    }

    @Override
    public void openRules() {
        WebUtils.openUrl(context, UserH5Helper.getUrl(""));
        // Persists the dismissal before hiding the point, so it stays hidden on later starts.
        dismissNewRulePoint();
        view.showNewRulePoint(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the view reference ends the presenter's use of the screen after destroy.
        this.view = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // After start has cleared the tips flag, this reads false and hides the tips when the
        // screen stops.
        view.showNewRuleTips(isShowNewRuleTips());
    }
}
