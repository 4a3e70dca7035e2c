/*
 * Keeps the items in one private list and answers BaseAdapter's count, item and id queries from
 * it. Each mutator calls notifyDataSetChanged after changing the list, so subclasses only build
 * rows in getView.
 */
package com.alrevia.android.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类，数据保存在一个ArrayList中。add、addAll、remove和clear会自行调用
 * notifyDataSetChanged，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    private final List<T> data = new ArrayList<T>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it moves when items before it are added or removed.
        return position;
    }

    /**
     * 返回当前的数据列表（不是副本），改动后需调用notifyDataSetChanged
     */
    public List<T> getData() {
        return data;
    }

    public void add(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    /**
     * 追加到末尾，null只刷新
     */
    public void addAll(List<? extends T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // List.remove(Object) drops only the first equal element, and the list is notified even
        // when nothing matched.
        data.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
