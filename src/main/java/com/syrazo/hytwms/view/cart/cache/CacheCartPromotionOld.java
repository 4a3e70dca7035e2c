/*
 * Vertical cart row that appends one inflated view per group promotion, showing its description,
 * its chosen gifts and a gift-select button. The button hands the promotion to
 * ShoppingCartActivity, which starts the gift choice itself.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

import java.util.List;

public class CacheCartPromotionOld extends CacheCartItem {

	public CacheCartPromotionOld(Context context) {
		this(context, null);
	}

	public CacheCartPromotionOld(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(VERTICAL);
	}

	public void setGroupPromotions(List<CrShoppingCartGroupPromotion> GroupPromotions) {
		// Rows are added after any already present, so a second call shows both sets; a null list
		// adds nothing.
		if (GroupPromotions != null) {
			for (CrShoppingCartGroupPromotion prom : GroupPromotions) {
				addView(createPromotionView(prom));
			}
		}
	}

	private View createPromotionView(final CrShoppingCartGroupPromotion prom) {
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.cache_cart_promotion, null);

		TextView groupName = (TextView) view.findViewById(R.id.groupName);
		groupName.setText(prom.Description);
		Button btnGiftSelect = (Button) view.findViewById(R.id.btnGiftSelect);
		btnGiftSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				btnGiftSelectClick(prom);
			}
		});

		if (prom.GiftProducts != null && !prom.GiftProducts.isEmpty()) {
			// Shown whenever gifts are offered, even if some are already chosen.
			btnGiftSelect.setVisibility(View.VISIBLE);
			CacheCartItemGiftView cartItemGiftView1 = (CacheCartItemGiftView) view.findViewById(R.id.cartItemGiftView1);
			// Emptied first so the gift view holds only this promotion's used gifts.
			cartItemGiftView1.removeAllViews();
			cartItemGiftView1.setUsedGiftProducts(prom.UsedGiftProducts);
		} else {
			btnGiftSelect.setVisibility(View.GONE);
		}
		return view;
	}

	private void btnGiftSelectClick(CrShoppingCartGroupPromotion promotion) {
		Context context = getContext();
		// Only a ShoppingCartActivity host can start the choice; in any other context the click is
		// ignored.
		if (context instanceof ShoppingCartActivity) {
			ShoppingCartActivity activity = (ShoppingCartActivity) context;
			activity.startGiftChoiceActivityForResult(promotion);
		}
	}

}
