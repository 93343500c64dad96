/*
 * Shows a list of ride-card history records as rows, building on BaseListAdapter, which calls
 * onCreateHolder to make a row and onViewHolderUpdate to fill it. createViewHolder inflates the
 * row and has ButterKnife fill the ViewHolder fields that populateHolder reads. Each row shows a
 * title with an optional day-count subtitle, the event time, an optional expiry line, and one text
 * line per right description. Holders are reused for other records, so every branch sets
 * visibility explicitly and the rights container is emptied before it is refilled.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.ridecard.history.model.entity.RideCardHistory;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class RideCardHistoryAdapter extends BaseListAdapter<RideCardHistory, RideCardHistoryAdapter.ViewHolder> {
    
    /**
     * Used for string and resource lookups and to create the right rows; inflation uses the
     * parent's context instead.
     */
    private Context context;
    
    public RideCardHistoryAdapter(Context context, List<RideCardHistory> records) {
        super(records);
        this.context = context;
    }
    
    protected RideCardHistoryAdapter.ViewHolder createViewHolder(int position, ViewGroup parent) {
        // attachToRoot is false because the list attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(2131493763, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Must run before populateHolder, which reads the holder's view fields without null
        // checks.
        ButterKnife.bind(holder, view);
        return holder;
    }
    
    
    protected void populateHolder(RideCardHistoryAdapter.ViewHolder holder, int position) {
        RideCardHistory record = getItem(position);
        
        int addDays = record.getAddDays();
        String title = record.getEventDesc();
        // An empty or null title hides the subtitle as well, so a nonzero addDays is never shown
        // without a title.
        if (TextUtils.isEmpty(title)) {
            holder.titleTxtView.setVisibility(View.GONE);
            holder.subtitleTxtView.setVisibility(View.GONE);
        } else {
            holder.titleTxtView.setVisibility(View.VISIBLE);
            holder.titleTxtView.setText(title);
            // Zero added days hides the subtitle. Otherwise event type 21 and every other type use
            // two different format strings, each given addDays as its single argument, for example
            // 30.
            if (addDays != 0) {
                holder.subtitleTxtView.setVisibility(View.VISIBLE);
                if (record.getEventType() == 21) {
                    holder.subtitleTxtView.setText(context.getString(2131823859, addDays));
                } else {
                    holder.subtitleTxtView.setText(context.getString(2131823860, addDays));
                }
            } else {
                holder.subtitleTxtView.setVisibility(View.GONE);
            }
        }
        
        
        // getTime is formatted as milliseconds since the epoch in the device's default time zone
        // and locale, for example as "2020-03-05 14:07". A new formatter is made on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String timeStr = sdf.format(record.getTime());
        holder.timeTxtView.setText(timeStr);
        
        String expireDate = record.getExpireDateStr();
        if (TextUtils.isEmpty(expireDate)) {
            holder.subtimeTxtView.setVisibility(View.GONE);
        } else {
            holder.subtimeTxtView.setVisibility(View.VISIBLE);
            holder.subtimeTxtView.setText(context.getString(2131821980, expireDate));
        }
        
        // Drops the lines added for a previous record bound to this reused holder; without this,
        // rights would pile up across binds.
        holder.rightsContainer.removeAllViews();
        List<String> rights = record.getRightDesc();
        // A null or empty rights list hides the container, leaving it with no children.
        if (rights == null || rights.size() <= 0) {
            holder.rightsContainer.setVisibility(View.GONE);
        } else {
            holder.rightsContainer.setVisibility(View.VISIBLE);
            Resources res = context.getResources();
            // Each right gets a new single-line TextView styled in code, with a top padding that
            // spaces it from the line above.
            for (int i = 0; i < rights.size(); i++) {
                TextView tv = new TextView(context);
                tv.setMaxLines(1);
                tv.setTextColor(res.getColor(2131099957));
                // getDimension already returns pixels, so the unit is PX to avoid scaling the size
                // a second time.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(2131166247));
                tv.setText(rights.get(i));
                tv.setPadding(0, res.getDimensionPixelSize(2131166098), 0, 0);
                holder.rightsContainer.addView(tv);
            }
        }
    }
    
    @Override
    protected ViewHolder onCreateHolder(int position, ViewGroup parent) {
        return createViewHolder(position, parent);
    }
    
    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        populateHolder(holder, position);
    }
    
    
    /**
     * The fields are package-private so the binding class in this package can assign and clear
     * them.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        
        @BindView(R2.id.title_txt_view)
        TextView titleTxtView;
        
        @BindView(R2.id.time_txt_view)
        TextView timeTxtView;
        
        @BindView(R2.id.subtitle_txt_view)
        TextView subtitleTxtView;
        
        @BindView(R2.id.subtime_txt_view)
        TextView subtimeTxtView;
        
        @BindView(R2.id.rights_container)
        LinearLayout rightsContainer;
        
        public ViewHolder(View root) {
            super(root);
        }
    }
}
