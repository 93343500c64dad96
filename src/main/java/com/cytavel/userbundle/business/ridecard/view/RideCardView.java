/*
 * Renders a ride card from a VMonthCard. setVMonthCard reads the card's status, hides the optional
 * subviews and drops earlier click handlers, then shows only the texts, background and action that
 * status needs, so one view can be rebound to a new card. Clicks on the operation text or the card
 * body go through a NoDoubleClickListener and are forwarded, with the stored RideCardInfo, to the
 * registered OnOperationClickListener. For status 3, setVMonthCard also builds one row per card
 * right in the rights container.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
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
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardInfo;
import com.cytavel.userbundle.business.ridecard.buy.model.entity.RideCardRight;
import com.cytavel.userbundle.business.wallet.home.model.entity.VMonthCard;
import com.caltalor.hzk.R;

import java.util.HashMap;
import java.util.List;

public class RideCardView
        extends RelativeLayout
{
    /**
     * Colour resource ids: ACTIVE for the activate label in status 2, BUY for the purchase and
     * renew labels.
     */
    private static final int ACTIVE_TEXT_COLOR = 2131099908;
    private static final int BUY_TEXT_COLOR = 2131099860;

    @BindView(11109)
    TextView cardApp;

    @BindView(11110)
    TextView cardAutoPayTv;

    @BindView(11113)
    TextView cardBuyDescTv;

    @BindView(11121)
    TextView cardNameTv;

    @BindView(11122)
    TextView cardOperationTv;

    @BindView(11126)
    LinearLayout cardRightContainer;

    @BindView(11134)
    RelativeLayout cardRltView;

    @BindView(11133)
    TextView cardStateTv;

    @BindView(11136)
    TextView cardTimeTv;

    @BindView(11137)
    TextView cardUnUseTv;
    /**
     * May be null; the click handler checks it when the click happens, so a listener set after
     * setVMonthCard still receives clicks.
     */
    private RideCardView.OnOperationClickListener onOperationClickListener;
    /**
     * Kept from the last setVMonthCard; the click handler reads this field at click time, so it
     * reports the card currently shown.
     */
    private RideCardInfo rideCardInfo;

    public RideCardView(Context context)
    {
        this(context, null);
    }

    public RideCardView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RideCardView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Leaves cardApp and cardRltView alone; setVMonthCard handles those itself.
     */
    private void hideAllSubView()
    {
        this.cardBuyDescTv.setVisibility(8);
        this.cardNameTv.setVisibility(8);
        this.cardTimeTv.setVisibility(8);
        this.cardAutoPayTv.setVisibility(8);
        this.cardStateTv.setVisibility(8);
        this.cardRightContainer.setVisibility(8);
        this.cardUnUseTv.setVisibility(8);
        this.cardOperationTv.setVisibility(8);
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(2131493861, this);
        ButterKnife.bind(this);
    }

    private void initCardRights(List<RideCardRight> rights)
    {
        // Clearing first stops rows from an earlier call piling up; rights must be non-null, and
        // an empty list leaves the container empty but still shown.
        this.cardRightContainer.removeAllViews();
        int i = 0;
        while (i < rights.size())
        {
            // Each right gets its own row view, and that row loads its icon asynchronously through
            // Glide.
            RideCardView.RideCardRightItemView itemView = new RideCardView.RideCardRightItemView(getContext());
            itemView.setData(rights.get(i));
            this.cardRightContainer.addView(itemView);
            i += 1;
        }
        showCardRights(true);
    }

    public void setOnOperationClickListener(RideCardView.OnOperationClickListener onOperationClickListener)
    {
        this.onOperationClickListener = onOperationClickListener;
    }

    public void setVMonthCard(VMonthCard card, boolean showAutoPay)
    {
        // Runs before the null checks, so a null card or info removes the old right rows but
        // leaves every other subview as the previous call set it.
        this.cardRightContainer.removeAllViews();
        if (card == null) {
            return;
        }
        this.rideCardInfo = card.getRideCardInfo();
        if (this.rideCardInfo == null) {
            return;
        }
        int status = this.rideCardInfo.getCardStatus();
        hideAllSubView();
        // Listeners from an earlier call are cleared here, so only the current status attaches one.
        this.cardOperationTv.setOnClickListener(null);
        this.cardOperationTv.setClickable(false);
        this.cardRltView.setOnClickListener(null);
        this.cardRltView.setClickable(false);
        NoDoubleClickListener operationListener = new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View view)
            {
                if (RideCardView.this.onOperationClickListener != null) {
                    RideCardView.this.onOperationClickListener.onClick(RideCardView.this.rideCardInfo);
                }
            }
        };
        // Status 0 or 1 shows the buy text, 2 the activate action, 3 name, time, optional renew,
        // rights and auto-pay, 4 the unused state; any other value leaves the optional subviews
        // hidden.
        if ((status == 0) || (status == 1))
        {
            this.cardBuyDescTv.setVisibility(0);
            this.cardBuyDescTv.setText(getContext().getString(2131823401));
            // The purchase label is shown without a click handler, and its analytics event is
            // logged each time this branch runs during binding.
            if (this.rideCardInfo.isCanBuy())
            {
                this.cardOperationTv.setVisibility(0);
                this.cardOperationTv.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                this.cardOperationTv.setText(getResources().getString(2131820968));
                HashMap<String, String> map = new HashMap<>();
                map.put("status", "purchase");
                UbtUtil.addPlatformCustomEvent("click_ridingcard", map);
            }
            this.cardRltView.setBackgroundResource(2131231894);
        }
        else if (status == 2)
        {
            this.cardNameTv.setVisibility(0);
            this.cardNameTv.setText(getResources().getString(2131823857));
            this.cardTimeTv.setVisibility(0);
            // The remaining-days count fills the string's format argument, so 12 days yields that
            // string with 12 in its placeholder.
            this.cardTimeTv.setText(getResources().getString(2131822869, new Object[] { Long.valueOf(this.rideCardInfo.getRemainDays()) }));
            this.cardStateTv.setVisibility(0);
            this.cardStateTv.setText(2131823356);
            this.cardOperationTv.setVisibility(0);
            this.cardOperationTv.setTextColor(getResources().getColor(ACTIVE_TEXT_COLOR));
            this.cardOperationTv.setText(getResources().getString(2131822875));
            // setOnClickListener also makes the view clickable again after the reset above.
            this.cardOperationTv.setOnClickListener(operationListener);
            this.cardRltView.setOnClickListener(operationListener);
            this.cardRltView.setBackgroundResource(2131231893);
            HashMap<String, String> map = new HashMap<>();
            map.put("status", "activate");
            UbtUtil.addPlatformCustomEvent("click_ridingcard", map);
        }
        else if (status == 3)
        {
            this.cardNameTv.setVisibility(0);
            this.cardNameTv.setText(getResources().getString(2131823857));
            this.cardTimeTv.setVisibility(0);
            this.cardTimeTv.setText(getResources().getString(2131822869, new Object[] { Long.valueOf(this.rideCardInfo.getRemainDays()) }));
            this.cardRltView.setBackgroundResource(2131231894);
            // Renewal depends on the VMonthCard reporting a package, not on its RideCardInfo.
            if (card.isHavePackage())
            {
                this.cardOperationTv.setVisibility(0);
                this.cardOperationTv.setTextColor(getResources().getColor(BUY_TEXT_COLOR));
                this.cardOperationTv.setText(getResources().getString(2131822879));
                this.cardOperationTv.setOnClickListener(operationListener);
                this.cardRltView.setOnClickListener(operationListener);
                HashMap<String, String> map = new HashMap<>();
                map.put("status", "renew");
                UbtUtil.addPlatformCustomEvent("click_ridingcard", map);
            }
            // Rows are built only when the list is non-empty; otherwise the container stays hidden
            // from hideAllSubView.
            if ((this.rideCardInfo.getCardRights() != null) && (this.rideCardInfo.getCardRights().size() > 0)) {
                initCardRights(this.rideCardInfo.getCardRights());
            }
            if (showAutoPay) {
                this.cardAutoPayTv.setVisibility(0);
            }
        }
        else if (status == 4)
        {
            this.cardNameTv.setVisibility(0);
            this.cardNameTv.setText(getResources().getString(2131823857));
            this.cardTimeTv.setVisibility(0);
            this.cardTimeTv.setText(getResources().getString(2131822869, new Object[] { Long.valueOf(this.rideCardInfo.getRemainDays()) }));
            this.cardStateTv.setVisibility(0);
            this.cardStateTv.setText(2131823858);
            this.cardUnUseTv.setVisibility(0);
            this.cardRltView.setBackgroundResource(2131231893);
        }
        // Sits outside the status chain, so it runs for every status, unknown values included.
        if (card.isAppCard()) {
            this.cardApp.setVisibility(0);
        } else {
            this.cardApp.setVisibility(8);
        }
    }

    /**
     * These setters only toggle visibility, and the next setVMonthCard overrides them.
     */
    public void showCardRights(boolean show)
    {
        this.cardRightContainer.setVisibility(show ? 0 : 8);
    }

    public void showCardTime(boolean show)
    {
        this.cardTimeTv.setVisibility(show ? 0 : 8);
    }

    public void showOperationBtn(boolean show)
    {
        this.cardOperationTv.setVisibility(show ? 0 : 8);
    }

    /**
     * One right row, which inflates its layout into itself and finds its icon and text by id.
     */
    private static class RideCardRightItemView
            extends LinearLayout
    {
        ImageView rightIcon;
        TextView rightTxt;

        public RideCardRightItemView(Context context)
        {
            this(context, null);
        }

        public RideCardRightItemView(Context context, AttributeSet attrs)
        {
            this(context, attrs, 0);
        }

        public RideCardRightItemView(Context context, AttributeSet attrs, int defStyleAttr)
        {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(2131493808, this, true);
            setOrientation(0);
            this.rightIcon = ((ImageView)findViewById(R.id.ride_card_item_icon));
            this.rightTxt = ((TextView)findViewById(R.id.ride_card_item_txt));
        }

        public void setData(RideCardRight right)
        {
            Glide.with(getContext()).load(right.getRightIcon()).into(this.rightIcon);
            this.rightTxt.setText(right.getRightDesc());
        }
    }

    /**
     * Called only from statuses 2 and 3, the only ones that attach the forwarding listener.
     */
    public static abstract interface OnOperationClickListener
    {
        public abstract void onClick(RideCardInfo rideCardInfo);
    }
}
