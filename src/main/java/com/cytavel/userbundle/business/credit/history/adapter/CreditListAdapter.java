/*
 * Shows CreditItem records in rows inflated from ubt_adapter_credit_bad_list, through
 * BaseListAdapter's create and update hooks. onCreateHolder inflates a row and lets ButterKnife
 * fill the holder's three TextViews. onViewHolderUpdate then writes the item at that position into
 * them: the rule as title, the event time formatted to minutes, and a status text built from score
 * and score type.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.publicbundle.util.DateFormatUtil2;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.credit.home.model.entity.CreditItem;
import com.cytavel.userbundle.business.credit.util.CreditStatusText;

import java.util.Date;
import java.util.List;

public class CreditListAdapter extends BaseListAdapter {

    public CreditListAdapter(List listData) {
        super(listData);
    }

    @Override protected BaseListAdapter.ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return inflateViewHolder(position, parent);
    }

    @Override protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindViewHolder((com.cytavel.userbundle.business.credit.history.adapter.CreditListAdapter.ViewHolder) holder, position);
    }

    protected ViewHolder inflateViewHolder(int position, ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the row gets layout params from the
        // list without being attached here; the list attaches it itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ubt_adapter_credit_bad_list, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // This must run before any bindViewHolder call, because binding reads the three TextViews
        // that ButterKnife sets here.
        ButterKnife.bind(holder, v);
        return holder;
    }

    protected void bindViewHolder(ViewHolder holder, int position) {
        CreditItem item = (CreditItem) getItem(position);
        holder.creditTitle.setText(item.getRule());
        // getEventTime is passed to the Date constructor, so it is read as milliseconds since the
        // epoch and shown down to the minute.
        holder.creditTime.setText(DateFormatUtil2.format(new Date(item.getEventTime()), "yyyy-MM-dd HH:mm"));
        // The score's wording depends on both score and score type, and the row view's context
        // supplies the resources CreditStatusText needs.
        holder.creditPointTV.setText(CreditStatusText.formatStatus(holder.view.getContext(), item.getScore(), item.getScoreType()));
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(11438) TextView creditTitle;
        @BindView(11437) TextView creditTime;
        @BindView(11434) TextView creditPointTV;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
