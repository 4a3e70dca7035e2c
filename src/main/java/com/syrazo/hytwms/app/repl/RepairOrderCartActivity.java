/*
 * Manages a repair-order cart held on the server under a random key, CartCacheKey, which the lend
 * screen also uses. onCreate makes a new key and asks the server to clear that cache. After that,
 * every change redraws through onRefreshCart. Requests that return the cart pass it in directly,
 * while a null argument makes onRefreshCart fetch the cart with a GET. A result from the lend
 * screen triggers that fetch, and a gift choice posts the gift and redraws from the reply.
 * Settlement copies the checked cart lines into ProductLend objects and opens RepairOrderActivity
 * with the displayed total.
 */
package com.syrazo.hytwms.app.repl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.command.httpclient.RequestMethod;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CBCrShoppingCartItem;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.syrazo.hytwms.view.NavBarView;
import com.syrazo.hytwms.view.cart.CartItemBase;
import com.syrazo.hytwms.view.cart.CartPromotion;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.alrevia.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 补单购物车界面
 * 
 */
public class RepairOrderCartActivity extends Activity implements View.OnClickListener,
        CartItemBase.OnRefreshCartListener {
    /**
     * Request code for the lend screen. Its result triggers a full refetch of the cart.
     */
    public static final int REQ_PRODUCT_LEND = 2;
    /**
     * Request code for a gift choice, whose result is posted to the cart cache.
     */
    public static final int SELECTE_GIFT = 100;
    /**
     * Static and process-wide. Each new instance replaces it in initNewCart, so any other screen
     * that reads it then reaches the new cart.
     */
    public static String CartCacheKey = UUID.randomUUID().toString();

    private NavBarView navbarView;
    private TextView txtProductAdd;
    private ListView lstCart;
    private CartPromotion cartPromotion;
    private TextView txtTotalAmount;
    private Button btnSettlement;

    private RepairOrderCartAdapter cartAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_order_cart);
        navbarView = (NavBarView) findViewById(R.id.navBarView1);

        txtProductAdd = (TextView) findViewById(R.id.txtProductAdd);
        lstCart = (ListView) findViewById(R.id.lstCart);
        cartPromotion = (CartPromotion) findViewById(R.id.cartPromotion);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);

        btnSettlement = (Button) findViewById(R.id.btnSettlement);

        lstCart.setAdapter(cartAdapter = new RepairOrderCartAdapter(this));
        txtProductAdd.setOnClickListener(this);
        cartPromotion.setOnRefreshListener(this);
        btnSettlement.setOnClickListener(this);

        initNewCart();
    }

    /**
     * The key is replaced before the clear request is built, so the server clears the cache under
     * the new key. The value that isValid returns is not used.
     */
    private void initNewCart() {
        CartCacheKey = UUID.randomUUID().toString();// 先确保一个全局唯一
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cacheKey", CartCacheKey);

        JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.CartCache.ClearCache);
        productCmd.setData(data);
        productCmd.setProgressMessage("正在加载购物车,请稍后...");
        productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

            @Override
            public void onSuccess(HttpClientContext context, JsonResult<Void> result) {
                JsonResult.isValid(RepairOrderCartActivity.this, result);
            }

        });
    }

    private void updateCartProduct(CrShoppingCart crShoppingCart) {
        // With no groups, no list is filled in. Since onRefreshCart already cleared the list, it
        // stays empty, and the total still shows the cart's amount.
        if (crShoppingCart.ShoppingCartGroups != null) {
            cartAdapter.addAll(crShoppingCart.ShoppingCartGroups);
            cartAdapter.notifyDataSetChanged();

            // Promotions are set only together with groups. With no groups, the promotion area
            // stays as onRefreshCart left it after removeAllViews.
            cartPromotion.setGroupPromotions(crShoppingCart.GroupPromotions);
        }
        // This rounded text is what the settlement button later passes on as the order total.
        txtTotalAmount.setText(NumberUtils.roundString(crShoppingCart.SettlementAmount, 2));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves the cart as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECTE_GIFT:
                    addGiftToShopCart(data);
                    break;
                case REQ_PRODUCT_LEND:
                    // The lend screen's returned data is ignored; the cart is fetched again from
                    // the server.
                    onRefreshCart(null);// 刷新购物车
                    break;
            }
        }
    }

    /**
     * Sends the chosen gift's product and promotion numbers with the cart key and customer.
     * Because isReturn is set, the reply carries the updated cart, which is drawn without a second
     * request.
     */
    protected void addGiftToShopCart(Intent intent) {
        CBSpPromotionGift gift = (CBSpPromotionGift) intent
                .getSerializableExtra("com.syrazo.hytwms.app.cart.GiftChoiceActivity.CBSpPromotionGift");
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cacheKey", CartCacheKey);
        data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        data.put("productSysNo", gift.ProductSysNo);
        data.put("promotionSysNo", gift.PromotionSysNo);
        data.put("source", CrShoppingCartSource.配送员下单.Value);
        data.put("isReturn", true); // 立即返回 购物车信息

        JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.AddGiftToShopCartCache);
        checkCmd.setData(data);
        checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                if (JsonResult.isValid(RepairOrderCartActivity.this, result)) {
                    // 刷新购物车
                    onRefreshCart(result.Data);
                }
            }
        });
    }

    /**
     * Clears the list and promotions first, so while a fetch runs the screen shows an empty cart.
     * A non-null cart is drawn at once. A null argument builds a GET URL with cacheKey,
     * customerSysNo and isChecked=false, and draws the cart only when the reply is valid.
     */
    @Override
    public void onRefreshCart(CrShoppingCart crShoppingCart) {
        cartAdapter.clear();
        cartPromotion.removeAllViews();

        if (crShoppingCart != null) {
            updateCartProduct(crShoppingCart);
            return;
        } else {
            int customerSysNo = ShoppingCart.getCustomerSysNo();
            // The query string is built by concatenation. The key is a UUID string and the
            // customer number is an int, so neither adds characters that need escaping.
            JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.CartCache.GetShoppingCartCache
                    + "?cacheKey=" + CartCacheKey + "&customerSysNo=" + customerSysNo + "&isChecked=false");
            productCmd.setType(RequestMethod.GET);
            productCmd.setProgressMessage("正在加载购物车,请稍后...");
            productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {

                @Override
                public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
                    if (JsonResult.isValid(RepairOrderCartActivity.this, result)) {
                        updateCartProduct(result.Data);
                    }
                }

            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSettlement:
                // The order screen reads the checked lines as ProductLend JSON from the action.
                List<ProductLend> items = new ArrayList<ProductLend>();
                // Only lines with IsChecked equal to 1 are copied. For example, a group holding a
                // checked line with Quantity 3 and an unchecked line yields one ProductLend with
                // ProductOrderNum 3. Prices are not copied.
                for (CrShoppingCartGroup group : cartAdapter.getData()) {
                    for (CBCrShoppingCartItem item : group.ShoppingCartItems) {
                        if (item.IsChecked == 1) {
                            ProductLend lend = new ProductLend();
                            lend.ProductSysNo = item.ProductSysNo;
                            lend.ProductName = item.ProductName;
                            lend.ProductOrderNum = item.Quantity;
                            items.add(lend);
                        }
                    }
                }
                startActivity(new Intent(this, RepairOrderActivity.class).setAction(JsonUtils.stringify(items))
                        .putExtra(RepairOrderSelectorActivity.EXTRA_TOTAL_AMOUNT, txtTotalAmount.getText().toString()));
                break;
            case R.id.txtProductAdd:
                Intent intent = new Intent(this, ProductLendActivity.class);
                // The lend screen uses this customer number to load its items.
                intent.putExtra(ProductLendActivity.customerSysNo, ShoppingCart.getCustomerSysNo());
                startActivityForResult(intent, REQ_PRODUCT_LEND);
                break;
        }
    }

    /**
     * Asks the server to remove the checked lines from this cart's cache. With isReturn set, the
     * reply carries the remaining cart, which onRefreshCart redraws.
     */
    private void btnDelClick() {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cacheKey", CartCacheKey);
        data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        data.put("isReturn", true);// 返回数据

        JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.RemoveCheckedItemCache);
        checkCmd.setData(data);
        checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
                if (JsonResult.isValid(RepairOrderCartActivity.this, result)) {
                    // 刷新购物车
                    onRefreshCart(result.Data);
                }
            }
        });
    }
}
