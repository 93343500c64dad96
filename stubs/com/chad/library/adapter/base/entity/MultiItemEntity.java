// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): the item of a multi-type adapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
