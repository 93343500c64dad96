/*
 * Adapter that creates one SwitchBtn per tab for the HorizontalListView. It sizes each button to a
 * share of the parent width and binds title, subtitle and selected state from a SelectItemData.
 * Colors, line resources, button kind and per-screen count are configured before views are
 * created, and a zero color or resource leaves the button's own default in place. selectIndex is
 * kept in step with each item's selected flag by setSelectIndex.
 */
package com.cytavel.bundlelibrary.business.view.swh.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter;
import com.cytavel.bundlelibrary.business.view.swh.btn.SwitchBtn;
import com.cytavel.bundlelibrary.business.view.swh.btn.SwitchBtnNew;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.SelectItemData;

import java.util.List;

public class SwitchGroupAdapter extends BaseListAdapter<SelectItemData, SwitchGroupAdapter.ViewHolder> {

    private int defaultColor;
    private int selectColor;
    private int lineDefaultRes;
    private int lineSelectRes;
    /**
     * Mirrors the one item whose selected flag is true; 0 until set.
     */
    private int selectIndex;
    private float lineMaxItemNum;
    private boolean useDefault;

    public SwitchGroupAdapter() {
    }

    public SwitchGroupAdapter(List<SelectItemData> dataSource) {
        super(dataSource);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected ViewHolder onCreateHolder(int viewType, ViewGroup parent) {
        SwitchBtn switchBtn;
        // useDefault picks SwitchBtn; otherwise the SwitchBtnNew variant is used.
        if (useDefault){
           switchBtn = new SwitchBtn(parent.getContext());
        }else {
            switchBtn = new SwitchBtnNew(parent.getContext());
        }

        if (defaultColor != 0) {
            switchBtn.setDefaultColor(defaultColor);
        }

        if (selectColor != 0) {
            switchBtn.setSelectColor(selectColor);
        }

        if (lineDefaultRes != 0) {
            switchBtn.setLineDefaultRes(lineDefaultRes);
        }

        if (lineSelectRes != 0) {
            switchBtn.setLineSelectRes(lineSelectRes);
        }

        // Width is computed when the holder is created, from the parent's current width. With
        // parent 1080 and lineMaxItemNum 0: 3 items give 360 each, and 6 items give 270, since
        // four fit per screen. With lineMaxItemNum 4.5, each item is 240. A parent not yet laid
        // out yields width 0.
        int itemWidth = 0;
        int parentWidth = parent.getWidth();
        if (dataSource.size() > 0 && dataSource.size() <= 4) {
            itemWidth = lineMaxItemNum == 0 ? parentWidth / dataSource.size() : (int) ((float)parentWidth / lineMaxItemNum);
        } else {
            itemWidth = lineMaxItemNum == 0 ? parentWidth / 4 : (int) ((float)parentWidth / lineMaxItemNum);
        }
        switchBtn.setLayoutParams(new AbsListView.LayoutParams(
                itemWidth,
                AbsListView.LayoutParams.MATCH_PARENT));

        ViewHolder holder = new ViewHolder(switchBtn);
        holder.setSwitchBtn(switchBtn);
        return holder;
    }

    @Override
    protected void onViewHolderUpdate(ViewHolder holder, int position) {
        SelectItemData selectItemData = getItem(position);
        holder.getSwitchBtn().setTitle(selectItemData.getText());
        holder.getSwitchBtn().setSubTitle(selectItemData.getSubTitle());
        // Both the active look and the business data take the same selected flag.
        holder.getSwitchBtn().setActive(selectItemData.isSelected());
        holder.getSwitchBtn().setBusinessData(selectItemData.getTag(), selectItemData.isSelected());
    }

    public void setDefaultBtn(boolean useDefault) {
        this.useDefault = useDefault;
    }

    public void setLineMaxItemNum(float lineMaxItemNum) {
        this.lineMaxItemNum = lineMaxItemNum;
    }

    public void setSelectIndex(int selectIndex) {
        // An index at or past the end leaves the selection unchanged. A negative index matches no
        // item, so every item is deselected.
        if (selectIndex >= dataSource.size()) {
            return;
        }

        int size = dataSource.size();

        for (int i = 0; i < size; i++) {
            dataSource.get(i).setSelected(i == selectIndex);
        }

        this.selectIndex = selectIndex;
    }

    public void setSwitchColor(int defaultColor, int selectColor) {
        this.defaultColor = defaultColor;
        this.selectColor = selectColor;
    }

    public void setSwitchLineRes(int lineDefaultRes, int lineSelectRes) {
        this.lineDefaultRes = lineDefaultRes;
        this.lineSelectRes = lineSelectRes;
    }

    /**
     * Holds the same view as itemView, typed as SwitchBtn; onCreateHolder must call setSwitchBtn
     * before binding uses it.
     */
    static class ViewHolder extends BaseListAdapter.ViewHolder {
        private SwitchBtn switchBtn;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public SwitchBtn getSwitchBtn() {
            return switchBtn;
        }

        public void setSwitchBtn(SwitchBtn switchBtn) {
            this.switchBtn = switchBtn;
        }
    }
}
