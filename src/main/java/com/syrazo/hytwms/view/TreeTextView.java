/*
 * Selection control that shows a list of TreeData items and records each tapped item in order.
 * Each tap adds the item to selectedItem, shows all selected texts joined by spaces, and passes
 * the tap to the item click listener. When the tapped item has no children, the item selected
 * listener receives the whole selection.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.alrevia.android.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

/** 树型选择框 */
public class TreeTextView extends LinearLayout implements AdapterView.OnItemClickListener {

	OnItemSelectedListener itemSelectedListener; // 项选中监听器
	OnItemClickListener itemClickListener; // 项点击监听器
	ListView listView1; // 子项列表
	TextView txtSelectedItem; // 选中项文本

	TreeAdapter treeAdapter;

	/**
	 * Grows with each tap and is never cleared by this view; the selected listener receives this
	 * same list.
	 */
	List<TreeData> selectedItem; // 选中的项

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position);
	}

	public interface OnItemSelectedListener {
		void onItemSelected(List<TreeData> selected);
	}

	public TreeTextView(Context context) {
		super(context);
		initViews(context);
	}

	public TreeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ctrl_tree, this);

		selectedItem = new ArrayList<TreeData>();

		txtSelectedItem = (TextView) findViewById(R.id.txtSelectedItem);
		listView1 = (ListView) findViewById(R.id.listView1);
		treeAdapter = new TreeAdapter();
		listView1.setAdapter(treeAdapter);
		listView1.setOnItemClickListener(this);
	}

	public void setValue(List<TreeData> data) {
		if (data != null) {
			// Items are appended to those already in the adapter; a null list is ignored.
			treeAdapter.addAll(data);
		}
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TreeData data = treeAdapter.getItem(position);
		// Added before any listener runs, so both listeners see the tapped item already in the
		// selection.
		selectedItem.add(data);
		txtSelectedItem.setVisibility(View.VISIBLE);
		txtSelectedItem.setText("已选中的: " + getSelectedItemText());
		if (itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position);
		}

		// 没有子项时，通知选中完成
		if ((data.children == null || data.children.isEmpty()) && itemSelectedListener != null) {
			itemSelectedListener.onItemSelected(selectedItem);
		}
	}

	private CharSequence getSelectedItemText() {
		StringBuilder result = new StringBuilder();
		for (TreeData data : selectedItem) {
			// Each text is followed by a space; for example, items A and B give "A B ".
			result.append(data.text + " ");
		}
		return result.toString();
	}

	public class TreeAdapter extends BaseListAdapter<TreeData> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(TreeTextView.this.getContext()).inflate(R.layout.ctrl_tree_item, null);
				// The row keeps its text view, whose id is replaced below.
				convertView.setTag(convertView.findViewById(R.id.txtItemName));
			}
			// The row's tag holds its TextView, so a recycled row does not need findViewById,
			// which could no longer find the view once its id has changed.
			TextView txtItemName = (TextView) convertView.getTag();

			TreeData data = getItem(position);
			txtItemName.setId(data.id);
			txtItemName.setText(data.text);
			// The TextView's own tag carries the item's attribute, separate from the row's tag
			// used above.
			txtItemName.setTag(data.attribute);

			return convertView;
		}
	}

	/**
	 * The fields are package-private, so items are filled in from within this package; children
	 * only decides whether a tap completes the selection.
	 */
	public static final class TreeData {
		int id;
		String text;
		Object attribute;
		List<TreeData> children;
	}
}
