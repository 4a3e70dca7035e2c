/*
 * Shows one promotion header of a cart group: its description, the group's payable total, and
 * tools that depend on the promotion's rule type. setPromotion must run before any click or
 * quantity change, because those read the group and promotion it stores. Deleting the group and
 * choosing gifts go to the host through IShoppingCart. A change of the group quantity picker is
 * sent to the cart-cache service here, and the host is asked to redraw from the cart that comes
 * back. On failure the picker goes back to its old value.
 */
package com.syrazo.hytwms.view.cart.cache;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPicker;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 购物车购物车列表【团购，组合，满减，满赠活动】
 */
public class CacheCartItemHeaderItem extends CacheCartItem implements View.OnClickListener, NumberPicker.OnChangedListener {

	private TextView groupName;
	private TextView txtTotalPrice;
	private Button btnDel;
	private Button btnGiftSelect;
	private CartNumberPicker numberPickerGroupQty;
	private ImageView grouponIcon;
	private LinearLayout grouponTool;

	/**
	 * Stored by setPromotion and read later by onClick, getPromotionsysNo and onChanged.
	 */
	private CrShoppingCartGroup shoppingCartGroup;
	CrShoppingCartGroupPromotion promotion;
	CacheCartItemGiftView cartItemGiftView1;

	public CacheCartItemHeaderItem(Context context) {
		this(context, null);
	}

