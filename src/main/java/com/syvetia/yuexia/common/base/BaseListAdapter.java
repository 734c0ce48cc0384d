/*
 * Generic BaseAdapter backed by a mutable items list, with getView left to subclasses. setItems
 * and addItems copy element references into the adapter's own list and ignore null input. Neither
 * calls notifyDataSetChanged, so the caller must do that for the list to redraw. setData, addData
 * and getData are aliases for the item methods.
 */
package com.syvetia.yuexia.common.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * 列表数据
     */
    public List<T> items = new ArrayList<T>();
    public Context mContext;
    protected AbsListView listView;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    /**
     * Create or update the view for the item at the given position.
     */
    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 为列表赋值
     */
    public void setItems(List<T> data) {
        // Clears first, so passing null leaves an empty list. For example, setItems(null) makes
        // getCount() return 0.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * 添加列表
     */
    public void addItems(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * 获取列表
     */
    public List<T> getItems() {
        // Returns the live list, so changes to it change what the adapter shows.
        return items;
    }

    public void setData(List<T> data) { setItems(data); }

    public void addData(List<T> data) { addItems(data); }

    public List<T> getData() { return getItems(); }

    public AbsListView getListView() {
        return listView;
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

}
