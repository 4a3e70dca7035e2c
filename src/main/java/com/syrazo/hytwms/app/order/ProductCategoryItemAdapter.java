/*
 * Shows each ProductCategory as a Button inflated from product_search_item_child and sends taps to
 * one OnItemClickListener that the owner sets. The click passes null as the parent and the
 * category's sysNo as the id, so the listener must read the id argument, not an AdapterView.
 */
package com.syrazo.hytwms.app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.ProductCategory;
import com.alrevia.android.adapter.BaseListAdapter;

public class ProductCategoryItemAdapter extends BaseListAdapter<ProductCategory> {
	private LayoutInflater inflater;
	private AdapterView.OnItemClickListener listener;

	public ProductCategoryItemAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is and rebound, so its text and click handler are
		// replaced on every call.
		final View view = convertView==null ? 
				inflater.inflate(R.layout.product_search_item_child, null) : convertView;
		bindView(position, view);
		return view;
	}

	private void bindView(final int position, final View view) {
		final ProductCategory category =  getItem(position);		
		final Button btn = (Button) view;
		btn.setText(category.categoryName);
		// the item view is the button itself; the category id is passed as the item id
		view.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				listener.onItemClick(null, view, position, category.sysNo);
			}
		});
	}

}
