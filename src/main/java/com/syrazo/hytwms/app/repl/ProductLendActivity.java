/*
 * Shows the lend items the server returns for one customer as a checkable list, and hands the
 * checked ones back to the screen that opened it. onCreate wires the views and a
 * ProductLendAdapter, then initProductLendListView requests the items for the customer number
 * carried in the intent and fills the adapter once a valid result arrives. Row taps and checkbox
 * changes both write each item's Selected flag, and the adapter's listener turns the flags into
 * the checked count shown in txtTotal. The pay button serializes the selected items to JSON, sets
 * that JSON as the action of the result intent, and finishes.
 */
package com.syrazo.hytwms.app.repl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.libs.jackson.JsonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 补单借货商品信息
 * 
 */
public class ProductLendActivity extends LogisticsActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    public static final String PRODUCT_ID = "com.syrazo.hytwms.app.order.ProductListActivity.productId";
    /**
     * Intent extra key for the product list.
     */
    public static final String PRODUCT_LIST = "com.syrazo.hytwms.app.repl.ProductLendActivity.products";

    /**
     * Intent extra key for the customer number. A missing extra is read as 0.
     */
    public static final String customerSysNo = "com.syrazo.hytwms.app.repl.ProductLendActivity.customerSysNo";

    private NavBarView navbarView;
    private ListView lstProduct;
    private TextView txtTotal;
    private Button btnPay;

    private ProductLendAdapter productLendAdapter;

    /**
     * Called by the adapter whenever a checkbox changes. Only the count reaches the screen; the
     * price sum it receives is not shown.
     */
    private ProductLendAdapter.OnItemCheckedListener itemChecked = new ProductLendAdapter.OnItemCheckedListener() {

        @Override
        public void onItemChecked(BaseAdapter adapter, int totalNum, double totalPrice) {
            txtTotal.setText(getString(R.string.cart_checked_total, totalNum));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repl_product_lend);

        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        lstProduct = (ListView) findViewById(R.id.lstProduct);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        btnPay = (Button) findViewById(R.id.btnPay);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);

        productLendAdapter = new ProductLendAdapter(this);
        // The listener is attached before the adapter has data, so the very first bound checkbox
        // can already report totals.
        productLendAdapter.setItemCheckedListener(itemChecked);
        lstProduct.setAdapter(productLendAdapter);

        lstProduct.setOnItemClickListener(this);
        btnPay.setOnClickListener(this);

        // The list stays empty until the request in initProductLendListView returns a valid
        // result.
        initProductLendListView(getIntent());
    }

    /**
     * Sends the customer number from the intent as the only request parameter. The adapter is
     * filled only when JsonResult.isValid accepts the reply.
     */
    private void initProductLendListView(Intent intent) {
        int customerSysNo = intent.getIntExtra(ProductLendActivity.customerSysNo, 0);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("customerSysNo", customerSysNo);

        JsonCommand baseCommand = JsonCommand.request(this, HytClientUrl.Repair_GetProductLendItmeList);
        baseCommand.setData(params);
        baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<ProductLend>>>() {
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<List<ProductLend>> result) {
                if (JsonResult.isValid(ProductLendActivity.this, result)) {
                    List<ProductLend> productLends = result.Data;
                    // The title shows how many items came back, for example 5 for a five-item
                    // reply.
                    navbarView.setTitle(getString(R.string.product_lend_title_result, productLends.size()));
                    // Shows a count of 0 before the rows are bound and any checkbox reports a
                    // change.
                    txtTotal.setText(getString(R.string.cart_checked_total, 0));
                    // addAll appends to what the adapter already holds. This method runs once,
                    // from onCreate, so the items are loaded a single time.
                    productLendAdapter.addAll(productLends);
                    productLendAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap flips the flag in the model, except for a negative price, whose checkbox is
        // disabled. The refresh rebinds the checkbox, which then reports the new totals through
        // the adapter's listener.
        ProductLend plend = productLendAdapter.getItem(position);
        if (!(plend.Price < 0)) {
            plend.Selected = !plend.Selected;
        }
        productLendAdapter.notifyDataSetChanged();
    }

    /**
     * Only btnPay is registered with this listener, so the switch has a single case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                // getSelectedAll also sets ProductOrderNum to 1 on every selected item, so each
                // item is serialized with a quantity of 1. With nothing selected, an empty list is
                // serialized.
                List<ProductLend> selectedItems = productLendAdapter.getSelectedAll();
                String jsonItems = JsonUtils.stringify(selectedItems);
                // The JSON travels in the intent's action rather than in an extra. The cart
                // screen's REQ_PRODUCT_LEND handler refetches the cart from the server and does
                // not read this data.
                setResult(RESULT_OK, new Intent().setAction(jsonItems));
                finish();
                break;
        }
    }

    /**
     * Posts the ProductSysNo values of the selected items (not their SysNo) into the cart cache
     * named by RepairOrderCartActivity.CartCacheKey. It therefore adds to whichever cart that
     * static key currently points at. On a valid reply it returns RESULT_OK with no data.
     */
    private void resultSelectedProduct() {
        Integer[] selectedItemIds = productLendAdapter.getSelectedItems();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("cacheKey", RepairOrderCartActivity.CartCacheKey);
        data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        data.put("products", selectedItemIds);
        data.put("source", CrShoppingCartSource.配送员下单.Value);

        JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.CartCache.AddProductsToShopCartCache);
        productCmd.setProgressMessage("正在加入购物车,请稍后...");
        productCmd.setData(data);
        productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

            @Override
            public void onSuccess(HttpClientContext context, JsonResult<Void> result) {
                if (JsonResult.isValid(ProductLendActivity.this, result)) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });
    }
}
