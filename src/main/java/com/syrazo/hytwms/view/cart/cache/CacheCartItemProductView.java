/*
 * Lists the items of a cart group as cache_cart_item_product rows, each with thumbnail, original
 * price, name, quantity picker and delete button. In a locked group the picker and delete button
 * are hidden but keep their space. Deleting goes to the host through IShoppingCart. A quantity
 * change is posted to the cart-cache service for that one item; if the service accepts it, the
 * host redraws the returned cart, and otherwise the picker goes back to the old quantity.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.cart.ShoppingCartTemporaryActivity;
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

/**
 * 缓存【购物车商品视图】
 */
public class CacheCartItemProductView extends CacheCartItem {

	public CacheCartItemProductView(Context context) {
		this(context, null);
	}

	public CacheCartItemProductView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * Rebuilds from scratch on every call; a null list leaves the view empty.
	 */
	public void setPromotionProductList(List<CBCrShoppingCartItem> ShoppingCartItems, boolean IsLock) {
		removeAllViews();
		if (ShoppingCartItems != null) {
			for (CBCrShoppingCartItem item : ShoppingCartItems) {
				View itemProduct = LayoutInflater.from(getContext()).inflate(R.layout.cache_cart_item_product, null);
				addView(itemProduct);
				promotionProduct(itemProduct, item, IsLock);
			}
		}
	}

	private void promotionProduct(View view, final CBCrShoppingCartItem cartItem, boolean IsLock) {
		Button btnDel = (Button) view.findViewById(R.id.btnDel);
		ImageView productImage = (ImageView) view.findViewById(R.id.productImage);
		TextView txtSalesPrice = (TextView) view.findViewById(R.id.txtSalesPrice);
		TextView txtProductName = (TextView) view.findViewById(R.id.txtProductName);
		final CartNumberPicker numberPickerQty = (CartNumberPicker) view.findViewById(R.id.numberPickerQty);
		if (IsLock) {
			// Listeners are still attached below, but an invisible view receives no touches, so a
			// locked row cannot be changed or deleted.
			btnDel.setVisibility(View.INVISIBLE);
			numberPickerQty.setVisibility(View.INVISIBLE);
		}
		numberPickerQty.setOnChangeListener(new com.syrazo.hytwms.view.NumberPicker.OnChangedListener() {
			@Override
			public void onChanged(NumberPicker picker, int oldVal, int newVal) {
				numberPickerQtyChange(cartItem, numberPickerQty, oldVal, newVal);
			}
		});
		btnDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mShoppingCart != null) {
					mShoppingCart.onRemoveCartItem(cartItem);
				}
			}
		});
		ImageCacheUtils.loadImage(productImage, cartItem.Thumbnail);
		// The price shown is OriginPrice rounded to two decimals.
		txtSalesPrice.setText(NumberUtils.roundString(cartItem.OriginPrice, 2));
		txtProductName.setText(cartItem.ProductName);
		numberPickerQty.setCurrent(cartItem.Quantity);
	}

	/**
	 * The item's SysNo goes as a one-element array, for example {812}, together with quantity
	 * newVal.
	 */
	protected void numberPickerQtyChange(final CBCrShoppingCartItem cartItem, final CartNumberPicker numberPickerQty, final int oldVal, final int newVal) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		data.put("sysNo", new int[] { cartItem.SysNo });
		data.put("quantity", newVal);
		data.put("isReturn", true);
		final Context context = getContext();
		JsonCommand checkCmd = JsonCommand.request(context, HytClientUrl.CartCache.UpdateItemsQuantityCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				// On a valid result the host rebuilds from result.Data; nothing here writes newVal
				// into cartItem.Quantity.
				if (JsonResult.isValid(context, result)) {
					if (mShoppingCart != null) {
						mShoppingCart.onRefreshCart(result.Data);
					}
				} else {
					// A rejected change restores both the model's Quantity and the picker; for
					// example, 2 raised to 5 and refused shows 2 again.
					cartItem.Quantity = oldVal;
					numberPickerQty.setCurrent(oldVal);
				}
			}
			@Override
			public void onError(HttpClientContext cctx, Throwable e) {
				// On a network error only the picker is reset; cartItem.Quantity still holds the
				// old value because this code never set it to newVal.
				super.onError(cctx, e);
				numberPickerQty.setCurrent(oldVal);
			}
		});
	}

}
