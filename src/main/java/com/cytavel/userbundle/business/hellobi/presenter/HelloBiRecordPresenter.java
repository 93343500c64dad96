package com.cytavel.userbundle.business.hellobi.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.hellobi.model.HelloBiService;
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Pages through user.point.history backwards from now (each page before the last record's time).
 * The first page also gives the balance and the points that expire; the rules' red point shows
 * until the rules are opened once.
 */
public class HelloBiRecordPresenter extends AbstractPresenter implements HelloBiPresenter {

    private static final int PAGE_SIZE = 20;
    private static final String PREFS = "sp_hellob";
    private static final String KEY_RULE_POINT = "sp_hellob_show_new_rule_point";

    private final HelloBiView view;
    private long referenceTime;
    private boolean firstPage;
    private boolean rulesShown;

    public HelloBiRecordPresenter(Context context, HelloBiView view) {
        super(context, view);
        this.view = view;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void loadFirstPage() {
        referenceTime = System.currentTimeMillis();
        firstPage = true;
        view.setRedPointVisible(getPrefs().getBoolean(KEY_RULE_POINT, true));
        view.showLoading();
        load();
    }

    @Override
    public void loadNextPage() {
        load();
    }

    private void load() {
        HelloBiRecordAction action = new HelloBiRecordAction();
        action.setReferenceTime(referenceTime);
        action.setLimit(PAGE_SIZE);
        ServiceLocator.INSTANCE.getService(HelloBiService.class).getHelloBiRecord(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<HelloBiHistory>(this) {
                    @Override
                    public void onApiSuccess(HelloBiHistory history) {
                        onLoaded(history);
                    }
                });
    }

    private void onLoaded(HelloBiHistory history) {
        view.hideLoading();
        List<HelloBiRecord> records = history == null ? null : history.getRecords();
        boolean empty = records == null || records.isEmpty();
        if (firstPage) {
            firstPage = false;
            view.showCount(history == null ? null : history.getTotalPoint());
            view.showOverdueText(history == null ? null : history.getExpirePoint());
            view.showList(empty);
        }
        if (!empty) {
            referenceTime = records.get(records.size() - 1).getTime();
            view.showHistory(records);
        }
        if (empty || records.size() < PAGE_SIZE) {
            view.showNoMoreData();
        }
    }

    /** Back to the Hello-bi mall page this record page was opened from. */
    @Override
    public void onLifeHouseClick() {
        view.finish();
    }

    @Override
    public void onRuleClick() {
        rulesShown = !rulesShown;
        view.toggleRulePopup(rulesShown);
        getPrefs().edit().putBoolean(KEY_RULE_POINT, false).apply();
        view.setRedPointVisible(false);
    }
}
