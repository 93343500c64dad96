/*
 * Adapts a list for `AdapterView`s through a view holder that subclasses create and fill in.
 * `getView` calls `onCreateHolder` only for fresh rows and stores the holder in the view's tag.
 * Recycled rows get their holder back from that tag, and every row is then filled by
 * `onViewHolderUpdate`. The data lives in one internal list replaced by `updateSource` or extended
 * by `addSource`.
 */
package com.cytavel.bundlelibrary.business.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * @description baseadapter
 */
public abstract class BaseListAdapter<T, VH extends BaseListAdapter.ViewHolder> extends BaseAdapter {

    /**
     * Never reassigned, so it is non-null for the adapter's whole life.
     */
    protected List<T> dataSource = new ArrayList<>();

    public BaseListAdapter() {
    }

    public BaseListAdapter(List<T> resources) {
        // A null list makes `addAll` throw `NullPointerException`.
        updateSource(resources);
    }


    protected abstract VH onCreateHolder(int position, ViewGroup parent);

    protected abstract void onViewHolderUpdate(VH holder, int position);

    public void updateSource(List<T> resources) {
        // Neither `updateSource` nor `addSource` calls `notifyDataSetChanged`; the caller must, or
        // the view shows stale rows.
        dataSource.clear();
        dataSource.addAll(resources);
    }


    public void addSource(List<T> resources) {
        dataSource.addAll(resources);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative position
        // still throws from `get`.
        if (dataSource != null && position < dataSource.size()) {
            return dataSource.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        View view;
        // A recycled view must carry a holder of type VH in its tag, so every row view has to come
        // from this method.
        if (convertView == null) {
            holder = onCreateHolder(position, parent);
            view = holder.view;
            view.setTag(holder);
        } else {
            view = convertView;
            //noinspection unchecked
            holder = (VH) convertView.getTag();
        }
        onViewHolderUpdate(holder, position);
        return view;
    }

    public List<T> getDataSource() {
        // Returns the live internal list, so changes made through it affect the adapter directly.
        return dataSource;
    }

    public static class ViewHolder {
        public View view;

        public ViewHolder(View view) {
            this.view = view;
        }

        public String getString(@StringRes int id) {
            return view.getResources().getString(id);
        }

        public String getString(@StringRes int id, Object... formatArgs) {
            return view.getResources().getString(id, formatArgs);
        }


    }

}
