/*
 * Fills a result card from up to three inputs: a ride card offer, a coin offer, and an image
 * banner with a jump URL. initCardInfo picks a layout, either the single top card or the two-slot
 * left/right row, from which inputs are present and makes it visible. The setters then read that
 * visibility to decide which views to fill, so the layout must be shown before they run. Each
 * click passes a per-listener DoubleTapGuard, then notifies the ResultCardClickListener or routes
 * to the URL, and logs a tracking event tagged with buyCardType. setReceiveRideCardSuccess later
 * turns the ride card button into a disabled label.
 */
package com.cytavel.userbundle.scsshow.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;

import java.util.HashMap;

public class ResultCardView extends LinearLayout {
    @BindView(15160)
    RelativeLayout topLayoutCardView;
    @BindView(16649)
    TextView tvTopBannerTitle;
    @BindView(16648)
    TextView tvTopBannerDesc;
    @BindView(16647)
    TextView tvtopBannerBtn;

    @BindView(13782)
    LinearLayout llLeftParent;
    @BindView(16532)
    TextView leftBannerTitle;
    @BindView(16531)
    TextView leftBannerDesc;
    @BindView(16530)
    TextView leftBannerBtn;

    @BindView(12776)
    ImageView ivLeftBanner;

    @BindView(13805)
    LinearLayout llRightParent;
    @BindView(16599)
    TextView rightBannerTitle;
    @BindView(16598)
    TextView rightBannerDesc;
    @BindView(16597)
    TextView rightBannerBtn;

    @BindView(12804)
    ImageView ivRightBanner;
    @BindView(13591)
    LinearLayout layoutRideAndHellobCrad;

    private ResultCardClickListener clickListener;
    private ReceiveRideCardInfo rideCardInfo;
    private ReceiveHelloBiInfo helloBiInfo;
    /**
     * Default -1 matches no case in onBannerclick, so no click is tracked until setBuyCardType
     * supplies 1, 2 or 3.
     */
    private int buyCardType = -1;

    public ResultCardView(Context context) {
        super(context);
        init();
    }

