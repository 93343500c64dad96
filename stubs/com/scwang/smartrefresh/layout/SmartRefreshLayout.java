// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a vertical layout with the header
// above its content. Pulling down while the content is at its top shows the header; releasing past
// the header's height starts a refresh (header state Refreshing, listener called) until
// finishRefresh(). Pulling up while the content is at its bottom starts a load-more (footer shown,
// listener called) until finishLoadMore(). No animation.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout, RefreshKernel {

    private RefreshHeader header;
    private RefreshFooter footer;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean loadingMore;
    private OnRefreshListener refreshListener;
    private RefreshState state = RefreshState.None;
    private float maxDragRate = 2.5f;
    private float headerTriggerRate = 1f;
    private float downY;
    private boolean dragging;
    private boolean noMoreData;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }

    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setHeaderMaxDragRate(float rate) {
        maxDragRate = rate;
        return this;
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        View view = header.getView();
        view.setVisibility(GONE);
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.onInitialized(this, view.getMeasuredHeight(), (int) (view.getMeasuredHeight() * maxDragRate));
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        footer.setLoading(false);
        addView(footer.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    /** The share of the header's height a pull must pass for its release to refresh. */
    public RefreshLayout setHeaderTriggerRate(float rate) {
        headerTriggerRate = rate;
        return this;
    }

    /** Load-more starts as soon as the content is pulled up at its bottom; the rate changes nothing. */
    public RefreshLayout setFooterTriggerRate(float rate) {
        return this;
    }

    /** Over-scroll dragging is an animation; nothing to do here. */
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    /** Overscroll bounce is an animation; nothing to do here. */
    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    public RefreshLayout finishLoadMore() {
        loadingMore = false;
        if (footer != null) {
            footer.setLoading(false);
        }
        return this;
    }

    /** Ends the load-more; success is not shown (no animation). */
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    /** Ends the refresh; the header hears whether it succeeded. */
    public RefreshLayout finishRefresh(boolean success) {
        if (state == RefreshState.Refreshing && header != null && !success) {
            header.onFinish(this, false);
        }
        return finishRefresh();
    }

    /** With no more data a pull up starts no load-more. */
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    /** Starts a refresh as a pull would, when refresh is on and none runs; true when one started. */
    public boolean autoRefresh() {
        if (!enableRefresh || state != RefreshState.None) {
            return false;
        }
        if (header != null) {
            header.getView().setVisibility(VISIBLE);
        }
        setState(RefreshState.Refreshing);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            if (header != null) {
                header.onFinish(this, true);
                header.getView().setVisibility(GONE);
            }
            setState(RefreshState.None);
        }
        return this;
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        state = newState;
        if (header != null && old != newState) {
            header.onStateChanged(this, old, newState);
        }
    }

    private boolean contentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return !child.canScrollVertically(-1);
            }
        }
        return true;
    }

    private boolean contentAtBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return !child.canScrollVertically(1);
            }
        }
        return false;
    }

    private void startLoadMore() {
        loadingMore = true;
        if (footer != null) {
            footer.setLoading(true);
        }
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && header != null && enableRefresh
                && state == RefreshState.None && ev.getY() > downY && contentAtTop()) {
            dragging = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && enableLoadMore && !loadingMore && !noMoreData
                && state == RefreshState.None && ev.getY() < downY && contentAtBottom()) {
            startLoadMore();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || header == null) {
            return super.onTouchEvent(ev);
        }
        View view = header.getView();
        int height = Math.max(view.getHeight(), 1);
        int offset = (int) Math.min(Math.max(ev.getY() - downY, 0), height * maxDragRate);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                view.setVisibility(VISIBLE);
                setState(offset >= height * headerTriggerRate ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                header.onMoving(true, offset / (float) height, offset, height, (int) (height * maxDragRate));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (state == RefreshState.ReleaseToRefresh) {
                    setState(RefreshState.Refreshing);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    view.setVisibility(GONE);
                    setState(RefreshState.None);
                }
                return true;
            default:
                return true;
        }
    }
}
