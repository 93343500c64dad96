/*
 * Shows a list of PayDetailInfo records as rows, inflating one item layout for each row.
 * BaseListAdapter calls onCreateHolder and onViewHolderUpdate, which forward to createViewHolder
 * and bindViewHolder with the holder cast to this file's ViewHolder. createViewHolder binds the
 * annotated TextViews through ButterKnife so that bindViewHolder can write to them.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayDetailInfo;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class WalletDetailAdapter extends BaseListAdapter {
    private Context context;

    public WalletDetailAdapter(Context context, List<PayDetailInfo> data) {
        super(data);
        this.context = context;
    }

    protected ViewHolder createViewHolder(int viewType, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params but leaves attaching it to the list.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_bundle_wallet_detial_item_layout, parent, false);
        ViewHolder holder = new WalletDetailAdapter.ViewHolder(view);
        ButterKnife.bind(holder, view);
        return holder;
    }

    protected void bindViewHolder(ViewHolder viewHolder, int position) {
        // getItem returns a plain object, so this cast relies on the constructor's list holding
        // only PayDetailInfo entries.
        PayDetailInfo info = (PayDetailInfo) getItem(position);
        viewHolder.resultTxtView.setText(info.getTypeName());
        viewHolder.payTypeTxtView.setText(info.getPayTypeName());
        viewHolder.statuslTxtView.setText(info.getExtText());
        // A recycled holder may keep the visibility of an earlier row, so it is set every time:
        // GONE when extText is null or empty, VISIBLE otherwise.
        viewHolder.statuslTxtView.setVisibility(TextUtils.isEmpty(info.getExtText()) ? View.GONE : View.VISIBLE);
        // The money text goes into the format resource as received, without being parsed as a
        // number.
        viewHolder.priceTxtView.setText(context.getString(R.string.el_user_wallet_home_wallet_balance_yuan_money, info.getMoney()));
        // The long is formatted as epoch milliseconds in the device's time zone; for example, 0 in
        // a UTC zone shows 1970-01-01 00:00:00. A new formatter is built for each row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String datetime = sdf.format(info.getUpdateTime());
        viewHolder.timeTxtView.setText(datetime);
    }

    @Override
    protected BaseListAdapter.ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        return createViewHolder(viewType, parent);
    }

    @Override
    protected void onViewHolderUpdate(BaseListAdapter.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * The fields are package-private so the binding class in the same package can assign them.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        @BindView(R2.id.user_payResultTxtView)
        TextView resultTxtView;
        @BindView(R2.id.user_payTypeTxtView)
        TextView payTypeTxtView;
        @BindView(R2.id.user_priceTxtView)
        TextView priceTxtView;
        @BindView(R2.id.user_timeTxtView)
        TextView timeTxtView;
        @BindView(R2.id.user_statusTxtView)
        TextView statuslTxtView;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
