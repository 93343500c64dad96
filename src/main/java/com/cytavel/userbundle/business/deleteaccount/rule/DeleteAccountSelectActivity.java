/*
 * Screen where the user picks which account to close: the hitch driver account or the ride user
 * account. Each logo click passes a shared 500 ms rapid-click check, records a tracking event and
 * hands the choice to DeleteAccountSelectPresenterImpl. The static launch opens a router path into
 * this flow.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.content.Context;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenter;
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountSelectPresenterImpl;
import com.cytavel.userbundle.utils.EventTracker2;
import com.mpaas.mriver.jsapi.R;

import java.util.Calendar;

public class DeleteAccountSelectActivity extends BaseBackActivity
        implements DeleteAccountSelectPresenter.DeleteAccountSelectView {

    private DeleteAccountSelectPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.bundle_user_activity_delete_account_select;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        setUnbinder(ButterKnife.bind(this));
        presenter = new DeleteAccountSelectPresenterImpl(this, this);
        setPresenter(presenter);
    }

    /**
     * Time of the last accepted click in epoch milliseconds. Starting at 0 lets the first click
     * through. Both logos share it, so a click on one also blocks a quick click on the other.
     */
    private long lastClickTime = 0;

    // 两次点击按钮之间的点击间隔不能少于500毫秒 （不允许快速点击）
    public static final int MIN_CLICK_INTERVAL = 500;

    /**
     * Accepts a click only when more than MIN_CLICK_INTERVAL ms have passed since the last
     * accepted one, and only then moves the mark. Example: after a click accepted at 1000, clicks
     * at 1400 and 1500 are rejected (400 and 500 are not above 500) and the mark stays at 1000; a
     * click at 1501 passes.
     */
    private boolean isRapidClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * 顺风车司机账号注销
     */
    @OnClick(R2.id.iv_delete_account_hitch_item_logo)
    public void DeleteAccountHitch() {
        if (!isRapidClick()) {
            EventTracker2.track("platform_cancellation_choose",
                    "platform_cancellation_driver", null);
            //进入顺风车司机账号注销
            presenter.selectDriverCancel();
        }
    }

    /**
     * 用车账号注销
     */
    @OnClick(R2.id.iv_delete_account_user_item_logo)
    public void DeleteAccountUsr() {
        if (!isRapidClick()) {
            EventTracker2.track("platform_cancellation_choose",
                    "platform_cancellation_user", null);
            //进入用车账号注销
            presenter.selectUserCancel();
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Opens the route path through Router instead of naming an activity class. The presenter calls
     * this when the identity check result is false.
     */
    public static void launch(Context context){
        Router.openPath(context, "/user_list/delete_account_rule");
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }
}
