/*
 * A screen that shows the result of collecting a bike card, driven by an AllCardPresenter through
 * the AllCardContract view methods. start passes the card info as a JSON extra plus an activity
 * id. getExtendValue binds the views and buttons, then builds the presenter from those extras and
 * asks it to refresh, which calls back into setters such as setCardName and showCollectResult. The
 * two bottom buttons and the close icon hand their clicks to the presenter. finish always reports
 * RESULT_OK and slides the page out downward.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.AllCardContract;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.AllCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.ui.util.SafeClickListener;

/**
 * 单车卡集齐页面
 */
public class CollectAllCardActivity extends BaseActivity implements AllCardContract.CollectAllCardView {

    /**
     * Created in getExtendValue only when the card JSON extra is present, and cleared in
     * onDestroy.
     */
    private AllCardContract presenter2;

    public static void start(Context context, CollectCardInfo collectCardInfo, String activityId, int requestCode) {

        Intent intent = new Intent(context, CollectAllCardActivity.class);
        intent.putExtra("collectCardInfo", JsonUtils2.toJson(collectCardInfo));
        intent.putExtra("activityId", activityId);
        // Only an Activity caller gets a result callback and the bottom enter animation; any other
        // context starts the page without a request code.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            ((Activity) context).overridePendingTransition(R.anim.anim_enter_from_botton, 0);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.advertbundle_dialog_cardcollect_allcard;
    }

    private ImageView checkIcon;
    private ImageView toggleIcon;
    private ImageView cardImage;
    private TextView titleText;
    private TextView subtitleText;
    private LinearLayout tipLayout;
    private TextView tipText;
    private LinearLayout bottomLayout;
    private TextView actionText;

    private void initViews() {
        toggleIcon = findViewById(R.id.ivBottomArrow);
        checkIcon = findViewById(R.id.ivSelectedIcon);
        cardImage = findViewById(R.id.ivCardIcon);
        titleText = findViewById(R.id.tvCardName);
        subtitleText = findViewById(R.id.tvPromotKey);
        tipLayout= findViewById(R.id.llTipLayout);
        tipText = findViewById(R.id.tvCardReturnNum);
        bottomLayout = findViewById(R.id.llayBottomLayout);
        actionText = findViewById(R.id.tvBottomButton1);

        actionText.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter2.openReward();
            }
        });

        TextView actionText2 = findViewById(R.id.tvBottomButton2);
        actionText2.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter2.share();
            }
        });

        findViewById(R.id.closeImg).setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter2.closePage();
            }
        });

        // The window is made full size, anchored to the top and given no decor padding, so the
        // layout fills the screen.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Chooses the second button's width from the screen width in dp. Example: 1080 px at
        // density 3 is 360 dp, which falls in the middle range, so the width is 242.5 × 3,
        // truncated to 727 px.
        float dp = displayMetrics.widthPixels / displayMetrics.density; // 手机上的dp宽度
        if (dp < 360) {
            actionText2.getLayoutParams().width = (int) (displayMetrics.density * 182.5);
        } else if (dp < 400) {
            actionText2.getLayoutParams().width = (int) (displayMetrics.density * 242.5);
        } else {
            actionText2.getLayoutParams().width = (int) (displayMetrics.density * 302.5);
        }
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        initViews();

        // initViews has already run, so the views are bound even when this early return skips
        // creating the presenter.
        String cardJson = getIntent().getStringExtra("collectCardInfo");
        if (TextUtils.isEmpty(cardJson)) {
            return;
        }
        CollectCardInfo collectCardInfo = JsonUtils2.fromJson(cardJson, CollectCardInfo.class);

        presenter2 = new AllCardPresenter(this, collectCardInfo, getIntent().getStringExtra("activityId"), this);
        // The refresh runs before setPresenter, so the view setters are called while the presenter
        // is being set up.
        presenter2.refreshView();
        setPresenter(presenter2);
    }

    @Override
    public void setCardIcon(int icon) {
        cardImage.setImageResource(icon);
    }

    @Override
    public void setCardName(String title) {
        titleText.setText(title);
    }

    @Override
    public void setSubtitleText(String title) {
        subtitleText.setText(title);
    }

    /**
     * When selected is true, the card gets the taller dimen and the tip row is shown. A status of
     * 1 picks one pair of tip and button strings, and any other status picks the other pair. When
     * selected is false, the card gets the other dimen and the tip row is hidden. The subtitle is
     * hidden in both cases.
     */
    @Override
    public void showCollectResult(boolean selected, int status) {
        if (selected) {
            AdTrackUtil.trackEvent("营销","APP_集卡翻出弹窗_<集齐>",null);

            // The height is changed in place on the existing layout params, so requestLayout is
            // needed for the new size to show.
            cardImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.advertbundle_collect_card_all_card_width_all_card);

            cardImage.requestLayout();
            subtitleText.setVisibility(View.GONE);

            tipLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.GONE);
            if (status == 1) {
                tipText.setText(getString(R.string.advertbundle_collect_card_reward_is_limit));
                actionText.setText(getString(R.string.advertbundle_collect_card_i_know));
            } else {
                tipText.setText(getString(R.string.advertbundle_collect_card_repeat_receive));
                actionText.setText(getString(R.string.advertbundle_collect_card_select_other_card));
            }
        } else {
            AdTrackUtil.trackEvent("营销","APP_集卡翻出弹窗_<未集齐>",null);
            cardImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.advertbundle_collect_card_all_card_width_not_all_card);

            cardImage.requestLayout();
            subtitleText.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadCardImage(String iconUrl, boolean isSelected) {
        // The card image passes the caller's selected flag, while the check icon below always
        // passes false.
        presenter2.loadImage(cardImage, iconUrl, isSelected);
    }

    @Override
    public void showSelected(boolean selected) {
        // A down arrow shows when not selected and an up arrow when selected; the check icon is
        // visible only when selected.
        toggleIcon.setImageResource(!selected ? R.drawable.icon_gold_rarrow_blue_down : R.drawable.icon_gold_rarrow_blue_up);
        checkIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadSelectedIcon(String iconUrl) {
        presenter2.loadImage(checkIcon, iconUrl, false);
    }

    @Override
    public boolean shouldAnimateFinish() {
        return false;
    }

    @Override
    public LinearLayout getCardContainer() {
        // Gives the presenter the bottom layout to fill with card content.
        return bottomLayout;
    }

    @Override
    public void finish() {
        // The result is set before super.finish so the caller receives RESULT_OK however the page
        // is closed. The exit animation is applied afterward.
        setResult(Activity.RESULT_OK);
        super.finish();
        overridePendingTransition(0, R.anim.anim_exit_from_bottom);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy.
        presenter2 = null;
    }
}
