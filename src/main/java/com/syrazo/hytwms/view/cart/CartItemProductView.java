/*
 * Shows the lines of a cart group, one inflated row per item with a checkbox, image, price, name
 * and quantity picker. Each row's handlers capture that row's own item, so ticking the box or
 * changing the quantity posts a request for that single line. A valid answer passes the new cart
 * to the refresh listener, and a rejected or failed request restores the control. In a locked
 * group the checkbox and picker are hidden, so those rows offer neither control.
 */
package com.syrazo.hytwms.view.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CBCrShoppingCartItem;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPicker;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class CartItemProductView extends CartItemBase {

    public CartItemProductView(Context context) {
        this(context, null);
    }

    public CartItemProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Rebuilds from scratch on each call; a null list gives no rows.
     */
    public void setPromotionProductList(List<CBCrShoppingCartItem> ShoppingCartItems, boolean IsLock) {
        removeAllViews();
        if (ShoppingCartItems != null) {
            for (CBCrShoppingCartItem item : ShoppingCartItems) {
                View itemProduct = LayoutInflater.from(getContext()).inflate(R.layout.cart_item_product, null);
                addView(itemProduct);
                promotionProduct(itemProduct, item, IsLock);
            }
        }
    }

    private void promotionProduct(View view, final CBCrShoppingCartItem data, final boolean IsLock) {
        CheckBox chkItem = (CheckBox) view.findViewById(R.id.chkItem);
        ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
        TextView txtSalesPrice = (TextView) view.findViewById(R.id.txtSalesPrice);
        TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);

        final CartNumberPicker numberPickerQty = (CartNumberPicker) view.findViewById(R.id.numberPickerQty);
        // INVISIBLE rather than GONE keeps the space these controls take in the row.
        if (IsLock) {
            chkItem.setChecked(data.IsChecked == 1);
            chkItem.setVisibility(INVISIBLE);
            numberPickerQty.setVisibility(INVISIBLE);
        }
        numberPickerQty.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker, final int oldVal, final int newVal) {
                // The item number is sent as a one-element int array, and quantity is the picker's
                // new value.
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
                param.put("sysNo", new int[]{data.SysNo});
                param.put("quantity", newVal);
                param.put("isReturn", true);
                final Context context = CartItemProductView.this.getContext();
                JsonCommand checkCmd = JsonCommand.request(context, HytClientUrl.Cart.UpdateItemsQuantity);
                checkCmd.setData(param);
                checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {

                    @Override
                    public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                        if (JsonResult.isValid(context, result)) {
                            if (refreshListener != null) {
                                refreshListener.onRefreshCart(result.Data);
                            }
                        } else {
                            // A rejected update writes oldVal back into the item as well as the
                            // picker; after an error only the picker is reset.
                            data.Quantity = oldVal;
                            numberPickerQty.setCurrent(oldVal);
                        }
                    }

                    @Override
                    public void onError(HttpClientContext cctx, Throwable e) {
                        super.onError(cctx, e);
                        numberPickerQty.setCurrent(oldVal);
                    }
                });
            }
        });
        // Listens for clicks rather than checked changes, so the setChecked calls during binding
        // send no request; only a user tap does.
        chkItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                final CheckBox checkbox = (CheckBox) v;
                // The tap has already toggled the box, so isChecked holds the new state. A failure
                // sets the box to the opposite value, which is the state before the tap.
                final boolean isChecked = checkbox.isChecked();
                String url = checkbox.isChecked() ?
                        HytClientUrl.Cart.CheckedItem : HytClientUrl.Cart.UncheckedItem;
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
                param.put("itemSysNo", new int[]{data.SysNo});
                param.put("isReturn", true);
                final Context context = CartItemProductView.this.getContext();
                JsonCommand checkCmd = JsonCommand.request(context, url);
                checkCmd.setData(param);
                checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {

                    @Override
                    public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                        if (JsonResult.isValid(context, result)) {
                            if (refreshListener != null) {
                                refreshListener.onRefreshCart(result.Data);
                            }
                        } else {
                            checkbox.setChecked(!isChecked);
                        }
                    }

                    @Override
                    public void onError(HttpClientContext cctx, Throwable e) {
                        super.onError(cctx, e);
                        checkbox.setChecked(!isChecked);
                    }
                });
            }
        });

        chkItem.setChecked(data.IsChecked == 1);
        // The price shown is OriginPrice, passed to NumberUtils.roundString with 2.
        txtSalesPrice.setText(NumberUtils.roundString(data.OriginPrice, 2));
        txtProductName.setText(data.ProductName);
        numberPickerQty.setCurrent(data.Quantity);
        // The image starts empty and is loaded from Thumbnail only when isDataTrafficOpen returns
        // true; otherwise it stays blank.
        productImage.setImageBitmap(null);
        if (LogisticsApplication.getInstance().isDataTrafficOpen()) {
            ImageCacheUtils.loadImage(productImage, data.Thumbnail);
        }
    }
}
