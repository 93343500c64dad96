package com.cytavel.bundlelibrary.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that loads its next page when scrolled to the end: the listener's onPull is asked once
 * until the caller ends the load with onPullFinish, and after onPullNoMoreData no more pages are
 * asked for. The listener also hears whether the list stands at its top (where a refresh could
 * start).
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnPullToRefreshListener {
        void onPull();

        void onRefreshEnabled(boolean on);
    }

    private OnPullToRefreshListener listener;
    private final TextView footer;
    private boolean loading;
    private boolean noMoreData;
    private boolean pulled;
    private boolean openSingle = true;
    private boolean openPull = true;
    private String noMoreDataDetail = "没有更多了";

    public PullListView(Context context) {
        this(context, null);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        addFooterView(footer, null, false);
        footer.setVisibility(GONE);
        setOnScrollListener(this);
    }

    public void setOnPullToRefreshListener(OnPullToRefreshListener listener) {
        this.listener = listener;
    }

    /** The page asked for has arrived (or failed): the next end of the list asks again. */
    public void onPullFinish() {
        loading = false;
        if (!noMoreData) {
            footer.setVisibility(GONE);
        }
    }

    /** Every page is loaded: the footer says so and no more pages are asked for. */
    public void onPullNoMoreData() {
        loading = false;
        noMoreData = true;
        footer.setText(noMoreDataDetail);
        footer.setVisibility(openSingle || pulled ? VISIBLE : GONE);
    }

    /** The footer's text once every page is loaded. */
    public void setNoMoreDataDetail(String detail) {
        noMoreDataDetail = detail;
    }

    /** false: reaching the end of the list asks for no next page. */
    public void setOpenPull(boolean openPull) {
        this.openPull = openPull;
    }

    /** false: a list whose first page was already the last shows no end footer. */
    public void setIsOpenSingle(boolean openSingle) {
        this.openSingle = openSingle;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (listener == null) {
            return;
        }
        listener.onRefreshEnabled(firstVisibleItem == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0));
        if (!openPull) {
            return;
        }
        // Only the footer is left below the last data row: ask for the next page.
        boolean atEnd = totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount;
        if (atEnd && !loading && !noMoreData) {
            loading = true;
            pulled = true;
            footer.setText("加载中…");
            footer.setVisibility(VISIBLE);
            listener.onPull();
        }
    }
}