	public CacheCartItemHeaderItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Inflating with this as the parent attaches the layout's children to this view, so the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.cache_cart_item_header_groupon, this);
		grouponTool = (LinearLayout) findViewById(R.id.grouponTool);
		btnDel = (Button) findViewById(R.id.btnDel);
		grouponIcon = (ImageView) findViewById(R.id.grouponIcon);
		groupName = (TextView) findViewById(R.id.groupName);
		numberPickerGroupQty = (CartNumberPicker) findViewById(R.id.numberPickerGroupQty);
		btnGiftSelect = (Button) findViewById(R.id.btnGiftSelect);
		txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
		cartItemGiftView1 = (CacheCartItemGiftView) findViewById(R.id.cartItemGiftView1);
		// All three listeners are this object; onClick tells the delete and gift buttons apart by
		// view id.
		btnDel.setOnClickListener(this);
		numberPickerGroupQty.setOnChangeListener(this);
		btnGiftSelect.setOnClickListener(this);
	}

	public void setPromotion(final CrShoppingCartGroupPromotion prom, CrShoppingCartGroup shoppingCartGroup) {
		this.promotion = prom;
		this.shoppingCartGroup = shoppingCartGroup;
		groupName.setText(prom.Description);
		// The shown total is TotalAmount minus DiscountAmount rounded to two decimals; for
		// example, 120 less 15.5 gives 104.5.
		txtTotalPrice.setText(NumberUtils.roundString(shoppingCartGroup.TotalAmount.subtract(shoppingCartGroup.DiscountAmount), 2));
		// Only a locked group offers deletion; getPromotionsysNo also treats a locked group as
		// bound to its first promotion.
		btnDel.setVisibility(shoppingCartGroup.IsLock ? View.VISIBLE : View.GONE);
		// Picker and gift button start hidden and the switch below reveals them per rule type, so
		// a second call never keeps them from an earlier promotion.
		numberPickerGroupQty.setVisibility(View.GONE);
		btnGiftSelect.setVisibility(View.GONE);
		// The picker starts at the group quantity, which every line of the group carries.
		numberPickerGroupQty.setCurrent(shoppingCartGroup.ShoppingCartItems.get(0).Quantity);
		// RuleType is looked up by its code; an unknown code gives 其他.
		CrShoppingCartGroupPromotion.PromotionRuleType rtype = CrShoppingCartGroupPromotion.PromotionRuleType.valueOf(prom.RuleType);
		switch (rtype) {
		// Group-buy and combination share the gray background and let the group quantity be
		// changed.
		case 团购:
			grouponTool.setBackgroundResource(R.drawable.ic_cart_grow_gray);
			grouponIcon.setBackgroundResource(R.drawable.ic_cart_groupon);
			numberPickerGroupQty.setVisibility(View.VISIBLE);
			break;
		case 组合:
			grouponTool.setBackgroundResource(R.drawable.ic_cart_grow_gray);
			grouponIcon.setBackgroundResource(R.drawable.ic_cart_component);
			numberPickerGroupQty.setVisibility(View.VISIBLE);
			break;
		case 满减:
			grouponTool.setBackgroundResource(R.drawable.ic_cart_grow);
			grouponIcon.setBackgroundResource(R.drawable.ic_cart_full_sub);
			break;
		// For a full-gift rule the gift button shows only until a gift has been used.
		case 满赠:
			grouponTool.setBackgroundResource(R.drawable.ic_cart_grow);
			grouponIcon.setBackgroundResource(R.drawable.ic_cart_full_gift);
			if (prom.UsedGiftProducts == null || prom.UsedGiftProducts.isEmpty()) {
				btnGiftSelect.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		// Runs for every rule type, so a null gift list simply empties the gift area.
		cartItemGiftView1.setUsedGiftProducts(prom.UsedGiftProducts);
	}

	/**
	 * Returns true as soon as one item has IsChecked equal to 1; a null group or no checked item
	 * gives false.
	 */
	private boolean isChecked(CrShoppingCartGroup shoppingCartGroup) {
		if (shoppingCartGroup != null) {
			Iterator<CBCrShoppingCartItem> iterator = shoppingCartGroup.ShoppingCartItems.iterator();
			while (iterator.hasNext()) {
				CBCrShoppingCartItem shoppingCartItems = iterator.next();
				if (shoppingCartItems.IsChecked == 1) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chkAll:
			CheckBox checkbox = ((CheckBox) v);
			boolean isChecked = checkbox.isChecked();
			mShoppingCart.onCheckedGroupItem(shoppingCartGroup, isChecked);
			break;
		case R.id.btnDel:
			mShoppingCart.onRemoveShopCartGroup(shoppingCartGroup, promotion);
			break;
		case R.id.btnGiftSelect:
			btnGiftSelectClick();
			break;
		}
	}

	private void btnGiftSelectClick() {
		mShoppingCart.startProductPromotionGiftActivity(promotion);
	}

	private int getPromotionsysNo() {

		// A locked group sends the first promotion's PromotionSysNo, so a first promotion numbered
		// 35 sends 35, and an unlocked group sends -1. A locked group therefore needs at least one
		// promotion.
		return shoppingCartGroup.IsLock ? shoppingCartGroup.GroupPromotions.get(0).PromotionSysNo : -1;

	}

	@Override
	public void onChanged(NumberPicker picker, final int oldVal, final int newVal) {
		// The request holds the base parameters from the temporary cart screen plus customer,
		// group code, promotion number and the new quantity.
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		data.put("groupCode", shoppingCartGroup.GroupCode);
		data.put("promotionSysNo", getPromotionsysNo());
		data.put("quantity", newVal);
		data.put("isReturn", true);
		final Context context = getContext();
		JsonCommand checkCmd = JsonCommand.request(context, HytClientUrl.CartCache.UpdateGroupQuantityCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				// A valid result carries the updated cart for the host to redraw; until then the
				// picker stays at newVal.
				if (JsonResult.isValid(context, result)) {
					if (mShoppingCart != null) {
						mShoppingCart.onRefreshCart(result.Data);
					}
				} else {
					// A rejected change shows oldVal again; for example, 3 raised to 4 and refused
					// shows 3.
					numberPickerGroupQty.setCurrent(oldVal);
				}
			}

			@Override
			public void onError(HttpClientContext cctx, Throwable e) {
				// After the base error handling, the picker is reset just as it is for a rejected
				// result.
				super.onError(cctx, e);
				numberPickerGroupQty.setCurrent(oldVal);
			}

		});
	}

}
