/*
 * Lists the gifts already applied to a promotion, one inflated row per gift, each with a delete
 * button. Pressing delete posts a remove-gift request for that gift. When the result is valid, the
 * returned cart goes to the listener held by the base class. Redrawing is left to that listener,
 * so nothing changes on screen until it acts.
 */
package com.syrazo.hytwms.view.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.comm.ShoppingCart;

import java.util.HashMap;
import java.util.List;

public class CartItemGiftView extends CartItemBase {


    public CartItemGiftView(Context context) {
        this(context, null);
    }

    public CartItemGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds from scratch on each call, so a second call replaces the rows rather than appending
     * to them; a null or empty list leaves the view empty.
     */
    public void setUsedGiftProducts(List<CBSpPromotionGift> UsedGiftProducts) {
        removeAllViews();
        if (UsedGiftProducts != null) {
            for (CBSpPromotionGift usedGif : UsedGiftProducts) {
                addView(createGiftView(usedGif));
            }
        }
    }

    private View createGiftView(final CBSpPromotionGift usedGif) {
        // Inflated with no parent, so the layout root's layout_ attributes are ignored and addView
        // gives the row LinearLayout's default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.cart_item_gift, null);
        TextView txtGiftName = (TextView) view.findViewById(R.id.txtGiftName);
        ImageButton btnDel = (ImageButton) view.findViewById(R.id.btnDel);

        txtGiftName.setText(usedGif.ProductName);
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendDelGift(usedGif);
            }
        });
        return view;
    }

    protected void sendDelGift(final CBSpPromotionGift usedGif) {

        // The request names the customer, the gift's product and its promotion. As in the other
        // cart requests here, isReturn is true, and the callback reads the updated cart from
        // result.Data.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        param.put("productSysNo", usedGif.ProductSysNo);
        param.put("promotionSysNo", usedGif.PromotionSysNo);

        param.put("isReturn", true);
        final Context context = this.getContext();
        JsonCommand checkCmd = JsonCommand.request(context, HytClientUrl.Cart.RemoveGift);
        checkCmd.setData(param);
        checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {

            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                // Only a valid result reaches the listener. This callback adds nothing for an
                // invalid result or an error, so the row stays as it was.
                if (JsonResult.isValid(context, result)) {
                    if (refreshListener != null) {
                        refreshListener.onRefreshCart(result.Data);
                    }
                }
            }
        });
    }

}
