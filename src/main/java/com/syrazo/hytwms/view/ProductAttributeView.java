/*
 * Vertical list of product attribute groups, built on LinearLayoutEx. For each group it inflates a
 * group layout showing the group name, then adds one row per attribute to that group's content
 * area. A row shows the attribute name and text, and shows an image only for one attribute type.
 * Groups appear after notifyDataSetChanged.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.Product;
import com.alrevia.android.util.ImageCacheUtils;

/** 商品属性展开显示控件，分组 */
public class ProductAttributeView extends LinearLayoutEx<Product.ProductAttributeGroup> {
	private LayoutInflater inflater;

	public ProductAttributeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(Product.ProductAttributeGroup data) {
		View view = inflater.inflate(R.layout.product_attribute_group, null);
		bindGroupView(view, data);
		return view;
	}

	private void bindGroupView(View view, Product.ProductAttributeGroup attrGroup) {
		TextView txtAttrGroupName = (TextView) view.findViewById(R.id.txtAttrGroupName);
		LinearLayout linAttrGroupContent = (LinearLayout) view.findViewById(R.id.linAttrGroupContent);

		txtAttrGroupName.setText(attrGroup.GroupName);

		// AttributeList is looped over directly, so every group must carry a list, which may be
		// empty.
		for (Product.ProductAttribute attr : attrGroup.AttributeList) {
			View itemView = inflater.inflate(R.layout.product_attribute_item, null);
			bindView(itemView, attr);
			linAttrGroupContent.addView(itemView);
		}
	}

	private void bindView(View view, Product.ProductAttribute attr) {
		TextView txtAttrName = (TextView) view.findViewById(R.id.txtAttrName);
		ImageView imgAttrImage = (ImageView) view.findViewById(R.id.imgAttrImage);
		TextView txtAttrValue = (TextView) view.findViewById(R.id.txtAttrValue);

		txtAttrName.setText(attr.AttributeName);
		txtAttrValue.setText(attr.AttributeText);
		// Only type 20 shows and loads the image; every other type hides it with GONE, so it takes
		// no space.
		if (attr.AttributeType == 20) {
			imgAttrImage.setVisibility(View.VISIBLE);
			ImageCacheUtils.loadImage(imgAttrImage, attr.AttributeImage);
		} else {
			imgAttrImage.setVisibility(View.GONE);
		}
	}
}
