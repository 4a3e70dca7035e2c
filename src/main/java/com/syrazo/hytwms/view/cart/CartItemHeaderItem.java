/*
 * Draws the header of one promotion within a cart group: a select-all checkbox, the promotion
 * text, the group total, an icon and background chosen by rule type, a group quantity picker, a
 * gift-select button and the chosen gifts. setPromotion must run first, since it stores the
 * promotion and group that every handler reads. Ticking the box or changing the quantity posts a
 * request for the whole group. A valid answer passes the new cart to the refresh listener, and a
 * rejected or failed request puts the control back to its old state. The gift button hands the
 * promotion to the hosting ShoppingCartActivity.
 */
package com.syrazo.hytwms.view.cart;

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
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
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

public class CartItemHeaderItem extends CartItemBase implements View.OnClickListener, NumberPicker.OnChangedListener {

    private LinearLayout grouponTool;
    private ImageView grouponIcon;
    private TextView groupName;
    private TextView txtTotalPrice;
    private CartNumberPicker numberPickerGroupQty;

    private CartItemGiftView cartItemGiftView1;

    private CrShoppingCartGroupPromotion promotion;
    private CheckBox chkAll;
    private Button btnGiftSelect;
    /**
     * Set only by setPromotion. checkAllClick, onChanged and getPromotionsysNo dereference it, so
     * none of them may run before binding.
     */
    private CrShoppingCartGroup shoppingCartGroup;

    public CartItemHeaderItem(Context context) {
        this(context, null);
    }

    public CartItemHeaderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Inflating with this view as root attaches the layout's children directly, which is why
        // the findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.cart_item_header_groupon, this);
        grouponTool = (LinearLayout) findViewById(R.id.grouponTool);
        chkAll = (CheckBox) findViewById(R.id.chkAll);
        grouponIcon = (ImageView) findViewById(R.id.grouponIcon);
        groupName = (TextView) findViewById(R.id.groupName);
        numberPickerGroupQty = (CartNumberPicker) findViewById(R.id.numberPickerGroupQty);
        btnGiftSelect = (Button) findViewById(R.id.btnGiftSelect);
        txtTotalPrice = (TextView) findViewById(R.id.txtTotalPrice);
        cartItemGiftView1 = (CartItemGiftView) findViewById(R.id.cartItemGiftView1);