    public ResultCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResultCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflates the card layout into this view itself, so ButterKnife.bind(this) on the next
        // line can find every bound child; binding before inflating would fail on the required
        // views.
        LayoutInflater.from(getContext()).inflate(2131493860, this);
        ButterKnife.bind(this);
    }

    private void initHelloCoinClickListener(View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            // Each listener owns its own guard, so a fast tap on one button does not suppress a
            // tap on another.
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                // With no listener set, the click is swallowed and no tracking event is sent,
                // unlike the banner click, which always routes.
                if (clickListener != null) {
                    clickListener.onHelloHouseClick();
                    onBannerclick();
                }
            }
        });
    }

    private void initHitchRideBannerClickListener(View clickView, final String jumpUrl) {
        clickView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                // Routes and tracks without checking clickListener, so the banner works even when
                // no listener has been set.
                UrlRouter.from(getContext()).url(jumpUrl).start();
                onBannerclick();
            }
        });
    }

    private void initRideCardClickListener(View clickView) {
        clickView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                if (clickListener != null) {
                    // The card type is read when the click happens, so it comes from whatever
                    // rideCardInfo holds at that moment.
                    clickListener.onRideCardReceiveClick(rideCardInfo.getType());
                    onBannerclick();
                }
            }
        });
    }

    private void onBannerclick() {
        HashMap<String, String> additionMap = new HashMap<>();
        // Maps the purchased card type to the tracking labels; for example, buyCardType 2 puts the
        // second card label under additionValue, while -1 or any other value returns before
        // anything is logged.
        switch (buyCardType) {
            case 1:
                additionMap.put("additionType", "单车卡类型");
                additionMap.put("additionValue", "普通月卡");
                break;
            case 2:
                additionMap.put("additionType", "单车卡类型");
                additionMap.put("additionValue", "免押月卡");
                break;
            case 3:
                additionMap.put("additionType", "单车卡类型");
                additionMap.put("additionValue", "普通次卡");
                break;
            default:
                // unknown card type: no tracking event
                return;
        }

        UbtUtil.addClickBtn("App_单车购卡成功页","App_单车购卡成功页_点击流量分发banner","单车", additionMap);
    }

    private void setHelloBiInfo() {
        if (helloBiInfo == null) {
            return;
        }
        TextView clickTextView;
        // The top card wins when it is visible; otherwise the coin offer fills the right slot of
        // the row, and with neither visible nothing is set and no listener is attached.
        if (topLayoutCardView.getVisibility() == View.VISIBLE) {
            tvTopBannerTitle.setText(helloBiInfo.getHelloBTitle());
            tvTopBannerDesc.setText(helloBiInfo.getHelloBMsg());
            tvtopBannerBtn.setText(getContext().getString(2131823422));
            clickTextView = tvtopBannerBtn;
        } else if (layoutRideAndHellobCrad.getVisibility() == View.VISIBLE) {
            rightBannerTitle.setText(helloBiInfo.getHelloBTitle());
            rightBannerDesc.setText(helloBiInfo.getHelloBMsg());
            rightBannerBtn.setText(getContext().getString(2131823422));
            clickTextView = rightBannerBtn;
        } else {
            return;
        }

        initHelloCoinClickListener(clickTextView);
    }

    private void setHitchBannerInfo(boolean isLeftBanner, String jumpUrl, String bannerImageUrl) {
        // Banner images only go into the two-slot row; when the row is hidden the URL and image
        // are ignored.
        if (layoutRideAndHellobCrad.getVisibility() != VISIBLE) {
            return;
        }

        View clickView;
        // The chosen slot hides its text views and shows only the image, and the whole slot
        // becomes clickable instead of just the button.
        if (isLeftBanner) {
            leftBannerTitle.setVisibility(GONE);
            leftBannerDesc.setVisibility(GONE);
            leftBannerBtn.setVisibility(GONE);
            ivLeftBanner.setVisibility(VISIBLE);
            Glide.with(getContext()).load(bannerImageUrl).into(ivLeftBanner);
            // setPadding takes pixels, so this inset is not scaled by screen density.
            llLeftParent.setPadding(4, 0, 4, 3);
            clickView = llLeftParent;
        } else {
            rightBannerTitle.setVisibility(GONE);
            rightBannerDesc.setVisibility(GONE);
            rightBannerBtn.setVisibility(GONE);
            ivRightBanner.setVisibility(VISIBLE);
            Glide.with(getContext()).load(bannerImageUrl).into(ivRightBanner);
            clickView = llRightParent;
            llRightParent.setPadding(4, 0, 4, 3);
        }

        initHitchRideBannerClickListener(clickView, jumpUrl);
    }

    private void setRideCardInfo() {
        if (rideCardInfo == null) {
            return;
        }
        String rTitle = rideCardInfo.getRideCardTitle();
        String rDesc = rideCardInfo.getRideCardMsg();
        // An empty or missing button text falls back to the default string resource.
        String rBtnText = TextUtils.isEmpty(rideCardInfo.getBtnText()) ? getContext().getString(2131823334) : rideCardInfo.getBtnText();
        TextView clickTextView;
        // The ride card takes the top card when it is visible, or else the left slot of the row,
        // which is also the slot setReceiveRideCardSuccess restyles.
        if (topLayoutCardView.getVisibility() == View.VISIBLE) {
            tvTopBannerTitle.setText(rTitle);
            tvTopBannerDesc.setText(rDesc);
            tvtopBannerBtn.setText(rBtnText);
            clickTextView = tvtopBannerBtn;
        } else if (layoutRideAndHellobCrad.getVisibility() == View.VISIBLE) {
            leftBannerTitle.setText(rTitle);
            leftBannerDesc.setText(rDesc);
            leftBannerBtn.setText(rBtnText);
            clickTextView = leftBannerBtn;
        } else {
            return;
        }

        initRideCardClickListener(clickTextView);
    }

    /**
     * Without a URL: both offers use the row (ride left, coin right), one offer alone uses the top
     * card, and none shows nothing. With a URL, the banner takes the slot the offer leaves free:
     * right beside a ride card, left beside a coin offer. A URL with neither offer shows nothing.
     * Visibility is set before each setter because the setters branch on it.
     */
    public void initCardInfo(ReceiveRideCardInfo rideCardInfo, ReceiveHelloBiInfo helloBiInfo, String jumphitchRideUrl, String hitchRideImageUrl) {
        this.rideCardInfo = rideCardInfo;
        this.helloBiInfo = helloBiInfo;

        if (TextUtils.isEmpty(jumphitchRideUrl)) {
            if (rideCardInfo != null && helloBiInfo != null) {
                layoutRideAndHellobCrad.setVisibility(VISIBLE);
                setRideCardInfo();
            } else if (rideCardInfo != null) {
                topLayoutCardView.setVisibility(VISIBLE);
                setRideCardInfo();
                // Returns so setHelloBiInfo is skipped, because helloBiInfo is null on this path.
                return;
            } else if (helloBiInfo != null) {
                topLayoutCardView.setVisibility(VISIBLE);
            } else {
                return;
            }
            setHelloBiInfo();
        } else if (rideCardInfo != null) {
            layoutRideAndHellobCrad.setVisibility(VISIBLE);
            setRideCardInfo();
            setHitchBannerInfo(false, jumphitchRideUrl, hitchRideImageUrl);
        } else if (helloBiInfo != null) {
            layoutRideAndHellobCrad.setVisibility(VISIBLE);
            setHelloBiInfo();
            setHitchBannerInfo(true, jumphitchRideUrl, hitchRideImageUrl);
        }

    }

    /**
     * Read only when a click is tracked, so it can be set before or after initCardInfo as long as
     * it is set before the user taps.
     */
    public void setBuyCardType(int buyCardType) {
        this.buyCardType = buyCardType;
    }

    public void setClickListener(ResultCardClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Both layouts are checked independently, and in the row only the left button changes, because
     * that is where setRideCardInfo puts the ride card.
     */
    public void setReceiveRideCardSuccess() {
        if (topLayoutCardView.getVisibility() == VISIBLE) {
            tvtopBannerBtn.setBackgroundColor(Color.TRANSPARENT);
            tvtopBannerBtn.setTextColor(getResources().getColor(2131099960));
            // Disabling the view keeps its click listener from firing, so the offer cannot be
            // taken twice.
            tvtopBannerBtn.setEnabled(false);
            tvtopBannerBtn.setText(getResources().getString(2131823398));
        }
        if (layoutRideAndHellobCrad.getVisibility() == VISIBLE) {
            leftBannerBtn.setBackgroundColor(Color.TRANSPARENT);
            leftBannerBtn.setTextColor(getResources().getColor(2131099960));
            leftBannerBtn.setEnabled(false);
            leftBannerBtn.setText(getResources().getString(2131823398));
        }
    }

    public interface ResultCardClickListener {
        void onRideCardReceiveClick(int rideCardType);

        void onHelloHouseClick();
    }
}
