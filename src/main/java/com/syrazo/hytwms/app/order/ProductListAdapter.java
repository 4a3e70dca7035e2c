/*
 * Binds products to product_list_item rows. On the first inflation the child views are looked up
 * once and kept in a ViewHolder stored as the row's tag, and recycled rows reuse that holder. Each
 * bind fills the name, prices, rating and comment count, clears the image, then loads the
 * thumbnail through ImageCacheUtils only when pref_data_traffic_open is on, which it is by
 * default.
 */
package com.syrazo.hytwms.app.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.Product;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.util.NumberUtils;

import java.math.BigDecimal;

public class ProductListAdapter extends BaseListAdapter<Product> {
	private LayoutInflater inflater;
	private Context ctx;
	SharedPreferences sharedPref;

	public ProductListAdapter(ProductListActivity ctx) {
		this.ctx = ctx;
		inflater = LayoutInflater.from(ctx);
		// These preferences are read again on every bind through isDataTrafficOpen.
		sharedPref = ctx.getApplicationContext().getDefaultSharedPreferences();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_list_item, null);
			holder = new ViewHolder();
			holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
			holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
			holder.txtSalesPrice = (TextView) convertView.findViewById(R.id.txtSalesPrice);
			holder.txtOriginalPrice = (TextView) convertView.findViewById(R.id.txtOriginalPrice);
			holder.rbarProductScore = (RatingBar) convertView.findViewById(R.id.rbarProductScore);
			holder.txtCommentsList = (TextView) convertView.findViewById(R.id.txtCommentsList);
			// The holder rides on the view's tag, so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, holder);
		return convertView;
	}

	private void bindView(int position, View view, ViewHolder holder) {
		Product product = getItem(position);

		holder.txtProductName.setText(product.ProductName);
		holder.txtSalesPrice.setText(ctx.getString(R.string.product_sales_price,
				formatDecimal(product.LevelPrice)));
		// Recycled rows already carry the strike-through flag, and OR-ing it in again changes
		// nothing.
		holder.txtOriginalPrice.setPaintFlags(holder.txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtOriginalPrice.setText(ctx.getString(R.string.product_original_price,
				formatDecimal(product.Price)));
		holder.rbarProductScore.setRating(product.ProductCommentScore == null ? 0F
				: product.ProductCommentScore.floatValue());
		holder.txtCommentsList.setText(ctx.getString(R.string.product_comment_num,
				product.CommentTimesCount));
		
		// Clearing first keeps a recycled row from showing the previous product's image while
		// loading or when image loading is off.
		holder.imgProduct.setImageBitmap(null);
		if (isDataTrafficOpen()) {
			ImageCacheUtils
					.loadImage(holder.imgProduct,product.Thumbnail);
		}

	}

	/**
	 * Same rule as on the detail screen: a null or negative price shows product_no_price; any
	 * other price is rounded to two decimals.
	 */
	private String formatDecimal(BigDecimal price) {
		return price == null || price.doubleValue() < 0 ? ctx
				.getString(R.string.product_no_price) : NumberUtils.roundString(
				price, 2);
	}

	static class ViewHolder {
		ImageView imgProduct;
		TextView txtProductName;
		TextView txtSalesPrice;
		TextView txtOriginalPrice;
		RatingBar rbarProductScore;
		TextView txtCommentsList;
	}
	
	public boolean isDataTrafficOpen(){
		// A missing preference counts as true, so thumbnails load until the user turns it off.
		return sharedPref.getBoolean("pref_data_traffic_open", true);
	}

}
