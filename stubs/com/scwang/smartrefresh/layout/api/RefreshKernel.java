// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the layout side a header talks to.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
