/*
 * Binds products to list rows for the product list screen, showing name, level price,
 * struck-through list price, comment score and count, and a thumbnail. getView reuses a given row
 * together with its ViewHolder, and bindView fills it; images load only when the data traffic
 * preference allows it.
 */
package com.syrazo.hytwms.app.cart;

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

public class ProductAdapter extends BaseListAdapter<Product> {

	private Context ctx;
	private LayoutInflater inflater;
	SharedPreferences sharedPref;

	/**
	 * Preferences come from the activity's application context, and each bind reads the data
	 * traffic flag afresh.
	 */
	public ProductAdapter(ProductActivity ctx) {
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.sharedPref = ctx.getApplicationContext()
				.getDefaultSharedPreferences();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled one is given; its looked-up views are kept
		// in the tag so a reused row skips findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.product_list_item, null);

			holder = new ViewHolder();
			holder.imgProduct = (ImageView) convertView
					.findViewById(R.id.imgProduct);
			holder.txtProductName = (TextView) convertView
					.findViewById(R.id.txtProductName);
			holder.txtSalesPrice = (TextView) convertView
					.findViewById(R.id.txtSalesPrice);
			holder.txtOriginalPrice = (TextView) convertView
					.findViewById(R.id.txtOriginalPrice);
			holder.rbarProductScore = (RatingBar) convertView
					.findViewById(R.id.rbarProductScore);
			holder.txtCommentsList = (TextView) convertView
					.findViewById(R.id.txtCommentsList);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(position, convertView, holder);
		return convertView;
	}

	private void bindView(int position, View view, ViewHolder holder) {

		final Product product = getItem(position);

		holder.txtProductName.setText(product.ProductName);
		holder.txtSalesPrice.setText(ctx.getString(R.string.product_sales_price,
				formatDecimal(product.LevelPrice)));
		// The strike-through flag is OR-ed into the current flags, so other flags are kept and
		// setting it again on a recycled row changes nothing.
		holder.txtOriginalPrice.setPaintFlags(holder.txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.txtOriginalPrice.setText(ctx.getString(R.string.product_original_price,
				formatDecimal(product.Price)));
		// A missing comment score shows zero stars.
		holder.rbarProductScore
				.setRating(product.ProductCommentScore == null ? 0.0F
						: product.ProductCommentScore.floatValue());
		holder.txtCommentsList.setText(ctx.getString(R.string.product_comment_num, product.CommentTimesCount));

		// 异步加载图片（默认数据流量是开启的）
		holder.imgProduct.setImageBitmap(null);
		if (isDataTrafficOpen())
			ImageCacheUtils.loadImage(holder.imgProduct,
					product.Thumbnail);

	}

	private String formatDecimal(BigDecimal levelPrice) {
		// A null or negative price, e.g. -1, shows the no-price text; any other price goes through
		// roundString with two places.
		return levelPrice == null || levelPrice.doubleValue() < 0 ? ctx
				.getString(R.string.product_no_price) // 无价显示
				: NumberUtils.roundString(levelPrice, 2);
	}

	static class ViewHolder {
		ImageView imgProduct;
		TextView txtProductName;
		TextView txtSalesPrice;
		TextView txtOriginalPrice;
		RatingBar rbarProductScore;
		TextView txtCommentsList;
	}

	/**
	 * Reads the data traffic preference, which counts as on when it has never been set.
	 */
	public boolean isDataTrafficOpen() {
		return sharedPref
				.getBoolean("pref_data_traffic_open", true);
	}
}
