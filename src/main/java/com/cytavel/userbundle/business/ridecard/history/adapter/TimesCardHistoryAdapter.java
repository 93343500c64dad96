/*
 * Shows times-card history records as rows, on top of BaseListAdapter, which calls onCreateHolder
 * and onViewHolderUpdate. createViewHolder inflates a row and binds the three ViewHolder fields
 * with ButterKnife; populateHolder then fills them from the record at that position. A row has a
 * title, an optional subtitle built from the added times and days, and the formatted event time.
 * Because holders are reused, title and subtitle visibility is set on every path.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.ridecard.history.model.entity.TimesCardHistory;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TimesCardHistoryAdapter extends BaseListAdapter<TimesCardHistory, TimesCardHistoryAdapter.ViewHolder> {

    private Context context;

    public TimesCardHistoryAdapter(Context context, List<TimesCardHistory> records) {
        super(records);
        this.context = context;
    }

    protected TimesCardHistoryAdapter.ViewHolder createViewHolder(int position, ViewGroup parent) {
        // attachToRoot is false; the list attaches the row and the parent only supplies layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493774, parent, false);
        ViewHolder holder = new ViewHolder(view);
        ButterKnife.bind(holder, view);
        return holder;
    }


    protected void populateHolder(TimesCardHistoryAdapter.ViewHolder holder, int position) {
        TimesCardHistory record = getItem(position);

        int addDays = record.getAddDays();
        int addTimes = record.getAddTimes();
        String title = record.getEventDesc();
        // An empty or null title hides the subtitle as well, whatever the added counts are.
        if (TextUtils.isEmpty(title)) {
            holder.titleTxtView.setVisibility(View.GONE);
            holder.subtitleTxtView.setVisibility(View.GONE);
        } else {
            holder.titleTxtView.setVisibility(View.VISIBLE);
            holder.titleTxtView.setText(title);
            // Only addDays decides visibility, so a nonzero addTimes with zero addDays shows no
            // subtitle. Event type 35 formats addTimes alone, and any other type formats addTimes
            // then addDays, for example 10 then 30.
            if (addDays != 0) {
                holder.subtitleTxtView.setVisibility(View.VISIBLE);
                if (record.getEventType() == 35) {
                    holder.subtitleTxtView.setText(context.getString(2131824177, addTimes));
                } else {
                    holder.subtitleTxtView.setText(context.getString(2131824178, addTimes, addDays));
                }
            } else {
                holder.subtitleTxtView.setVisibility(View.GONE);
            }
        }

        // The record time is read as epoch milliseconds and shown in the default time zone and
        // locale as minutes, with seconds dropped.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String timeStr = sdf.format(record.getTime());
        holder.timeTxtView.setText(timeStr);
    }

    @Override
    protected ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return createViewHolder(position, parent);
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        populateHolder(holder, position);
    }


    static class ViewHolder extends BaseListAdapter.ViewHolder {

        @BindView(R2.id.title_txt_view)
        TextView titleTxtView;

        @BindView(R2.id.time_txt_view)
        TextView timeTxtView;

        @BindView(R2.id.subtitle_txt_view)
        TextView subtitleTxtView;

        public ViewHolder(View root) {
            super(root);
        }
    }
}
