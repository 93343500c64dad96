/*
 * Renders red-packet record rows for a base list adapter that first calls onCreateHolder, which
 * inflates a row and binds its views, and then onViewHolderUpdate, which fills that row from the
 * item at the given position. The look of a row depends on the item's type and, within each type,
 * on a status field. A row is clickable only when it carries a failure reason and award status 2,
 * and clicks go through a double-tap guard to the listener set by setListener. Times are shown as
 * yyyy-MM-dd HH:mm.
 */
package com.cytavel.userbundle.business.redpacket.detail.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RedPacketDetailAdapter extends BaseListAdapter {
    /**
     * Used for every string and colour lookup; inflation uses the parent's context instead.
     */
    private Context context;
    /**
     * May be null; it is read at click time, so a listener set after binding still reaches rows
     * already on screen.
     */
    private ItemClickListener listener;

    public RedPacketDetailAdapter(Context context, List<RedPacketDetailInfo> list) {
        super(list);
        this.context = context;
    }

    protected ViewHolder inflateViewHolder(int viewType, ViewGroup parent) {
        // The parent is passed so the row's layout params resolve, with attachToRoot false so the
        // list, not the inflater, adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493768, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Fills the holder's annotated fields; without it they stay null and bindViewHolder would
        // fail on the first access.
        ButterKnife.bind(holder, view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        // Every item in the list must be a RedPacketDetailInfo, or this cast throws.
        final RedPacketDetailInfo info = (RedPacketDetailInfo) getItem(position);

        int type = info.getType();
        // Holders are reused, so the strike-through and price colour a failed-award row sets
        // further down are reset first; otherwise a recycled row would keep them.
        holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() & (~ Paint.STRIKE_THRU_TEXT_FLAG));
        holder.tvPrice.setTextColor(ContextCompat.getColor(context, 2131100728));

        // A type other than the three cases leaves title, price and tag with whatever the holder's
        // last bind set.
        switch (type) {
            case RedPacketDetailInfo.TYPE_RED_PACKET:
                // 红包提现
                int status = info.getAwardStatus();
                // Award status values other than 0, 1 and 2 leave the tag's visibility, text and
                // colours as the previous bind left them.
                if (status == 1) {
                    //1提现成功
                    holder.tvTagType.setVisibility(View.GONE);
                } else if (status == 0) {
                    //0待提现
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(2131822818));
                    holder.tvTagType.setBackgroundResource(2131232207);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, 2131099878));
                } else if (status == 2) {
                    //2提现失败
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(2131822817));
                    holder.tvTagType.setBackgroundResource(2131232193);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, 2131099921));
                    // A failed award shows its amount struck through in a different colour.
                    holder.tvPrice.setTextColor(ContextCompat.getColor(context, 2131100736));
                    holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                holder.tvTitle.setText(info.getDesc());
                // The amount string is passed as the format argument of a string resource.
                holder.tvPrice.setText(context.getString(2131822781, info.getAmount()));
                break;
            // Withdrawal rows read the status field, not awardStatus, and use a different price
            // string.
            case RedPacketDetailInfo.TYPE_RED_PACKET_WITHDRAW_DEPOSIT:

                String desc = info.getDesc();
                // A null or empty description falls back to a fixed title.
                holder.tvTitle.setText(TextUtils.isEmpty(desc) ? context.getString(2131822815) : desc);
                int withdrawstatus = info.getStatus();
                // Status 2 is failed, 3 finished and 5 cancelled; any other value, such as 1,
                // falls to the final branch with its own tag text.
                if (withdrawstatus == RedPacketDetailInfo.STATUS_REDPACKET_WITHDRAW_FAILED) {
                    // 2提现失败
                    holder.tvPrice.setText(context.getString(2131822782, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(2131100728));
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(2131822820));
                    holder.tvTagType.setBackgroundResource(2131232193);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, 2131099921));
                } else if (withdrawstatus == RedPacketDetailInfo.STATUS_REDPACKET_WITHDRAW_FINISH) {
                    // 3提现完成
                    holder.tvTagType.setVisibility(View.GONE);
                    // No colour is set here, so the finished row keeps the colour reset near the
                    // top.
                    holder.tvPrice.setText(context.getString(2131822782, info.getAmount()));
                } else if (withdrawstatus == RedPacketDetailInfo.STATUS_REDPACKET_WITHDRAW_CANCEL) {
                    // 5提现取消
                    holder.tvPrice.setText(context.getString(2131822782, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(2131100728));
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(2131822819));
                    holder.tvTagType.setBackgroundResource(2131232193);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, 2131099921));
                } else {
                    holder.tvPrice.setText(context.getString(2131822782, info.getAmount()));
                    holder.tvPrice.setTextColor(context.getResources().getColor(2131100728));
                    holder.tvTagType.setVisibility(View.VISIBLE);
                    holder.tvTagType.setText(context.getString(2131822821));
                    holder.tvTagType.setBackgroundResource(2131232207);
                    holder.tvTagType.setTextColor(ContextCompat.getColor(context, 2131099878));
                }
                break;
            // Moves to balance get a fixed title and never show a tag.
            case RedPacketDetailInfo.TYPE_RED_PACKET_TO_BALANCE:
                //红包转到余额
                holder.tvTagType.setVisibility(View.GONE);
                holder.tvTitle.setText(context.getString(2131822816));
                holder.tvPrice.setText(context.getString(2131822782, info.getAmount()));
                break;
        }

        // The check reads awardStatus whatever the type. With failReason "x" and awardStatus 2 the
        // reason shows and the row is clickable; with failReason empty, or status 0, the reason
        // hides and the click handler is cleared.
        if (!TextUtils.isEmpty(info.getFailReason()) && info.getAwardStatus() == 2) {
            holder.tvReason.setVisibility(View.VISIBLE);
            holder.view.setOnClickListener(new View.OnClickListener() {
                // A new guard is made for each bind, so throttling state does not carry across
                // rebinds.
                private final DoubleTapGuard throttle = new DoubleTapGuard();

                @Override
                public void onClick(final View v) {
                    boolean passed = throttle.isNotDoubleTap();
                    if (!passed) {
                        return;
                    }
                    if (listener != null) {
                        listener.onItemClick(info);
                    }
                }
            });
        } else {
            // Clearing the handler matters because a reused holder could otherwise keep a listener
            // for another item.
            holder.view.setOnClickListener(null);
            holder.tvReason.setVisibility(View.GONE);
        }

        // A new formatter is built on each bind; the long time is taken as epoch milliseconds in
        // the default time zone, so 0 shows as 1970-01-01 00:00 under UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String time = format.format(info.getTime());
        holder.tvTime.setText(time);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        // Returns the local holder type so onViewHolderUpdate can cast it back.
        return inflateViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Fields are package-visible so the binding class can assign and clear them directly.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R2.id.tv_title)
        TextView tvTitle;
        @BindView(R2.id.tv_tag_type)
        TextView tvTagType;
        @BindView(R2.id.tv_bike_price)
        TextView tvPrice;
        @BindView(R2.id.tv_time)
        TextView tvTime;
        @BindView(R2.id.tv_hint_reason)
        TextView tvReason;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemClickListener {
        void onItemClick(RedPacketDetailInfo info);
    }
}
