package com.cytavel.middleware.tablibrary.register;

/**
 * Tab切换监听接口
 * 说明：交互一律采用index
 */
public interface OnTabChangeListener {

    /**
     * Tab切换了
     * @param lastIndex 上一个的索引
     * @param lastOrderName 上一个的tag
     * @param newIndex 当前 index
     * @param newOrderName  当前 orderName
     */
    void onTabChanged(int lastIndex, String lastOrderName, int newIndex, String newOrderName);
}
