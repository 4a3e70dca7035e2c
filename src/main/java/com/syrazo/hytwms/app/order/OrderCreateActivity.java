/*
 * Builds an order from the current shopping cart and submits it. The user's choices of address,
 * delivery type, delivery time, contact preference, payment type, coupon and invoice are written
 * into one shared AppShopCartOrder. Settlement totals are fetched again from the server at
 * start-up, when a delivery type is chosen and when a coupon is chosen, and the payable amount and
 * breakdown are redrawn each time. Choices must be made in order: district, then delivery type,
 * then payment type. Changing an earlier choice clears the labels of the later ones, and hasErrors
 * reads those labels. Submitting runs hasErrors, then a confirm dialog, then commitOrder, which
 * posts the order, stores the server's order in the application context and moves on to
 * OrderDetailConfirmActivity.
 */
package com.syrazo.hytwms.app.order;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.order.AppShopCartOrder;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.entity.order.BsPaymentType;
import com.syrazo.hytwms.entity.order.FnInvoice;
import com.syrazo.hytwms.entity.order.FnInvoiceType;
import com.syrazo.hytwms.entity.order.LgDeliveryType;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.syrazo.hytwms.view.NavBarView;
import com.syrazo.hytwms.view.OrderAddressView;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc:
 * <pre>
 * 下单
 * </pre>
 *
 */
public class OrderCreateActivity extends LogisticsActivity implements View.OnClickListener {

    /**
     * Attribute key under which commitOrder stores the AppSoOrder returned by the server before it
     * starts OrderDetailConfirmActivity.
     */
    public static final String AppSoOrder = "com.syrazo.hytwms.app.orde.OrderCreateActivity.AppSoOrder";
    // Views
    private NavBarView navbarView;
    private Button btnOk;

    /**
     * Source of the receive address. Its district listener sets mSelectedAreaNo, and its AreaSysNo
     * goes into each totals request.
     */
    OrderAddressView orderAddressView1;
    TextView spnDeliveryType;
    TextView shopText;

    /**
     * Starts hidden and is shown only for payment types that require a card number. hasErrors
     * checks the card number only while this panel is shown.
     */
    ViewGroup creditCardNumberPanel;
    DeliveryTypeDialog deliveryTypeSelector;

    EditText edtDeliveryRemark;
    TextView spnDeliveryDate;
    TextView spanWhetherContact;
    EditText edtLeaveMessage;
    EditText edtInternalRemark;

    TextView spnPaymentType;
    TextView spnCouponType;
    EditText edtCouponCode;
    EditText edtCreditCardNumber;
    EditText edtVoucherNo;

    TextView txtInvoiceType;
    EditText edtInvoiceTitle;
    EditText edtInvoiceRemark;

    private TextView txtAmountPayable;
    private TextView txtSettlementDetail;

