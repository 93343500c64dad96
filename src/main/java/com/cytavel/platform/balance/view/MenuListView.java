package com.cytavel.platform.balance.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;

import com.cytavel.platform.balance.adapter.MenuAdapter;

import java.util.List;

/**
 * The balance page's detail menu (shown in a pop-up under the top bar): one row per entry; a tap
 * hands the row's position to the listener.
 */
public class MenuListView extends LinearLayout {

    private final MenuAdapter adapter = new MenuAdapter();

    private OnItemClickListener listener;

    public MenuListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setDataList(List<MenuAdapter.MenuItemEntity> data) {
        adapter.setData(data);
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            addView(adapter.getView(i, null, this));
            getChildAt(i).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
