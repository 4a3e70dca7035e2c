/*
 * Lists a promotion's used gifts as rows, each showing the gift's ProductName beside a delete
 * button that reports the gift to the host's onRemoveGift. setUsedGiftProducts rebuilds the whole
 * list, so it can be called again whenever the gifts change.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;

import java.util.List;

/**
 * 购物车 赠品
 */
public class CacheCartItemGiftView extends CacheCartItem {

	public CacheCartItemGiftView(Context context) {
		this(context, null);
	}

	public CacheCartItemGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setUsedGiftProducts(List<CBSpPromotionGift> UsedGiftProducts) {
		// Clearing first keeps repeated calls from stacking rows; a null list leaves the view
		// empty.
		removeAllViews();
		if (UsedGiftProducts != null) {
			for (final CBSpPromotionGift usedGif : UsedGiftProducts) {
				addView(createGiftView(usedGif));
			}
		}
	}

	private View createGiftView(final CBSpPromotionGift usedGift) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.cache_cart_item_gift, null);
		TextView txtGiftName = (TextView) view.findViewById(R.id.txtGiftName);
		ImageButton btnDel = (ImageButton) view.findViewById(R.id.btnDel);
		txtGiftName.setText(usedGift.ProductName);
		btnDel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a host implementing IShoppingCart the delete press is ignored.
				if (mShoppingCart != null) {
					mShoppingCart.onRemoveGift(usedGift);
				}
			}
		});
		return view;
	}
}
