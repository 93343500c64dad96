/*
 * Shows a times card, which has a remaining count and an expiry date, or a goods offer for one.
 * setVTimesCard sets the texts, the button label and colour, and the background by status;
 * statuses 0 and 2 attach a double-click-guarded listener to both the button and the card body,
 * while status 1 attaches one to the button only and clears the card body's, each forwarding to
 * the renewal or activate listener the caller set. setVTimesCardGoodsDisplay shows a count and a
 * day span and hides the button. Both depend on the bindings and the date format that init
 * creates.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCard;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.VTimesCardGoodsDisplay;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimesCardView extends FrameLayout {
    /**
     * Colour resource ids: BUY for the renew label of status 0, ACTIVE for the activate label of
     * status 2.
     */
    private static final int ACTIVE_TEXT_COLOR = 2131099908;
    private static final int BUY_TEXT_COLOR = 2131099860;
    /**
     * Both listeners may be null or set after binding, since the wrappers read these fields when
     * the click happens.
     */
    private View.OnClickListener activeClickListener;
    @BindView(10807)
    Button bOperate;
    private View.OnClickListener renewalClickListener;
    @BindView(11253)
    RelativeLayout rlCard;
    /**
     * Formats the expiry as year-month-day in the device's default locale and time zone.
     */
    private SimpleDateFormat sdf;
    @BindView(16574)
    TextView tvPastDate;
    @BindView(16575)
    TextView tvPastTimes;
    @BindView(16656)
    TextView tvUnUse;

    public TimesCardView(Context context) {
        super(context);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TimesCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(2131493864, this, true);
        ButterKnife.bind(this);
        // Created after binding; setVTimesCard uses it for statuses 0 and 2.
        this.sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public void setActiveClickListener(View.OnClickListener activeClickListener) {
        this.activeClickListener = activeClickListener;
    }

    public void setRenewalClickListener(View.OnClickListener renewalClickListener) {
        this.renewalClickListener = renewalClickListener;
    }

    /**
     * card must be non-null. Statuses 0, 1 and 2 each rewrite the texts, tvUnUse, bOperate and the
     * rlCard background; any other status changes nothing. Status 1 clears the rlCard listener;
     * otherwise rlCard may keep one from an earlier status.
     */
    public void setVTimesCard(VTimesCard card) {
        switch (card.getStatus()) {
            case 0:
                // The count is passed as a String, so MessageFormat prints it as is, such as 1200,
                // with no grouping separator.
                this.tvPastTimes.setText(MessageFormat.format(getContext().getString(2131823505), new Object[]{String.valueOf(card.getRemainTimes())}));
                // The expiry value times 1000 is treated as epoch milliseconds; the 1000L operand
                // makes the product a long, so 1700000000 becomes 1700000000000 without int
                // overflow.
                this.tvPastDate.setText(MessageFormat.format(getContext().getString(2131823499), new Object[]{this.sdf.format(Long.valueOf(card.getExpireDate() * 1000L))}));
                this.tvUnUse.setVisibility(8);
                // Renewal is offered only when the card reports a package, and each call builds a
                // fresh wrapper that replaces the earlier one on both views.
                if (card.isHavePackage()) {
                    this.bOperate.setVisibility(0);
                    this.bOperate.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                    this.bOperate.setText(2131823506);
                    NoDoubleClickListener renewalListener = new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View view) {
                            if (TimesCardView.this.renewalClickListener != null) {
                                TimesCardView.this.renewalClickListener.onClick(view);
                            }
                        }
                    };
                    this.bOperate.setOnClickListener(renewalListener);
                    this.rlCard.setOnClickListener(renewalListener);
                } else {
                    this.bOperate.setVisibility(8);
                }
                this.rlCard.setBackgroundResource(2131231892);
                return;
            case 1:
                this.tvPastTimes.setText(MessageFormat.format(getContext().getString(2131823505), new Object[]{String.valueOf(card.getRemainTimes())}));
                // A fixed string replaces the expiry date in this state, and the unused label is
                // shown.
                this.tvPastDate.setText(getContext().getString(2131823510));
                this.tvUnUse.setVisibility(0);
                this.bOperate.setVisibility(8);
                // The button is hidden and its text cleared, yet it still gets the listener below,
                // gated by a DoubleTapGuard of its own. rlCard's listener is cleared in this state.
                this.bOperate.setText(null);
                this.rlCard.setOnClickListener(null);
                this.bOperate.setOnClickListener(new View.OnClickListener() {
                    private final DoubleTapGuard doubleTap = new DoubleTapGuard();

                    @Override
                    public void onClick(View view) {
                        // The click goes on only when the guard's isNotDoubleTap returns true;
                        // each status-1 binding creates a new guard.
                        if (!this.doubleTap.isNotDoubleTap()) {
                            return;
                        }
                        if (TimesCardView.this.activeClickListener != null) {
                            TimesCardView.this.activeClickListener.onClick(view);
                        }
                    }
                });
                this.rlCard.setBackgroundResource(2131231893);
                return;
            case 2:
                this.tvPastTimes.setText(MessageFormat.format(getContext().getString(2131823505), new Object[]{String.valueOf(card.getRemainTimes())}));
                // Same steps as status 0, but with another date string and with the activate label
                // drawn in the active colour.
                this.tvPastDate.setText(MessageFormat.format(getContext().getString(2131823498), new Object[]{this.sdf.format(Long.valueOf(card.getExpireDate() * 1000L))}));
                this.tvUnUse.setVisibility(8);
                this.bOperate.setVisibility(0);
                this.bOperate.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
                this.bOperate.setText(2131823493);
                NoDoubleClickListener activeListener = new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View view) {
                        if (TimesCardView.this.activeClickListener != null) {
                            TimesCardView.this.activeClickListener.onClick(view);
                        }
                    }
                };
                this.bOperate.setOnClickListener(activeListener);
                this.rlCard.setOnClickListener(activeListener);
                this.rlCard.setBackgroundResource(2131231893);
                return;
            default:
                return;
        }
    }

    public void setVTimesCardGoodsDisplay(VTimesCardGoodsDisplay display) {
        // Times is passed as a String and days as an Integer, so with a plain placeholder only the
        // day count goes through the locale's number formatting.
        this.tvPastTimes.setText(MessageFormat.format(getContext().getString(2131823508), new Object[]{String.valueOf(display.getTimes())}));
        this.tvPastDate.setText(MessageFormat.format(getContext().getString(2131823504), new Object[]{Integer.valueOf(display.getDays())}));
        // Only the button is hidden here; tvUnUse and any listeners keep the values an earlier
        // call gave them.
        this.bOperate.setVisibility(8);
        this.rlCard.setBackgroundResource(2131231892);
    }
}
