package com.cytavel.userbundle.business.hellobi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A Hello-bi record a row: what it was for, when, the points (with their sign) and, for points not
 * received yet or expired, that state.
 */
public class HelloBiHistoryAdapter extends BaseListAdapter<HelloBiRecord, HelloBiHistoryAdapter.ViewHolder> {

    private final Context context;

    public HelloBiHistoryAdapter(Context context, List<HelloBiRecord> records) {
        super(records);
        this.context = context;
    }

    @Override
    protected ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.user_item_hello_bi_record, parent, false));
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        HelloBiRecord record = getItem(position);
        holder.desc.setText(record.getRecordTypeDesc());
        holder.time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(record.getOccurDate()));
        holder.score.setText(record.getScore() > 0 ? "+" + record.getScore() : String.valueOf(record.getScore()));
        if (HelloBiRecord.HLB_STATUS_NO_RECEIVED.equals(record.getPointStatus())) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("待领取");
        } else if (HelloBiRecord.HLB_STATUS_OVER_TIME.equals(record.getPointStatus())) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("已过期");
        } else {
            holder.status.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends BaseListAdapter.ViewHolder {
        final TextView desc;
        final TextView time;
        final TextView score;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            desc = itemView.findViewById(R.id.tv_hello_bi_desc);
            time = itemView.findViewById(R.id.tv_hello_bi_time);
            score = itemView.findViewById(R.id.tv_hello_bi_score);
            status = itemView.findViewById(R.id.tv_hello_bi_status);
        }
    }
}
