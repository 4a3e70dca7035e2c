/*
 * List adapter that shows each promotion gift with its thumbnail, purchase price and name. Every
 * getView call inflates a new row and builds a new ViewHolder for it.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.util.NumberUtils;

public class GiftChoiceAdapter extends BaseListAdapter<CBSpPromotionGift> {
	private Context ctx;
	
	public GiftChoiceAdapter(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so rows are never recycled.
		View view = LayoutInflater.from(ctx).inflate(R.layout.cart_gift_choice_item, null);
		ViewHolder holder = new ViewHolder(view);
		CBSpPromotionGift gift = getItem(position);
		bindView(holder, gift);
		return view;
	}
	
	private void bindView(ViewHolder holder,CBSpPromotionGift gift){
		// Clearing first leaves the image blank when isDataTrafficOpen is false, because no
		// thumbnail load is started.
		holder.imgProduct.setImageBitmap(null);
		if(LogisticsApplication.getInstance().isDataTrafficOpen()){
			ImageCacheUtils.loadImage(holder.imgProduct, gift.Thumbnail);
		}
		// The price goes through NumberUtils.roundString with 2 as the decimal-place count.
		holder.txtSalesPrice.setText(NumberUtils.roundString(gift.PurchasePrice, 2));
		holder.txtProductName.setText(gift.ProductName);
	}
	
	/**
	 * Looks up the three row views once, when the holder is constructed for a freshly inflated
	 * row.
	 */
	public static class ViewHolder{
		ImageView imgProduct;
		TextView txtSalesPrice;
		TextView txtProductName;
		public ViewHolder(View view){
			 imgProduct = (ImageView) view.findViewById(R.id.imgProduct);
			 txtSalesPrice = (TextView) view.findViewById(R.id.txtSalesPrice);
			 txtProductName = (TextView) view.findViewById(R.id.txtProductName);
		}
	}
}
