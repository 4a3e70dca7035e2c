/*
 * Binds Customer rows for the customer search dialog and reuses recycled rows through a ViewHolder
 * kept in the view tag. Each bind attaches a click listener that reports the row's position to the
 * listener set with setItemClickListener.
 */
package com.syrazo.hytwms.app.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.customer.Customer;
import com.alrevia.android.adapter.BaseListAdapter;

/**
 * Rows of found customers (name and mobile phone). A tap on a row is forwarded to the item click
 * listener with a null parent.
 */
public class UserSelectorAdapter extends BaseListAdapter<Customer> {
	private LayoutInflater inflater;
	/**
	 * May be null, in which case row taps are ignored.
	 */
	private AdapterView.OnItemClickListener listener;

	public UserSelectorAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the item layout once and caches its two text views in the tag;
		// recycled rows read them back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dlg_user_search_item, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtCall = (TextView) convertView.findViewById(R.id.txtCall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Customer customer = getItem(position);
		holder.txtName.setText(customer.Name);
		holder.txtCall.setText(customer.MobilePhoneNumber);
		// Set again on every bind, so a recycled row reports its current position.
		final View view = convertView;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position doubles as the id argument and the parent is null, so receivers
					// must not rely on either.
					listener.onItemClick(null, view, position, position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView txtName;
		TextView txtCall;
	}
}
