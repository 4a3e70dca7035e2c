/*
 * Settlement screen that turns a list of chosen items into a repair order. onCreate fills the
 * address from the cart's customer, parses the items from the JSON carried in the intent action,
 * reads the total text from the "totalAmount" extra, and builds a ReplSettlement. The OK button
 * checks the address view and asks for confirmation. sendOrderToService then adds the current
 * address and posts the settlement. A valid reply shows a message whose button disables OK and
 * opens the main screen.
 */
package com.syrazo.hytwms.app.repl;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.syrazo.hytwms.entity.repl.ReplSettlement;
import com.syrazo.hytwms.view.NavBarView;
import com.syrazo.hytwms.view.OrderAddressView;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.alrevia.android.util.MessageBox;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 * 结算
 * 
 */
public class RepairOrderActivity extends LogisticsActivity implements View.OnClickListener {
    private NavBarView navbarView;
    private OrderAddressView orderAddressView;
    private TextView txtTotalAmount;
    private Button btnOk;

    /**
     * Built once in onCreate from the intent. The address is added only when the order is sent.
     */
    private ReplSettlement replSettlement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repair_order);

        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);
        orderAddressView = (OrderAddressView) findViewById(R.id.orderAddressView1);
        txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
        btnOk = (Button) findViewById(R.id.btnOk);

        Customer customer = ShoppingCart.getCustomer();
        // With no cart customer, the address view is left as it was inflated.
        if (customer != null) {
            orderAddressView.setReceiveAddress(customer);
        }
        Intent i = getIntent();

        // The total is shown exactly as the caller formatted it; it is not recomputed from the
        // items.
        String totalAmount = i.getStringExtra("totalAmount");
        // The caller stores the item JSON as the intent's action, which the parse below expects as
        // a list of ProductLend.
        String jsonItems = i.getAction();
        List<ProductLend> selectedItems = JsonUtils.parse(jsonItems, new TypeReference<List<ProductLend>>() {
        });
        replSettlement = new ReplSettlement();
        // UserSysNo is set from the cart's customer number, not from the address.
        replSettlement.UserSysNo = ShoppingCart.getCustomerSysNo();
        replSettlement.setOrderInformations(selectedItems);
        btnOk.setOnClickListener(this);
        txtTotalAmount.setText(totalAmount);
    }

    @Override
    public void onClick(View v) {
        // If the address view reports errors, the tap does nothing more here.
        if (!orderAddressView.hasErrors()) {
            MessageBox.showConfirmDialog(this, "您确定提交订单?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendOrderToService();
                }
            });
        }
    }

    private void sendOrderToService() {
        // The address is read at send time, so edits made after onCreate are included.
        replSettlement.setReceiveAddress(orderAddressView.getReceiveAddress());
        JsonCommand cmd = JsonCommand.request(this, HytClientUrl.Repair_OrderCreate);
        cmd.setData(replSettlement);
        cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
                if (JsonResult.isValid(RepairOrderActivity.this, result)) {
                    // 弹出提示
                    MessageBox.showMessageDialog(RepairOrderActivity.this, "补单提交成功!",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // OK is disabled before leaving, so the same settlement cannot
                                    // be posted again from this screen.
                                    btnOk.setEnabled(false);
                                    startActivity(MainActivity.getIntent(RepairOrderActivity.this));
                                }
                            });
                }
            }
        });
    }
}
