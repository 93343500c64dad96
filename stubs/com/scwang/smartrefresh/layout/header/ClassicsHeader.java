// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the classic text header, a line of
// text that follows the refresh state. No arrow, progress image or last-update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("下拉可以刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case ReleaseToRefresh:
                setText("释放立即刷新");
                break;
            case Refreshing:
                setText("正在刷新...");
                break;
            case RefreshFinish:
                setText("刷新完成");
                break;
            default:
                setText("下拉可以刷新");
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        return 500;
    }
}
