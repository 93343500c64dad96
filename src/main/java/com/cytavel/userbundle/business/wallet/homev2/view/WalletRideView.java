/*
 * Renders one ride card: image, title, optional subtitle, a two-colour "remaining" line, and an
 * optional state button with a badge. setData stores the RideCardDetail for getRideCardDetail and
 * fills every part from it. The badge stays hidden once WalletPageCache records a click on the
 * card's corner key. The divider shows exactly when the button block is hidden.
 */
package com.cytavel.userbundle.business.wallet.homev2.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.ui.view.HMUINoticeBar;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache;
import com.cytavel.userbundle.business.wallet.homev2.model.entity.RideCardDetail;

public class WalletRideView extends LinearLayout {

    private ImageView cardImg;
    private TextView nameTV;
    private TextView deadlineTv;
    private TextView timesTv;
    private FrameLayout stateLl;
    private TextView stateTv;
    private HMUINoticeBar stateNb;
    private TextView badgeTv;
    private View splitView;
    /**
     * Last card passed to setData; null until the first call.
     */
    RideCardDetail rideCardDetail = null;

    public WalletRideView(Context context) {
        super(context);
        init(context);
    }

    public WalletRideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WalletRideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WalletRideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Picks one line by priority. First comes a non-empty daily remaining count, then a total
     * remaining count other than -1, then remaining days other than -1. Each line is a prefix and
     * unit in one colour with the number in a second colour between them. Returns null when the
     * daily count is empty and both others are -1.
     */
    private SpannableStringBuilder getLeftTimesStr(RideCardDetail cardInfo) {
        if (!TextUtils.isEmpty(cardInfo.getRemainDailyCount())) {
            return new SpanUtils().append("今日剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(cardInfo.getRemainDailyCount())
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("次")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        } else if (cardInfo.getRemainCount() != -1) {
            return new SpanUtils().append("剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(String.valueOf(cardInfo.getRemainCount()))
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("次")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        } else if (cardInfo.getRemainDay() != -1) {
            return new SpanUtils().append("剩余")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .append(String.valueOf(cardInfo.getRemainDay()))
                    .setForegroundColor(Color.parseColor("#0088FF"))
                    .append("天")
                    .setForegroundColor(Color.parseColor("#5A6066"))
                    .create();
        }
        return null;
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_wallet_layout_ride, this);
        nameTV = view.findViewById(R.id.tv_wallet_card_ride_name);
        deadlineTv = view.findViewById(R.id.tv_wallet_card_ride_deadline);
        timesTv = view.findViewById(R.id.tv_wallet_card_ride_times);
        stateTv = view.findViewById(R.id.tv_wallet_ride_state);
        stateNb = view.findViewById(R.id.nb_wallet_ride_state);
        cardImg = view.findViewById(R.id.iv_wallet_ride_card);
        stateLl = view.findViewById(R.id.ll_wallet_ride_state);
        badgeTv = view.findViewById(R.id.tv_wallet_ride_badge);
        splitView = view.findViewById(R.id.recharge_divide);
    }

    public RideCardDetail getRideCardDetail() {
        return rideCardDetail;
    }

    /**
     * Only hides the badge. The next setData shows it again unless the cache records its corner
     * key as clicked.
     */
    public void hideBadgeView() {
        if (badgeTv != null) {
            badgeTv.setVisibility(GONE);
        }
    }

    /**
     * cardInfo and its icon URL must be non-null, since both are dereferenced directly.
     */
    public void setData(RideCardDetail cardInfo) {
        rideCardDetail = cardInfo;
        nameTV.setText(cardInfo.getMainTitle());
        if (cardInfo.getSubtitle() != null && !cardInfo.getSubtitle().equals("")) {
            deadlineTv.setText(cardInfo.getSubtitle());
            deadlineTv.setVisibility(VISIBLE);
        } else {
            deadlineTv.setVisibility(GONE);
        }
        SpannableStringBuilder spannableStringBuilder = getLeftTimesStr(cardInfo);
        if (spannableStringBuilder != null) {
            timesTv.setText(spannableStringBuilder);
        } else {
            // Clears the line so a previous card's remaining text does not stay when no line
            // applies.
            timesTv.setText("");
        }
        // The button needs both a label and a colour. Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse, such as one without a
        // leading '#'.
        if (TextUtils.isEmpty(cardInfo.getButtonLabel()) || TextUtils.isEmpty(cardInfo.getButtonColor())) {
            stateLl.setVisibility(GONE);
        } else {
            stateLl.setVisibility(VISIBLE);
            stateTv.setText(cardInfo.getButtonLabel());
            stateNb.setCardBackgroundColor(Color.parseColor(cardInfo.getButtonColor()));
            // Badge visibility is updated only inside this branch. When the button block is
            // hidden, the badge keeps its earlier state.
            if (TextUtils.isEmpty(cardInfo.getCornerMarkContent()) || WalletPageCache.hasClickedCorner(getContext(), cardInfo.getCornerMarkSpKey())) {
                badgeTv.setVisibility(GONE);
            } else {
                badgeTv.setText(cardInfo.getCornerMarkContent());
                badgeTv.setVisibility(VISIBLE);
            }
        }
        // Reads the visibility just set above, so the divider and the button block are never both
        // visible.
        if (stateLl.getVisibility() == VISIBLE) {
            splitView.setVisibility(GONE);
        } else {
            splitView.setVisibility(VISIBLE);
        }
        // Trimming strips whitespace around the URL before loading.
        ImageLoader2.INSTANCE.load(cardInfo.getIconUrl().trim(), cardImg);
    }
}
