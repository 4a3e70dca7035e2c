/*
 * Builds a vertical list of promotion rows, one inflated cart_promotion layout per
 * CrShoppingCartGroupPromotion, each showing the promotion's Description. When a promotion has
 * gift products, its row fills a CartItemGiftView with the gifts already used and shows a
 * gift-selection button only while none are used. Pressing that button opens GiftChoiceActivity
 * with the promotion as an extra, through the host Activity and the SELECTE_GIFT request code.
 */
package com.syrazo.hytwms.view.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.cart.GiftChoiceActivity;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

import java.util.List;

/**
 * 商品促销（团购，组合，满减，满赠活动）
 */
public class CartPromotion extends CartItemBase {

	/**
	 * Request code the host Activity gets back in onActivityResult once gift choice ends.
	 */
	public static final int SELECTE_GIFT = 100;

	public CartPromotion(Context context) {
		this(context, null);
	}

	public CartPromotion(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Appends rows without clearing old ones, so a second call shows each promotion twice; a null
	 * list adds nothing.
	 */
	public void setGroupPromotions(List<CrShoppingCartGroupPromotion> GroupPromotions) {
		if (GroupPromotions != null) {
			for (final CrShoppingCartGroupPromotion prom : GroupPromotions) {
				addView(createPromotionView(prom));
			}
		}
	}

	private View createPromotionView(final CrShoppingCartGroupPromotion prom) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.cart_promotion, null);
		TextView groupName = (TextView) view.findViewById(R.id.groupName);
		groupName.setText(prom.Description);
		Button btnGiftSelect = (Button) view.findViewById(R.id.btnGiftSelect);
		// Hidden by default; only a gift promotion with no used gifts shows it below.
		btnGiftSelect.setVisibility(View.GONE);
		btnGiftSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnGiftSelectClick(prom);
			}
		});
		if (prom.GiftProducts != null && !prom.GiftProducts.isEmpty()) {
			if (prom.UsedGiftProducts == null || prom.UsedGiftProducts.isEmpty()) {
				btnGiftSelect.setVisibility(View.VISIBLE);
			}
			CartItemGiftView cartItemGiftView1 = (CartItemGiftView) view.findViewById(R.id.cartItemGiftView1);
			cartItemGiftView1.removeAllViews();
			cartItemGiftView1.setOnRefreshListener(refreshListener);
			cartItemGiftView1.setUsedGiftProducts(prom.UsedGiftProducts);
		}
		return view;
	}

	private void btnGiftSelectClick(CrShoppingCartGroupPromotion prom) {
		Context context = getContext();
		// Only an Activity can start another for a result, so in any other context the click does
		// nothing.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			Intent intent = new Intent(context, GiftChoiceActivity.class);
			intent.putExtra(GiftChoiceActivity.CrShoppingCartGroupPromotion, prom);
			activity.startActivityForResult(intent, SELECTE_GIFT);
		}
	}

}
