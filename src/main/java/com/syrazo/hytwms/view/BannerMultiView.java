/*
 * Shows a horizontally scrolling strip of product images. The constructor adds an inflated banner
 * layout as the only child, and addItem stores the image list. notifyDataSetChanged then inflates
 * one item per image into that layout's linImageGroup and starts loading each image URL. Images
 * appear only when notifyDataSetChanged is called after addItem.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.Product;
import com.alrevia.android.util.ImageCacheUtils;

import java.util.List;

/** Banner图片控件 */
public class BannerMultiView extends HorizontalScrollView {

	Context context;
	List<Product.PdProductImage> images;

	public BannerMultiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.banner, null);
		this.addView(view);
	}

	/**
	 * Keeps only the list reference; nothing is drawn until notifyDataSetChanged.
	 */
	public void addItem(List<Product.PdProductImage> images) {
		this.images = images;
	}

	public void notifyDataSetChanged() {
		ViewGroup row = (ViewGroup) findViewById(R.id.linImageGroup);// 得到自定义View中定义的LinearLayout

		if (images != null) {
			for (Product.PdProductImage img : images) {
				// 循环添加自定义好的layout
				LinearLayout bannerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.banner_item, null);
				ImageView imageView = (ImageView) bannerLayout.findViewById(R.id.imageView1);
				row.addView(bannerLayout);
				ImageCacheUtils.loadImage(imageView, img.ImageUrl);
			}
		}

	}
}
