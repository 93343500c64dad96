/*
 * Shows withholding agreements as rows of a single kind, taken from an internal list that setItems
 * refills. The icon's colour reflects the status. A click on the icon either opens a retention
 * page or calls one of three presenter callbacks, chosen by status and type. A separate action
 * area, shown only for active "RIDE" entries, opens the sort-rule screen. Clicks are handled
 * through SafeClickListener's onNoDoubleClick.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.ui.util.SafeClickListener;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.withhold.couponsort.SortRuleActivity;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WithholdAdapter extends RecyclerView.Adapter {

    private Context context;
    private final int typeItem = 0;
    private final int typeFooter = 1;

    private List<Withhold> items;

    private WithholdView presenter;


    WithholdAdapter(Context context,WithholdView presenter) {
        this.context = context;
        this.presenter = presenter;
        items = new ArrayList<>();
    }

    /**
     * Status 1 gets one drawable. Every other status, 0 included, gets the other.
     */
    private int getStatusBackground(Withhold withhold) {
        if (withhold.getStatus() == 1) {
            return 2131231077;
        }
        return 2131231076;
    }

    /**
     * The checks run in order, and the first match wins. A status-1 row with a non-empty retention
     * URL always opens that URL, even if its type is a ride card or member. Only otherwise does
     * the type choose the callback. The first argument is true only for status 0. For example,
     * type "HELLO_MEMBER" with status 0 leads to onMemberClicked(true, withhold, position).
     */
    private void onItemClick(Withhold withhold, int position) {
        if (withhold.getStatus() == 1 && !TextUtils.isEmpty(withhold.getDetainUrl())) {
            // Active agreement with a retention page: open that page and report the click
            presenter.setDetaining(true);
            UrlRouter.from(context).url(withhold.getDetainUrl()).start();
            // The tracking event names the agreement and carries its type as the channel.
            ClickButtonEvent event = new ClickButtonEvent("alphapay", "alphapay_agreement", "alphapay_agreementpayment");
            event.putBusinessInfo("ebikeAgreement", withhold.getName());
            event.putBusinessInfo("bizChannel", withhold.getType());
            UbtTracker.getInstance().track(event);
        } else if ("RIDECARD_MONTHLY".equals(withhold.getType())
                || "EV_RIDE_CARD_MONTHLY".equals(withhold.getType())) {
            presenter.onRideCardClicked(withhold.getStatus() == 0, withhold, position);
        } else if ("HELLO_MEMBER".equals(withhold.getType())) {
            presenter.onMemberClicked(withhold.getStatus() == 0, withhold, position);
        } else {
            presenter.onPaymentClicked(withhold.getStatus() == 0, withhold, position);
        }
    }

    public ItemViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493780, parent, false));
    }

    public List<Withhold> getItems() {
        return items;
    }

    /**
     * The listeners capture the row and the position as they are at bind time.
     */
    public void bindItemView(ItemViewHolder holder, final int position) {
        final Withhold withhold = items.get(position);
        holder.nameView.setText(withhold.getName());
        holder.descView.setText(withhold.getDesc());

        holder.iconView.setBackgroundResource(getStatusBackground(withhold));
        holder.iconView.setOnClickListener(new SafeClickListener() {
            @Override public void onNoDoubleClick(View v) {
                onItemClick(withhold, position);
            }
        });

        // Objects.equals tolerates a null type, which simply hides the area. It is visible only
        // when the type is exactly "RIDE" and the status is 1. The click listener is set either
        // way.
        int showActionView = Objects.equals(withhold.getType(), "RIDE") && withhold.getStatus() == 1 ? View.VISIBLE : View.GONE;
        holder.actionContainer.setVisibility(showActionView);
        holder.actionContainer.setOnClickListener(new SafeClickListener() {
            @Override public void onNoDoubleClick(View v) {
                SortRuleActivity.start(context);
            }
        });
    }

    /**
     * The new entries are copied into the adapter's own list, so later changes to the caller's
     * list do not show until setItems is called again. After any change the whole list is redrawn.
     */
    public void setItems(List<Withhold> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked") @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        bindItemView((ItemViewHolder) holder, position);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Looks up the row's four views once, so rebinding reuses them.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descView;
        ImageView iconView;
        ViewGroup actionContainer;

        ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            descView = itemView.findViewById(R.id.tvDesc);
            iconView = itemView.findViewById(R.id.ivIcon);
            actionContainer = itemView.findViewById(R.id.actionView);
        }
    }
}
