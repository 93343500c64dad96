/*
 * Runs the card-opening dialog: a full-screen activity shows a card back, and tapping it asks
 * OpenCardPresenter to open the card. The presenter reports progress through setStatus and starts
 * the spin with startCardSpin. The card then turns through chained 3D rotations whose end
 * callbacks start the next segment, until the status reads as success (hand off to openAllCards)
 * or failure (showDetails). The status field is the only link between presenter updates and the
 * running animation. Closing always returns RESULT_OK with the bike number and the electric-bike
 * flag.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardContract;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.OpenCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.Rotate3dAnimation;
import com.cytavel.advertbundle.utils.AdTrackUtil;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.ui.util.SafeClickListener;

import java.util.HashMap;

public class CollectCardActivity extends BaseActivity implements CollectCardContract.OpenCardView {
    public static final String EXTRA_BIKE_NO = "bikeNo";
    public static final String EXTRA_IS_ELECTRIC_BIKE = "isElectricBike";
    public static final String EXTRA_ACTIVITY_ID = "activityId";

    private RelativeLayout rootLayout;
    private ImageView cardImage;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView closeButton;
    private String bikeNo;
    /**
     * Written only by the presenter through setStatus; null until the first update, which still
     * lets a tap open the card.
     */
    private CollectCardInfo.Status status;

    private CollectCardContract presenter;

    private String activityId;

    /**
     * 以中心点翻转卡片
     *
     * @param fromDegrees 上一个状态
     * @param depthZ      z轴缩放比例
     */
    private void flipCard(final float fromDegrees, float depthZ) {
        // Spin trace: 0 to -89 (300ms, from startCardSpin), then -90 to -269 (600ms), then -270 to
        // -359 (300ms), then a status check that either stops or restarts at 0. One full turn is
        // 1200ms, so a result reported mid-turn shows up only at the next check.
        long duration = 300;
        float startDegrees;
        float toDegrees;
        if (fromDegrees == 0.0f) {
            cardImage.setImageResource(R.drawable.ic_collect_card_back);
            startDegrees = -90.0f;
            toDegrees = -269.0f;
            duration = 600;
        } else if (fromDegrees == -90.0f) {
            cardImage.setImageResource(R.drawable.ic_collect_card_back);
            startDegrees = -270.0f;
            toDegrees = -359.0f;
        } else if (fromDegrees == -270.0f) {
            // Any status other than success or failure, such as opening, starts another turn from
            // 0.
            switch (status) {
                case STATUS_OPEN_SUCCESS:
                    cardImage.setImageResource(R.drawable.ic_collect_card_back);
                    presenter.openAllCards();
                    return;
                case STATUS_OPEN_FAIL:
                    cardImage.setImageResource(R.drawable.ic_collect_card_back);
                    //打开失败，直接显示信息弹窗
                    showDetails();
                    return;
                default:
                    cardImage.setImageResource(R.drawable.ic_collect_card_back);
                    startDegrees = 0.0f;
                    toDegrees = -89.0f;
                    break;
            }
        } else return;
        animateRotation(startDegrees, toDegrees, depthZ, duration);
    }

    private void animateRotation(final float fromDegrees, float toDegrees, float depthZ, long duration) {
        // The pivot is the card's centre, measured when each segment starts.
        final float px = cardImage.getWidth() / 2.0f;
        final float py = cardImage.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, px, py, depthZ);
        rotation.setDuration(duration);
        rotation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the card at the segment's end angle until the next segment starts or
        // showDetails clears it.
        rotation.setFillAfter(true);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The segment's start angle, not its end, is passed back, and flipCard uses it to
                // choose the next segment; the depth is carried over from the finished animation.
                flipCard(fromDegrees, rotation.getDepthZ());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        cardImage.startAnimation(rotation);
    }

    public static void start(Context context, String bikeNo, boolean isElectricBike, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectCardActivity.class);
        intent.putExtra(EXTRA_BIKE_NO, bikeNo);
        intent.putExtra(EXTRA_IS_ELECTRIC_BIKE, isElectricBike);
        intent.putExtra(EXTRA_ACTIVITY_ID, activityId);
        // Only an Activity can receive a result and use the custom enter transition; any other
        // context just starts the screen.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.ts, 0);
        } else {
            context.startActivity(intent);
        }
    }

    private void initViews() {
        rootLayout = findViewById(R.id.rl_parent_cards);
        cardImage = findViewById(R.id.iv_cards);
        cardImage.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Taps are ignored while opening or after success, so only a fresh or failed card
                // can be opened again.
                if (status == CollectCardInfo.Status.STATUS_OPENING ||
                        status == CollectCardInfo.Status.STATUS_OPEN_SUCCESS) return;
                presenter.openCard();
            }
        });
        titleText = findViewById(R.id.tv_title);
        subtitleText = findViewById(R.id.tv_sub_title_3);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                HashMap<String, String> pvdata = new HashMap<>();
                pvdata.put("additionType", "活动id");
                pvdata.put("additionValue", activityId);
                AdTrackUtil.trackClick("营销", "APP_集卡卡背弹窗", "APP_集卡卡背弹窗_关闭", pvdata);
                finish();
            }
        });
        // The window is stretched to full width and height, top-aligned, with the decor padding
        // removed.
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Views are bound before the presenter is built so the presenter can use them at once.
        initViews();
        bikeNo = getIntent().getStringExtra(EXTRA_BIKE_NO);
        activityId = getIntent().getStringExtra(EXTRA_ACTIVITY_ID);
        // The presenter needs the bike number and activity id, so both extras are read first.
        presenter = new OpenCardPresenter(this, bikeNo, activityId, this);
        setPresenter(presenter);
        AdTrackUtil.trackPageView("营销", "APP_集卡卡背弹窗", null);
    }

    @Override
    public void setStatus(CollectCardInfo.Status status) {
        this.status = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_collect_card_3;
    }

    @Override
    public void startCardSpin() {
        subtitleText.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        animateRotation(0.0f, -89.0f, 0.0f, 300);
    }

    @Override
    public void hideCard() {
        // The view is set to GONE right after the scale animation starts.
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.td);
        rootLayout.startAnimation(scaleAnimation);
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void showDetails() {
        subtitleText.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        // Clearing the animation drops the fill-after rotation.
        cardImage.clearAnimation();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The electric-bike flag is copied from the launching intent (false if absent), so the
        // caller gets back what it passed in, whichever way the screen closes.
        intent.putExtra(EXTRA_IS_ELECTRIC_BIKE, getIntent().getBooleanExtra(EXTRA_IS_ELECTRIC_BIKE, false));
        intent.putExtra(EXTRA_BIKE_NO, bikeNo);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the presenter, which is null once the activity is destroyed.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