    /**
     * The order being built. The selection callbacks write into it, synShoppingCartTotalAount
     * reads its delivery type and coupon, and commitOrder fills in the free-text fields and sends
     * it.
     */
    AppShopCartOrder cartOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_create);

        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);

        cartOrder = new AppShopCartOrder();
        cartOrder.CustomerSysNo = ShoppingCart.getCustomerSysNo();
        // Invoice must be non-null from the start, because the invoice dialog writes
        // InvoiceTypeSysNo into it and commitOrder reads it.
        cartOrder.Invoice = new FnInvoice();

        // Created once and reused. A pick stores the delivery type and refreshes the totals, since
        // the totals request sends deliveryTypeSysNo. The payment label is cleared because the
        // payment list is requested per delivery type.
        deliveryTypeSelector = new DeliveryTypeDialog(this); // 制定配送方式的选择器
        deliveryTypeSelector.setOnItemCheckedClickListener(new DeliveryTypeDialog.OnItemCheckedClickListener() {
            @Override
            public void onItemClick(Dialog dialog, LgDeliveryType item) {
                cartOrder.DeliveryTypeSysNo = item.SysNo;
                spnDeliveryType.setText(Html.fromHtml(item.DeliveryTypeName));
                synShoppingCartTotalAount();

                // 清空支付方式选择
                spnPaymentType.setText(null);
            }
        });

        orderAddressView1 = (OrderAddressView) findViewById(R.id.orderAddressView1);

        // A new district invalidates the delivery and payment choices, so their labels are emptied
        // and hasErrors will demand them again. The district id becomes the gate checked before
        // the delivery dialog opens.
        orderAddressView1.setOnDistrictClickListener(new OrderAddressView.OnDistrictClickListener() {
            @Override
            public void OnDistrictClick(View view, String districtName, int districtId) {
                mSelectedAreaNo = districtId;
                //清空配送方式选择
                spnDeliveryType.setText(null);
                //清空支付方式选择
                spnPaymentType.setText(null);
            }
        });

        spnDeliveryType = (TextView) findViewById(R.id.spnDeliveryType);
        shopText = (TextView) findViewById(R.id.shopText);

        edtDeliveryRemark = (EditText) findViewById(R.id.edtDeliveryRemark);

        spnDeliveryDate = (TextView) findViewById(R.id.spnDeliveryDate);
        spanWhetherContact = (TextView) findViewById(R.id.spanWhetherContact);
        edtLeaveMessage = (EditText) findViewById(R.id.edtLeaveMessage);
        edtInternalRemark = (EditText) findViewById(R.id.edtInternalRemark);

        spnPaymentType = (TextView) findViewById(R.id.spnPaymentType);
        spnCouponType = (TextView) findViewById(R.id.spnCouponType);
        edtCouponCode = (EditText) findViewById(R.id.edtCouponCode);

        creditCardNumberPanel = (ViewGroup) findViewById(R.id.creditCardNumberPanel);
        edtCreditCardNumber = (EditText) findViewById(R.id.edtCreditCardNumber);
        edtVoucherNo = (EditText) findViewById(R.id.edtVoucherNo);

        txtInvoiceType = (TextView) findViewById(R.id.txtInvoiceType);
        edtInvoiceTitle = (EditText) findViewById(R.id.edtInvoiceTitle);
        edtInvoiceRemark = (EditText) findViewById(R.id.edtInvoiceRemark);

        txtAmountPayable = (TextView) findViewById(R.id.txtAmountPayable);
        txtSettlementDetail = (TextView) findViewById(R.id.txtSettlementDetail);

        btnOk = (Button) findViewById(R.id.btnOk);
        // Hidden until a card-requiring payment type is picked, so the card-number check in
        // hasErrors stays off by default.
        creditCardNumberPanel.setVisibility(View.GONE);

        spnDeliveryType.setOnClickListener(this);
        spnDeliveryDate.setOnClickListener(this);
        spanWhetherContact.setOnClickListener(this);
        spnPaymentType.setOnClickListener(this);
        spnCouponType.setOnClickListener(this);
        txtInvoiceType.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // Prefills the address from the current customer when there is one. The first totals
        // request below then goes out with whatever area that address holds.
        Customer customer = ShoppingCart.getCustomer();
        if (customer != null) {
            orderAddressView1.setReceiveAddress(customer);
        }
        // Must run after orderAddressView1 and the total views are bound, because the request
        // reads the address view and its callback writes to txtAmountPayable and
        // txtSettlementDetail.
        synShoppingCartTotalAount();
    }

    /**
     * 同步统计并更新购物车里总量
     */
    protected void synShoppingCartTotalAount() {
        // 配送地址
        SoReceiveAddress receiveAddress = orderAddressView1.getReceiveAddress();

        // Request parameters for recalculating the cart. The area, delivery type and coupon come
        // from the current choices, so each call reflects the latest selections.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
        data.put("sysNo", null);
        data.put("areaSysNo", receiveAddress.AreaSysNo);
        // 配送方式
        data.put("deliveryTypeSysNo", cartOrder.DeliveryTypeSysNo);
        // 促销
        data.put("promotionCode", null);
        // 优惠券
        data.put("couponCode", cartOrder.CouponCode);

        data.put("isChecked", false);

        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Cart.GetShoppingCart);
        jsonCmd.setData(data);

        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
                // Nothing is updated unless JsonResult.isValid accepts the result. Every amount is
                // shown rounded to two decimals, and the detail line fills the order_settlement
                // string with product, freight, coupon and discount amounts in that order.
                if (JsonResult.isValid(OrderCreateActivity.this, result)) {
                    txtAmountPayable.setText(NumberUtils.roundString(result.Data.SettlementAmount, 2));

                    CrShoppingCart cart = result.Data;
                    txtSettlementDetail.setText(getString(R.string.order_settlement,
                            NumberUtils.roundString(cart.ProductAmount, 2),
                            NumberUtils.roundString(cart.FreightAmount, 2),
                            NumberUtils.roundString(cart.CouponAmount, 2),
                            NumberUtils.roundString(cart.getDiscountAmount(), 2)));
                }
            }
        });
    }

    public void shopClick(View v) {
    }

    /**
     * Id of the chosen district. It is set only by the address view's district listener, and a
     * value of 0 or less means no district has been picked yet.
     */
    int mSelectedAreaNo = 0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.spnDeliveryType:
                // The delivery dialog is queried with both the district id and the street address,
                // so both must be present. A toast explains whichever one is missing.
                if (mSelectedAreaNo <= 0) {
                    MessageBox.showToast(this, "请选择行政区县后，再选择配送方式.");

                } else {
                    String address = orderAddressView1.getReceiveAddress().StreetAddress;
                    if (TextUtils.isEmpty(address))
                        MessageBox.showToast(this, "请输入详细地址，再选择配送方式.");
                    else
                        deliveryTypeSelector.showDialog(mSelectedAreaNo, address);
                }
                break;

            case R.id.spnDeliveryDate:
                // Options come from the delivery_time resource array, and the first entry is
                // preselected in the dialog. commitOrder later reads DeliveryTime again from this
                // label, so an untouched label is sent as an empty string.
                final CharSequence[] items = getResources().getTextArray(
                        R.array.delivery_time);

                MessageBox.showSingleChoiceDialog(this, items, 0,
                        new MessageBox.OnDialogClickListener() {

                            @Override
                            public void onDialogClick(DialogInterface dialog, int which) {
                                spnDeliveryDate.setText(items[which]);
                                cartOrder.DeliveryTime = items[which].toString();
                            }
                        });
                break;

            case R.id.spanWhetherContact:
                // The name and value arrays are parallel by index, and the dialog is built from
                // the same whether_contact array. The clicked index therefore picks the matching
                // integer for ContactBeforeDelivery.
                final String[] itemNams = getResources().getStringArray(R.array.whether_contact);
                final int[] itemVals = getResources().getIntArray(R.array.whether_contact_value);
                MessageBox.showSingleChoiceDialog(this, R.array.whether_contact, 0,
                        new MessageBox.OnDialogClickListener() {

                            @Override
                            public void onDialogClick(DialogInterface dialog, int which) {
                                spanWhetherContact.setText(itemNams[which]);
                                spanWhetherContact.setTag(itemVals[which]);
                                cartOrder.ContactBeforeDelivery = itemVals[which];
                            }
                        });
                break;

            case R.id.spnPaymentType:
                showPaymentType();
                break;

            case R.id.spnCouponType:
                showCouponType();
                break;

            case R.id.txtInvoiceType:
                showInvoiceType();
                break;

            case R.id.btnOk:
                // The order is sent only from the confirm dialog's listener, and only after
                // hasErrors has passed every check.
                if (!hasErrors()) {
                    MessageBox.showConfirmDialog(this, "您确定要提交订单吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commitOrder();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * 设置或显示支付方式选择
     */
    private void showPaymentType() {
        // The payment list is requested per delivery type, so none can be offered until
        // DeliveryTypeSysNo is positive.
        if (cartOrder.DeliveryTypeSysNo <= 0) {
            MessageBox.showToast(this, "请选配送方式后，再选择支付方式.");
            return;
        }

        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Order_GetPayTypeList);
        jsonCmd.setData(new BsPaymentType.Param(cartOrder.DeliveryTypeSysNo));
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<BsPaymentType>>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<List<BsPaymentType>> result) {
                if (JsonResult.isValid(OrderCreateActivity.this, result)) {
                    final List<BsPaymentType> paymentTypes = result.Data;

                    List<String> items = new ArrayList<String>();
                    for (BsPaymentType paymentType : paymentTypes) {
                        // Prepaid (transfer) entries add the amount currently shown in
                        // txtAmountPayable to the label, so the user sees the sum to confirm
                        // before paying.
                        if (paymentType.PaymentType == BsPaymentType.PaymentType_预付) {//转账支付方式
                            items.add(paymentType.PaymentName + "--请确认收款￥" + txtAmountPayable.getText());
                        } else {
                            items.add(paymentType.PaymentName);
                        }
                    }

                    MessageBox.showSingleChoiceDialog(OrderCreateActivity.this, items.toArray(new String[0]), 0,
                            new MessageBox.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog, int which) {
                                    // The labels were built in the same order as paymentTypes, so
                                    // the dialog index maps straight back to the list.
                                    BsPaymentType payType = paymentTypes.get(which);
                                    setPaymentTypeText(payType.SysNo, payType.PaymentName);
                                    // The card panel follows the chosen type. Picking a type that
                                    // needs no card hides the panel again, which turns off the
                                    // card-number check in hasErrors.
                                    creditCardNumberPanel.setVisibility(payType.isRequiredCardNumber() ? View.VISIBLE : View.GONE);
                                }
                            });

                }
            }
        });
    }

    private void setPaymentTypeText(int sysNo, String paymentName) {
        // A sysNo of 0 or less clears the label, so hasErrors treats the payment as missing. The
        // tag and cartOrder still keep the raw sysNo.
        spnPaymentType.setText(sysNo <= 0 ? null : paymentName);
        spnPaymentType.setTag(sysNo);
        cartOrder.PayTypeSysNo = sysNo;
    }

    /**
     * 选择优惠券
     */
    private void showCouponType() {
        // Coupons valid for the current cart are fetched by customer only.
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("customerSysNo", ShoppingCart.getCustomerSysNo());

        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Cart.GetCurrentCartValidCoupons);
        jsonCmd.setData(data);
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<SpCoupon>>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<List<SpCoupon>> result) {
                if (JsonResult.isValid(OrderCreateActivity.this, result)) {
                    final List<SpCoupon> spCouponList = result.Data;

                    // An empty list shows a message and opens no dialog, so CouponCode keeps its
                    // previous value.
                    if (spCouponList.isEmpty()) {
                        MessageBox.showMessageDialog(OrderCreateActivity.this, "没有可使用优惠卷.");
                        return;
                    }

                    MessageBox.showSingleChoiceDialog(OrderCreateActivity.this, spCouponList, 0,
                            new MessageBox.OnDialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog, int which) {
                                    SpCoupon coupon = spCouponList.get(which);
                                    spnCouponType.setText(coupon.Description);
                                    cartOrder.CouponCode = coupon.CouponCode;

                                    // Totals are refreshed so the coupon amount and payable total
                                    // reflect the chosen coupon.
                                    synShoppingCartTotalAount();
                                }
                            });
                }
            }
        });
    }


    /**
     * 选择发票类型
     */
    private void showInvoiceType() {
        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Order_GetInvoiceTypeList);
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<FnInvoiceType>>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<List<FnInvoiceType>> result) {
                if (JsonResult.isValid(OrderCreateActivity.this, result)) {
                    final List<FnInvoiceType> invoices = result.Data;
                    // Inserts a "none" entry with SysNo 0 at index 0. The dialog index therefore
                    // lines up with the list, and index 0 always means no invoice.
                    invoices.add(0, new FnInvoiceType(0, "无"));// 添加'无需发票'类型

                    MessageBox.showSingleChoiceDialog(OrderCreateActivity.this, invoices, 0, new MessageBox.OnDialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which) {
                            FnInvoiceType invoice = invoices.get(which);

                            txtInvoiceType.setText(invoice.Name);
                            txtInvoiceType.setTag(invoice.SysNo);
                            cartOrder.Invoice.InvoiceTypeSysNo = invoice.SysNo;

                            // Any real invoice type, meaning an index other than 0, marks the
                            // title and remark as required. Their hints are set to a required
                            // marker, and hasErrors then enforces both fields. Choosing "none"
                            // clears the hints.
                            hasFnInvoiceRequired = which != 0;
                            String s = hasFnInvoiceRequired ? "必填" : null;
                            edtInvoiceTitle.setHint(s);
                            edtInvoiceRemark.setHint(s);
                        }

                    });
                }
            }
        });
    }

    /**
     * Set only by the invoice dialog. It stays false until a real invoice type is chosen.
     */
    boolean hasFnInvoiceRequired = false;

    /**
     * Returns true when submission must be blocked. The checks run in a fixed order and stop at
     * the first failure, so at most one message dialog from this method appears per tap. The
     * address view's own check comes first.
     */
    private boolean hasErrors() {
        if (orderAddressView1.hasErrors()) {
            return true;
        }

        // Delivery and payment are checked through their label text rather than cartOrder ids,
        // because district and delivery changes clear only the labels.
        if (TextUtils.isEmpty(spnDeliveryType.getText())) {
            MessageBox.showMessageDialog(OrderCreateActivity.this, "请选择配送方式");
            return true;
        }

        if (TextUtils.isEmpty(spnPaymentType.getText())) {
            MessageBox.showMessageDialog(OrderCreateActivity.this, "请选择支付方式");
            return true;
        }

        // isShown is true only while the panel is visible and attached, so this check follows the
        // payment type last picked.
        if (creditCardNumberPanel.isShown() && TextUtils.isEmpty(edtCreditCardNumber.getText())) {
            MessageBox.showMessageDialog(OrderCreateActivity.this, "请输入银行卡号");
            return true;
        }

        if (hasFnInvoiceRequired) {
            // Both invoice fields are required once an invoice type is chosen. The title is
            // checked before the remark.
            String invoiceTitle = edtInvoiceTitle.getText().toString();
            String invoiceRemark = edtInvoiceRemark.getText().toString();
            if (TextUtils.isEmpty(invoiceTitle)) {
                MessageBox.showMessageDialog(OrderCreateActivity.this, "请输入发票抬头");
                return true;
            } else if (TextUtils.isEmpty(invoiceRemark)) {
                MessageBox.showMessageDialog(OrderCreateActivity.this, "请输入发票备注");
                return true;
            }
        }

        return false;
    }

    /**
     * 提交订单请求
     */
    private void commitOrder() {
        SoReceiveAddress receiveAddress = orderAddressView1.getReceiveAddress();

        // Free-text fields are copied from their views at submit time, so edits made after earlier
        // selections are still included.
        cartOrder.CustomerSysNo = ShoppingCart.getCustomerSysNo();
        cartOrder.DeliveryRemarks = edtDeliveryRemark.getText().toString();
        // Overwrites the DeliveryTime set by the dialog with the label text. The two are the same
        // unless the label was never set.
        cartOrder.DeliveryTime = spnDeliveryDate.getText().toString();
        cartOrder.CustomerMessage = edtLeaveMessage.getText().toString();
        cartOrder.InternalRemarks = edtInternalRemark.getText().toString();

        cartOrder.CreditCardNumber = edtCreditCardNumber.getText().toString();
        cartOrder.VoucherNo = edtVoucherNo.getText().toString();

        final FnInvoice invoice = cartOrder.Invoice;
        invoice.InvoiceTitle = edtInvoiceTitle.getText().toString();
        invoice.InvoiceRemarks = edtInvoiceRemark.getText().toString();
        // The invoice is sent only when FnInvoice.isEmpty() is false. Otherwise the order carries
        // a null invoice, and the invoice is put back once the request ends.
        cartOrder.Invoice = invoice.isEmpty() ? null : invoice;

        HashMap<String, Object> data = new HashMap<String, Object>();
        // The request body has two keys: the receive address from the address view, and the
        // assembled order.
        data.put("receiveAddress", receiveAddress);
        data.put("order", cartOrder);

        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Cart.CreatedOrder);
        jsonCmd.setData(data);

        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<AppSoOrder>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<AppSoOrder> result) {
                // The invoice is restored before the validity check. An invalid result therefore
                // leaves cartOrder with its invoice, and a retry sends the same invoice data.
                cartOrder.Invoice = invoice;
                if (JsonResult.isValid(OrderCreateActivity.this, result)) {
                    // The created order is handed on through the application context under the
                    // AppSoOrder key. This activity then finishes, so Back does not return to the
                    // submitted form.
                    getApplicationContext().setAttribute(AppSoOrder, result.Data);
                    startActivity(new Intent(OrderCreateActivity.this, OrderDetailConfirmActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(HttpClientContext context, Throwable error) {
                // A failed request also restores the invoice that was set aside for the
                // null-invoice request, keeping cartOrder ready for another submit.
                cartOrder.Invoice = invoice;
            }
        });
    }
}