        // One listener object serves both buttons; onClick tells them apart by view id.
        chkAll.setOnClickListener(this);
        numberPickerGroupQty.setOnChangeListener(this);
        btnGiftSelect.setOnClickListener(this);
    }


    /**
     * Rebinds every control, so it can be called again with new data. It expects a non-empty
     * ShoppingCartItems list and non-null TotalAmount and DiscountAmount.
     */
    public void setPromotion(CrShoppingCartGroupPromotion prom, CrShoppingCartGroup shoppingCartGroup) {
        this.promotion = prom;
        this.shoppingCartGroup = shoppingCartGroup;
        // The box shows as ticked when at least one line of the group is checked, not only when
        // all of them are.
        boolean isChecked = isChecked(shoppingCartGroup);
        chkAll.setChecked(isChecked);
        groupName.setText(prom.Description);
        // Shows the amount after discount: a TotalAmount of 120.00 with a DiscountAmount of 20.00
        // gives 100.00, which is then passed to NumberUtils.roundString with 2.
        txtTotalPrice.setText(NumberUtils.roundString(shoppingCartGroup.TotalAmount.subtract(shoppingCartGroup.DiscountAmount), 2));
        // Only a locked group offers the select-all box; for other groups the box takes no space.
        chkAll.setVisibility(shoppingCartGroup.IsLock ? VISIBLE : GONE);
        // The picker and gift button are hidden first, so each binding starts from the same state.
        // The switch below turns on only what the rule type needs, and a constant without a case
        // keeps both hidden.
        numberPickerGroupQty.setVisibility(View.GONE);
        btnGiftSelect.setVisibility(View.GONE);
        // The picker starts at the group quantity, which every line of the group carries.
        numberPickerGroupQty.setCurrent(shoppingCartGroup.ShoppingCartItems.get(0).Quantity);

        // 团购 and 组合 use the gray background and show the group quantity picker; 满赠 and 满减 use the
        // other background and keep the picker hidden.
        CrShoppingCartGroupPromotion.PromotionRuleType rtype = CrShoppingCartGroupPromotion.PromotionRuleType.valueOf(prom.RuleType);
        switch (rtype) {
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
            case 满赠:
                grouponTool.setBackgroundResource(R.drawable.ic_cart_grow);
                grouponIcon.setBackgroundResource(R.drawable.ic_cart_full_gift);
                // The gift-select button appears only while no gift has been chosen. Once
                // UsedGiftProducts has an entry, the chosen gift rows below show instead.
                if (prom.UsedGiftProducts==null||prom.UsedGiftProducts.isEmpty()) {
                    btnGiftSelect.setVisibility(View.VISIBLE);
                }
                break;
            case 满减:
                grouponTool.setBackgroundResource(R.drawable.ic_cart_grow);
                grouponIcon.setBackgroundResource(R.drawable.ic_cart_full_sub);
                break;
        }

        cartItemGiftView1.removeAllViews();
        // The listener is copied at this point, so a listener set on this header after
        // setPromotion does not reach the gift rows until setPromotion runs again.
        cartItemGiftView1.setOnRefreshListener(refreshListener);
        cartItemGiftView1.setUsedGiftProducts(prom.UsedGiftProducts);
    }

    /**
     * Returns true at the first item whose IsChecked equals 1. A null group, or a group in which
     * no item has 1, gives false. For example, items with 0, 1, 0 give true.
     */
    private boolean isChecked(CrShoppingCartGroup shoppingCartGroup) {
        if (shoppingCartGroup!=null) {
            for(CBCrShoppingCartItem shoppingCartItems :shoppingCartGroup.ShoppingCartItems){
                if(shoppingCartItems.IsChecked == 1){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chkAll:
                checkAllClick(v);
                break;
            case R.id.btnGiftSelect:
                btnGiftSelectClick();
                break;
        }
    }

    /**
     * The click has already toggled the box, so isChecked holds the new state and picks the
     * checked or unchecked group URL. On failure the box is set to the opposite value, which is
     * the state before the click.
     */
    private void checkAllClick(final View v) {
        final CheckBox checkbox = (CheckBox) v;
        final boolean isChecked = checkbox.isChecked();
        String url = checkbox.isChecked() ?
                HytClientUrl.Cart.CheckedGroupItem : HytClientUrl.Cart.UncheckedGroupItem;
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        param.put("groupCode", shoppingCartGroup.GroupCode);
        param.put("promotionSysNo", getPromotionsysNo());
        param.put("isReturn", true);
        final Context context = this.getContext();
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

    /**
     * Does nothing when the context is not a ShoppingCartActivity, and that includes a wrapper
     * around one.
     */
    private void btnGiftSelectClick() {
        Context context = this.getContext();
        if (context instanceof ShoppingCartActivity) {
            ShoppingCartActivity activity = (ShoppingCartActivity) context;
            activity.startGiftChoiceActivityForResult(promotion);
        }
    }

    /**
     * A locked group sends its first promotion's number and an unlocked group sends -1, so a
     * locked group needs at least one entry in GroupPromotions.
     */
    private int getPromotionsysNo() {
        return shoppingCartGroup.IsLock?shoppingCartGroup.GroupPromotions.get(0).PromotionSysNo:-1;
    }

    /**
     * The quantity applies to the whole group: newVal is sent once for the group code, not once
     * per line. On an invalid result or an error, the picker is reset to oldVal.
     */
    @Override
    public void onChanged(NumberPicker picker, final int oldVal, final int newVal) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        param.put("groupCode", shoppingCartGroup.GroupCode);
        param.put("promotionSysNo", getPromotionsysNo());

        param.put("quantity", newVal);
        param.put("isReturn", true);
        final Context context = this.getContext();
        JsonCommand checkCmd = JsonCommand.request(context, HytClientUrl.Cart.UpdateGroupQuantity);
        checkCmd.setData(param);
        checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {

            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                if (JsonResult.isValid(context, result)) {
                    if (refreshListener != null) {
                        refreshListener.onRefreshCart(result.Data);
                    }
                } else {
                    numberPickerGroupQty.setCurrent(oldVal);
                }
            }

            @Override
            public void onError(HttpClientContext cctx, Throwable e) {
                super.onError(cctx, e);
                numberPickerGroupQty.setCurrent(oldVal);
            }
        });
    }
}
