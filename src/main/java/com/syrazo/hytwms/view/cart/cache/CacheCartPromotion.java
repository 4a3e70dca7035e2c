/*
 * Vertical cart row that lists a shopping-cart group's promotions, one inflated row per promotion.
 * setGroupPromotions rebuilds the list each time. Each row shows the description, the gifts
 * already chosen, and a gift-select button that opens GiftChoiceActivity for a result with request
 * code SELECTE_GIFT.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.cart.GiftChoiceActivity;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;

import java.util.List;

public class CacheCartPromotion extends CacheCartItem {

    /**
     * Request code the hosting activity matches in onActivityResult to pick up the chosen gift.
     */
    public static final int SELECTE_GIFT = 100;

    public CacheCartPromotion(Context context) {
        this(context, null);
    }

    public CacheCartPromotion(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setGroupPromotions(List<CrShoppingCartGroupPromotion> GroupPromotions) {
        // Clearing first makes repeated calls replace the rows instead of adding to them; a null
        // list leaves the row empty.
        removeAllViews();
        if (GroupPromotions != null) {
            for (CrShoppingCartGroupPromotion prom : GroupPromotions) {
                addView(createPromotionView(prom));
            }
        }
    }

    private View createPromotionView(final CrShoppingCartGroupPromotion prom) {
        View view = View.inflate(getContext(), R.layout.cache_cart_promotion, null);

        TextView groupName = (TextView) view.findViewById(R.id.groupName);
        groupName.setText(prom.Description);
        final Button btnGiftSelect = (Button) view.findViewById(R.id.btnGiftSelect);
        // Hidden by default. The check below shows it only when the promotion offers gifts and
        // none is used yet, e.g. two gifts offered and zero chosen.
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
            CacheCartItemGiftView cartItemGift = (CacheCartItemGiftView) view.findViewById(R.id.cartItemGiftView1);
            // Runs whenever gifts are offered, passing the used list even when it is null or
            // empty.
            cartItemGift.setUsedGiftProducts(prom.UsedGiftProducts);
        }
        return view;
    }

    private void btnGiftSelectClick(CrShoppingCartGroupPromotion prom) {
        Context context = getContext();
        // Only an Activity can receive the result, so with any other context the click does
        // nothing.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(context, GiftChoiceActivity.class);
            intent.putExtra(GiftChoiceActivity.CrShoppingCartGroupPromotion, prom);
            activity.startActivityForResult(intent, SELECTE_GIFT);
        }
    }
}
