package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.scsshow.presenter.RideCardPresenter;
import com.cytavel.userbundle.scsshow.presenter.RideCardPresenterImpl;
import com.cytavel.userbundle.scsshow.view.ResultCardView;

import java.util.List;

/**
 * The result page after a deposit, ride-card purchase or real-name check, the view of
 * RideCardPresenterImpl: its title, a message in the colour the caller picks, the cards to claim,
 * joint card rights, and a button that goes back home. The info travels as JSON in the
 * "successInfo" extra, as the web bridge also opens it by class name.
 */
public class SuccessActivity extends BaseActivity implements RideCardPresenter.RideCardView {

    public static final String EXTRA_SUCCESS_INFO = "successInfo";

    public static void start(Context context, SuccessInfo successInfo) {
        Intent intent = new Intent(context, SuccessActivity.class);
        intent.putExtra(EXTRA_SUCCESS_INFO, JsonUtils.toJson(successInfo));
        // Callers include receivers and presenters holding the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_success;
    }

    private RideCardPresenter presenter;
    private ResultCardView resultCardView;

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        SuccessInfo info = JsonUtils.fromJson(getIntent().getStringExtra(EXTRA_SUCCESS_INFO), SuccessInfo.class);
        // Without an info there is nothing to show.
        if (info == null) {
            finish();
            return;
        }
        presenter = new RideCardPresenterImpl(this, this);
        setPresenter(presenter);
        resultCardView = findViewById(R.id.successResultCard);
        resultCardView.setBuyCardType(info.getBuyCardType());
        resultCardView.setClickListener(new ResultCardView.ResultCardClickListener() {
            @Override
            public void onRideCardReceiveClick(int rideCardType) {
                presenter.handleAction(0);
            }

            @Override
            public void onHelloHouseClick() {
                presenter.onConfirmClick();
            }
        });
        findViewById(R.id.successElemeDraw).setOnClickListener(v -> presenter.handleAction(1));
        findViewById(R.id.successButton).setOnClickListener(v -> presenter.goHome());
        presenter.showSuccessInfo(info);
    }

    @Override
    public void setPageTitle(String title) {
        ((TextView) findViewById(R.id.successTitle)).setText(title);
    }

    @Override
    public void setMessage(String message) {
        ((TextView) findViewById(R.id.successMessage)).setText(message);
    }

    @Override
    public void setMessageColor(int color) {
        ((TextView) findViewById(R.id.successMessage)).setTextColor(color);
    }

    @Override
    public void setButtonText(String btnText) {
        ((TextView) findViewById(R.id.successButton)).setText(btnText);
    }

    /** The cards to claim (ride card, Hello coins) and the bike module's hitch ride banner. */
    @Override
    public void showRideCard(ReceiveRideCardInfo cardInfo, ReceiveHelloBiInfo helloBiInfo, String requestUrl,
                             String hitchBannerUrl) {
        resultCardView.initCardInfo(cardInfo, helloBiInfo, requestUrl, hitchBannerUrl);
    }

    /** One row a joint card right. */
    @Override
    public void setRights(List<JointCardRightsView.RightsInfo> rightsInfos) {
        LinearLayout rights = findViewById(R.id.successRights);
        rights.removeAllViews();
        for (JointCardRightsView.RightsInfo rightsInfo : rightsInfos) {
            JointCardRightsView row = new JointCardRightsView(this);
            row.setRightsInfo(rightsInfo);
            rights.addView(row);
        }
    }

    /** The bought times card: its rides and days. */
    @Override
    public void setTimesCardGoods(TimesCardGoods timesCardGoods) {
        TextView goods = findViewById(R.id.successTimesCard);
        goods.setVisibility(timesCardGoods == null ? View.GONE : View.VISIBLE);
        if (timesCardGoods != null) {
            goods.setText(getString(R.string.user_result_times_card_goods, timesCardGoods.getCardTimes(),
                    timesCardGoods.getDays()));
        }
    }

    @Override
    public void setElemeDrawVisible(boolean visible) {
        findViewById(R.id.successElemeDraw).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setZmLogoVisible(boolean visible) {
        findViewById(R.id.successZmLogo).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSuccessEnd() {
        finish();
    }

    @Override
    public void close() {
        finish();
    }
}
