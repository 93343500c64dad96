/*
 * Feeds a grid of reason labels, sizing every cell from the screen width so that three cells fill
 * a row. It binds each cell's text, truncated to a fixed length, and attaches a holder that keeps
 * the bound reason and a selected flag. The grid controller reads and flips that holder on clicks.
 * Each bind also resets the cell to the normal, unselected style.
 */
package com.rentatix.sinan.nps.engine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.rentatix.sinan.R;
import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.List;

class ReasonAdapter extends BaseAdapter {

    /**
     * Labels longer than this are cut to their first 8 characters, with no ellipsis added.
     */
    private static final int MAX_LABEL_LENGTH = 8;
    /**
     * Divides the usable width, so each row shows three cells.
     */
    private static final int COLUMN_COUNT = 3;
    private List<ReasonInfo> reasons;

    private LayoutInflater inflater;

    private int itemHeight;

    private int itemWidth;

    /**
     * Cell size is fixed once here and is not recomputed on rotation. For example, 1080 px at
     * density 3 gives a 96 px margin and 48 px padding, leaving 936 px. That makes each cell 312
     * px wide and 312*30/109 = 85 px high in integer arithmetic, which keeps a 109:30 shape.
     */
    ReasonAdapter(Context context, List<ReasonInfo> reasonList) {
        reasons = reasonList;
        inflater = LayoutInflater.from(context);


        int totalPx = context.getResources().getDisplayMetrics().widthPixels;
        int marginPx = dpToPx(context, 32);
        int paddingPx = dpToPx(context, 16);
        totalPx = totalPx - marginPx - paddingPx;

        itemWidth = (totalPx / COLUMN_COUNT);
        itemHeight = (itemWidth * 30) / 109;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 1.75 is 17.5, which becomes 18.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Keeps the caller's list by reference and asks the grid to rebind every visible cell.
     */
    void setReasons(List<ReasonInfo> reasonList) {
        reasons = reasonList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int position) {
        return reasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if  (convertView == null) {
            // Inflated without a parent, so the layout's own size is not applied. The explicit
            // params below give every cell the computed width and height.
            convertView = inflater.inflate(R.layout.item_reason, null);

            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            holder = new ViewHolder();
            holder.label = (TextView)convertView.findViewById(R.id.lbl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if  (reasons != null && reasons.size() > 0) {
            final String label = reasons.get(position).name;

            if  (!StringUtils.isEmpty(label)) {
                String showLabel = label;

                if  (label.length() > MAX_LABEL_LENGTH) {
                    showLabel = label.substring(0, MAX_LABEL_LENGTH);
                }

                holder.label.setText(showLabel);
            } else {
                holder.label.setText("");
            }
            // The holder keeps the bound reason so that the click handler can add it to or remove
            // it from the selection.
            holder.reason = reasons.get(position);
        }

        // Recycled cells come back unselected here, whatever state the previously bound reason
        // had.
        holder.label.setTextColor(convertView.getResources().getColor(R.color.nps_reason_normal_font_color));
        holder.label.setBackgroundResource(R.drawable.bg_nps_reason_normal);
        holder.selected = false;

        return convertView;
    }

    /**
     * Per-cell state shared with the grid controller, where selected must match the style
     * currently shown on the label.
     */
    class ViewHolder {
        TextView label;
        ReasonInfo reason;
        boolean selected = false;
    }

}
