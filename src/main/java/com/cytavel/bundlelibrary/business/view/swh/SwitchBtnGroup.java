/*
 * Builds a horizontal tab bar: it inflates a layout holding a HorizontalListView, reads styled
 * attributes, and passes colors, line resources and the per-screen item count to a
 * SwitchGroupAdapter that creates each tab button. setDataSource wraps each TabItem in a
 * SelectItemData and keeps the TabItem as its tag. A selection comes either from a click, which is
 * filtered against double taps, or from a lookup by tab type. Either way the adapter's selected
 * index is updated, the list is refreshed, and OnSwitchChangedListener receives the index and the
 * TabItem. A SparseArray keyed by tab type holds Intents that callers push and pull.
 */
package com.cytavel.bundlelibrary.business.view.swh;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.view.HorizontalListView;
import com.cytavel.bundlelibrary.business.view.swh.adapter.SwitchGroupAdapter;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.SelectItemData;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.caltalor.hzk.R;

import java.util.ArrayList;
import java.util.List;

public class SwitchBtnGroup extends LinearLayout {

    public static final int DEFAULT_LINE_ = 3 * 5;

    public static final int DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_LEFT = 15;// 默认左间距

    public static final int DEFAULT_HORIZONTAL_LISTVIEW_MARGIN_RIGHT = 15;// 默认ListView 右间距

    /**
     * Intents keyed by tab type, filled only through pushCache; pullCache returns null for a type
     * never pushed or cleared.
     */
    private SparseArray<Intent> cacheMap;

    private int defaultColor;
    private int selectColor;
    private int lineDefaultRes;
    private int lineSelectRes;
    /**
     * Zero means unset; init then leaves the adapter to size items by item count.
     */
    private float lineMaxItemNum;
    private int horizontalListViewMarginLeft;
    private int horizontalListViewMarginRight;
    private boolean useDefault;

    private OnSwitchChangedListener onSwitchChangedListener;

    private SwitchGroupAdapter adapter;
    HorizontalListView switchGroupList;

