/*
 * Base layout that keeps a list of data items and builds one child view per item through the
 * subclass's getView. The add, set and remove methods change only the list; the visible children
 * change only when notifyDataSetChanged rebuilds them all.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 布局基类 */
public abstract class LinearLayoutEx<T> extends LinearLayout {

	protected List<T> elementData = new ArrayList<T>();

	public LinearLayoutEx(Context context) {
		super(context);
	}

	public LinearLayoutEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public List<T> getData() {
		return elementData;
	}

	public int getCount() {
		return elementData.size();
	}
	
	/** 检测集合是否为空 */
	public boolean isEmpty() {
		return elementData.isEmpty();
	}

	public void addItem(T data) {
		elementData.add(data);
	}

	/**
	 * Removes the first equal element, if there is one; passing a primitive int argument selects
	 * the index overload instead.
	 */
	public void removeItem(T data) {
		elementData.remove(data);
	}

	public void addItem(Collection<T> c) {
		elementData.addAll(c);
	}

	public void removeItem(Collection<T> c) {
		elementData.removeAll(c);
	}

	/** 清空集合 */
	public void clear() {
		elementData.clear();
	}

	public T getItem(int index) {
		return elementData.get(index);
	}

	/** 修改集合中指定位置的对象 */
	public T setItem(int index, T element) {
		return elementData.set(index, element);
	}

	/** 在集合指定位置插入一个对象 */
	public void addItem(int index, T element) {
		elementData.add(index, element);
	}

	/** 移除集合中指定位置的对象 */
	public T removeItem(int index) {
		return elementData.remove(index);
	}

	/** 数据集变更时，调用此方法通知界面刷新数据 */
	public void notifyDataSetChanged() {
		// All existing children are discarded, so each refresh recreates every view from
		// elementData; an item for which getView returns null gets no view.
		removeAllViews();
		for (T data : elementData) {
			View view = getView(data);
			if (view != null)
				addView(view);
		}
	}

	public abstract View getView(T data);
}
