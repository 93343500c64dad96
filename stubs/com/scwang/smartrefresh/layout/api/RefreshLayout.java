// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the refresh layout's interface.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setHeaderMaxDragRate(float rate);

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout finishRefresh();
}
