package com.cytavel.userbundle.business.unreadmessage;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager whose vertical scrolling moves by the finger's distance times a speed
 * ratio (below 1 scrolls slower).
 */
public class CustomLayoutManager extends LinearLayoutManager {
    private double speedRatio = 1;

    public CustomLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedRatio(double speedRatio) {
        this.speedRatio = speedRatio;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return super.scrollVerticallyBy((int) (speedRatio * dy), recycler, state);
    }
}
