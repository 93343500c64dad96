// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the header's states.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
