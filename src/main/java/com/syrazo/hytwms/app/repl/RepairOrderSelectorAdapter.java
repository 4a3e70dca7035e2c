/*
 * Adapter behind the repair order selector list. Each row shows one ProductLend's price, name,
 * image and ordered quantity picker, plus a delete button. A quantity change is written straight
 * into the item's ProductOrderNum and followed by notifyDataSetChanged. This class overrides that
 * method to also recompute the total and push it to the registered OnItemRefreshListener. Deleting
 * asks for confirmation first and then removes the item from the list.
 */
package com.syrazo.hytwms.app.repl;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPicker;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

public class RepairOrderSelectorAdapter extends BaseListAdapter<ProductLend> {

    Context context;
	LayoutInflater inflater;
	OnItemRefreshListener onItemRefreshListener;
	
	public RepairOrderSelectorAdapter(Context context) {
		this.context  = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the listeners set below always capture this
        // position's item.
        View view = inflater.inflate(R.layout.repair_order_selector_item, null);
        Button btnDel = (Button) view.findViewById(R.id.btnDel);
		ImageView productImage = (ImageView)view.findViewById(R.id.productImage);
        TextView txtSalesPrice = (TextView)view.findViewById(R.id.txtSalesPrice);
		TextView txtProductName = (TextView)view.findViewById(R.id.txtProductName);
		final CartNumberPicker numberPickerQty = (CartNumberPicker)view.findViewById(R.id.numberPickerQty);
		
		final ProductLend plend = getItem(position);
		// The picker is bounded from 1 up to ProductNum, so the ordered quantity stays within that
		// range; removing a product goes through the delete button instead.
		numberPickerQty.setRange(1, plend.ProductNum);
		numberPickerQty.setOnChangeListener(new NumberPicker.OnChangedListener() {
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				plend.ProductOrderNum = newVal;
				// Calls the overridden notifyDataSetChanged, which both redraws the rows and
				// recomputes the total.
				notifyDataSetChanged();
			}
		});
		
		btnDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageBox.showConfirmDialog(context, "\u786e\u5b9a\u8981\u5220\u9664\u6b64\u5546\u54c1\u5417?", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// remove is inherited from BaseListAdapter and runs only after the user
						// confirms the dialog.
						remove(plend);
					}
				});
			}
		});
		
        txtSalesPrice.setText(NumberUtils.roundString(plend.Price, 2));
        txtProductName.setText(plend.ProductName);
		numberPickerQty.setCurrent(plend.ProductOrderNum);
		
        // The image is cleared first, so the row shows no picture when loading is skipped because
        // data traffic is switched off.
        productImage.setImageBitmap(null);
        if(LogisticsApplication.getInstance().isDataTrafficOpen())
            ImageCacheUtils.loadImage(productImage, plend.ImageUrl);
        return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		totalAmount();
	}
	
	/**
	 * Sums Price times ProductOrderNum over all items; for example, items at 10.5 x 2 and 3.0 x 1
	 * give 24.0. An empty list reports 0.0, and nothing is computed while no listener is set.
	 */
	protected void totalAmount() {
		if(onItemRefreshListener != null) {
			double totalAmount = 0.0d;
			
			for(ProductLend plend : getData()) {
				totalAmount += plend.Price * plend.ProductOrderNum;
			}
			
			this.onItemRefreshListener.onItemRefresh(totalAmount);
		}
	}

	public void setOnItemRefreshListener(OnItemRefreshListener onItemRefreshListener) {
		this.onItemRefreshListener = onItemRefreshListener;
	}

	/**
	 * Callback that receives the newly computed total after each data change.
	 */
	interface OnItemRefreshListener{ void onItemRefresh(double totalAmount);}
}