    public SwitchBtnGroup(Context context) {
        super(context);
        init(context, null);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public SwitchBtnGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * Selects the first item whose type matches. If no item matches, index stays 0 and the first
     * tab is selected. With fewer than two items nothing changes and no callback fires.
     */
    private void configTabIndexForType(int type, boolean callback) {

        List<SelectItemData> dataSource = adapter.getDataSource();
        if (dataSource == null || dataSource.size() <= 1) {
            return;
        }

        int index = 0;

        for (int i = 0; i < dataSource.size(); i++) {
            SelectItemData selectItemData = dataSource.get(i);
            if (selectItemData.getType() != type) {
                continue;
            }

            // Tabs from index 3 on are scrolled toward. For example, with width 1080 and i = 4, dx
            // = 4320; with 5 children the cap is 5400, so the list scrolls to 4320. If the width
            // is 0, dx is 0 and the fallback cap is also 0.
            if (i >= 3) {
                // 点击tab的滚动距离
                int dx = switchGroupList.getWidth() * i;
                // 判断移动的最大距离
                int canMoveToDx = switchGroupList.getChildCount() * switchGroupList.getWidth();
                int moveToDx = 0;
                moveToDx = dx > 0 && dx <= canMoveToDx ? dx : canMoveToDx;
                switchGroupList.scrollTo(moveToDx);
            }

            index = i;
            break;
        }

        adapter.setSelectIndex(index);
        adapter.notifyDataSetChanged();

        // Unlike a click, this callback fires even when the tab was already selected.
        if (callback) {
            if (onSwitchChangedListener != null) {
                onSwitchChangedListener.onSwitchChanged(index, (TabItem) adapter.getItem(index).getTag());
            }
        }
    }

    /**
     * Must run before any other method, because it creates the list and the adapter. Without
     * attrs, the colors and line resources stay 0, which the adapter skips, and both margins stay
     * 0.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.switch_button_group, this);
        ButterKnife.bind(this);

        cacheMap = new SparseArray<>();

        switchGroupList = (HorizontalListView) findViewById(R.id.switch_hlv);
        switchGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private final DoubleTapGuard doubleTap = new DoubleTapGuard();
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // isNotDoubleTap returns false for a too-quick repeat, and that click is dropped.
                if (!doubleTap.isNotDoubleTap()){
                    return;
                }
                onItemClickListener(position);
            }
        });
        if (attrs != null) {
            // Attributes are read by index: 0 default color, 1 default line resource, 2 selected
            // line resource, 3 selected color, 4 useDefault, 5 and 6 left and right margins
            // (default 15dp), 7 items per screen (default 0).
            TypedArray attri = context.obtainStyledAttributes(attrs, R.styleable.SwitchBtnGroup);
            selectColor = attri.getColor(3, getResources().getColor(R.color.biclogin_blue));
            defaultColor = attri.getColor(0, getResources().getColor(R.color.passsdk_text));

            lineDefaultRes = attri.getResourceId(1, R.color.passsdk_text);
            lineSelectRes = attri.getResourceId(2, R.color.biclogin_blue);

            useDefault = attri.getBoolean(4, false);

            horizontalListViewMarginLeft = attri.getDimensionPixelSize(5, DensityUtils.dp2px(context, 15.0F));
            horizontalListViewMarginRight = attri.getDimensionPixelSize(6, DensityUtils.dp2px(context, 15.0F));

            lineMaxItemNum = attri.getFloat(7, 0);

            attri.recycle();
        }

        // Runs after the attributes are read, so styled margins take effect.
        initHorizontalListViewMargin();

        adapter = new SwitchGroupAdapter();
        adapter.setSwitchColor(defaultColor, selectColor);
        adapter.setSwitchLineRes(lineDefaultRes, lineSelectRes);
        adapter.setDefaultBtn(useDefault);
        // Forwarded only when set, so the adapter keeps its count-based sizing otherwise.
        if (lineMaxItemNum != 0){
            adapter.setLineMaxItemNum(lineMaxItemNum);
        }
        switchGroupList.setAdapter(adapter);
    }

    /**
     * 初始化listView  左右间距
     */
    private void initHorizontalListViewMargin() {
        // Copies the list's current params so its width and height are kept, and only the left and
        // right margins are replaced.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(switchGroupList.getLayoutParams());
        layoutParams.setMargins(horizontalListViewMarginLeft, 0, horizontalListViewMarginRight, 0);
        switchGroupList.setLayoutParams(layoutParams);
    }

    public void clearCache() {
        cacheMap.clear();
    }

    public void clearCache(int type) {
        // Stores null rather than removing the entry, so pullCache returns null for that type.
        cacheMap.put(type, null);
    }

    /**
     * 获取指定的item
     */
    public View getView(int type) {
        List<SelectItemData> dataSource = adapter.getDataSource();
        if (dataSource == null || dataSource.size() <= 1) {
            return null;
        }

        int index = 0;

        for (int i = 0; i < dataSource.size(); i++) {
            SelectItemData selectItemData = dataSource.get(i);
            if (selectItemData.getType() != type) {
                continue;
            }

            index = i;
            break;
        }

        return switchGroupList.getChildAt(index -  switchGroupList.getFirstVisiblePosition());
    }

    public void moveRight() {
        // 判断移动的最大距离
        int canMoveToDx = switchGroupList.getChildCount() * switchGroupList.getWidth();
        int moveToDx = 0;
        moveToDx = canMoveToDx;
        switchGroupList.scrollTo(moveToDx);
    }

    public void onHighLightGone() {
        findViewById(R.id.switch_highlight).setVisibility(View.GONE);
    }

    /**
     * bg is a color value; 0 hides the highlight instead of painting it.
     */
    public void onHighLightVisible(int bg) {
        if (bg != 0) {
            findViewById(R.id.switch_highlight).setBackgroundColor(bg);
            findViewById(R.id.switch_highlight).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.switch_highlight).setVisibility(View.GONE);
        }
    }

    public void onItemClickListener(int position) {
        // A click on the current tab does nothing and does not notify the listener.
        if (position == adapter.getSelectIndex()) {
            return;
        }

        adapter.setSelectIndex(position);
        adapter.notifyDataSetChanged();

        if (onSwitchChangedListener != null) {
            onSwitchChangedListener.onSwitchChanged(position, (TabItem) adapter.getItem(position).getTag());
        }
    }

    public Intent pullCache(int type) {
        return cacheMap.get(type);
    }

    public void pushCache(int type, Intent intent) {
        cacheMap.put(type, intent);
    }

    public void setDataSource(List<TabItem> tabItemList) {
        setDataSource(tabItemList, 0);
    }

    /**
     * A null list is ignored. An index at or beyond the list size is ignored by the adapter's
     * setSelectIndex.
     */
    public void setDataSource(List<TabItem> tabItemList, int selectIndex) {
        if (tabItemList == null) {
            return;
        }

        List<SelectItemData> selectItemDataList = new ArrayList<>();
        for (TabItem tabItem : tabItemList) {
            // The TabItem is kept as the tag so listeners receive it back on a switch.
            SelectItemData data = new SelectItemData(tabItem.getName(), tabItem.subTitle, tabItem.getType());
            data.setTag(tabItem);

            selectItemDataList.add(data);
        }
        adapter.updateSource(selectItemDataList);
        adapter.setSelectIndex(selectIndex);
        adapter.notifyDataSetChanged();
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
        this.onSwitchChangedListener = listener;
    }

    public void setOnlySelectIndexForType(int type) {
        // Selects the tab without notifying the listener.
        configTabIndexForType(type, false);
    }

    public void setSelectIndexForType(int type) {
        // Selects the tab and notifies the listener.
        configTabIndexForType(type, true);
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(int index, TabItem originalData);
    }
}
