package com.cytavel.platform.balance.adapter;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the balance page's detail menu: an icon (when it has one) and a title.
 */
public class MenuAdapter extends BaseAdapter {

    private final List<MenuItemEntity> items = new ArrayList<>();

    public void setData(List<MenuItemEntity> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public MenuItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = parent.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * density);
        row.setPadding(padding, padding, padding * 2, padding);

        MenuItemEntity item = getItem(position);
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            ImageView icon = new ImageView(parent.getContext());
            int size = (int) (20 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = (int) (8 * density);
            row.addView(icon, params);
            Glide.with(parent.getContext()).load(item.getIconUrl()).into(icon);
        }
        TextView title = new TextView(parent.getContext());
        title.setText(item.getTitle());
        title.setTextColor(0xFF333333);
        title.setTextSize(14);
        row.addView(title);
        return row;
    }

    public static class MenuItemEntity {
        private String iconUrl;
        private String title;

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
