/*
 * Shows an order that has just been placed, read from an application-wide attribute, and lets the
 * user either go back to shopping or cancel it. onCreate binds every view and wires both buttons
 * before initViews fills them, so initViews has to run last. The order kept in appSoOrder is the
 * shared state: initViews reads it for display and sendOrderCancelCmd reads its SysNo. Cancelling
 * runs a confirm dialog, then the CancelSoOrder request, then a success dialog whose button
 * returns to MainActivity and closes this screen.
 */
package com.syrazo.hytwms.app.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.order.AppFnInvoice;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.entity.order.BsPaymentType;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

// 确认订单
public class OrderDetailConfirmActivity extends LogisticsActivity
        implements View.OnClickListener
{
    TextView txtOrdeNo; // 线上订单号

    TextView txtSettlementAmount; // 实付金额

    TextView txtIntegral; // 增送积分

    TextView txtSettlementDetail; // 结算明细

    Button btnGoSelect; // 再去挑挑

    Button btnCancel; // 取消订单

    // 收货人信息
    TextView edtRecipientName; // 收货人

    TextView edtMobileNumber; // 联系电话

    TextView edtAddress; // 收货地址

    TextView edtZipCode; // 邮编

    // 配送信息
    TextView spnDeliveryType; // 运送方式

    TextView edtDeliveryRemark; // 送货备注

    TextView spnDeliveryDate; // 送货日期

    TextView spanWhetherContact; // 是否电话联系

    TextView edtLeaveMessage;// 留言给卖家

    TextView edtInternalRemark; // 内部备注

    // 优惠券
    TextView spnPaymentType;// 支付方式

    TextView spnCouponType;// 优惠券类型

    TextView edtCouponCode; // 优惠券编码

    // 信用卡票证号码
    ViewGroup creditCardNumberPanel;

    TextView edtCreditCardNumber;

    ViewGroup voucherNoPanel;

    TextView edtVoucherNo;

    // 发票信息
    TextView txtInvoiceType; // 发票类型

    TextView edtInvoiceTitle;// 发票抬头

    TextView edtInvoiceRemark;// 发票备注

    // 订单中商品
    OrderProductListView orderProductList;

    /**
     * Set once in initViews from the application attribute; sendOrderCancelCmd later sends its
     * SysNo, so the cancel request refers to the same order that is shown on screen.
     */
    AppSoOrder appSoOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_confirm);
        txtOrdeNo = (TextView)findViewById(R.id.txtOrdeNo);
        txtSettlementAmount = (TextView)findViewById(R.id.txtSettlementAmount);
        txtIntegral = (TextView)findViewById(R.id.txtIntegral);
        txtSettlementDetail = (TextView)findViewById(R.id.txtSettlementDetail);
        
        btnGoSelect = (Button)findViewById(R.id.btnGoSelect);
        btnCancel = (Button)findViewById(R.id.btnCancel);

        edtRecipientName = (TextView)findViewById(R.id.edtRecipientName);
        edtMobileNumber = (TextView)findViewById(R.id.edtMobileNumber);
        edtAddress = (TextView)findViewById(R.id.edtAddress);
        edtZipCode = (TextView)findViewById(R.id.edtZipCode);

        spnDeliveryType = (TextView)findViewById(R.id.spnDeliveryType);
        edtDeliveryRemark = (TextView)findViewById(R.id.edtDeliveryRemark);
        spnDeliveryDate = (TextView)findViewById(R.id.spnDeliveryDate);
        spanWhetherContact = (TextView)findViewById(R.id.spanWhetherContact);
        edtLeaveMessage = (TextView)findViewById(R.id.edtLeaveMessage);
        edtInternalRemark = (TextView)findViewById(R.id.edtInternalRemark);

        spnPaymentType = (TextView)findViewById(R.id.spnPaymentType);
        spnCouponType = (TextView)findViewById(R.id.spnCouponType);
        edtCouponCode = (TextView)findViewById(R.id.edtCouponCode);

        creditCardNumberPanel = (ViewGroup)findViewById(R.id.creditCardNumberPanel);
        edtCreditCardNumber = (TextView)findViewById(R.id.edtCreditCardNumber);
        voucherNoPanel = (ViewGroup)findViewById(R.id.voucherNoPanel);
        edtVoucherNo = (TextView)findViewById(R.id.edtVoucherNo);
        
        txtInvoiceType = (TextView)findViewById(R.id.txtInvoiceType);
        edtInvoiceTitle = (TextView)findViewById(R.id.edtInvoiceTitle);
        edtInvoiceRemark = (TextView)findViewById(R.id.edtInvoiceRemark);

        orderProductList = (OrderProductListView)findViewById(R.id.orderProductList);
        // This activity handles both buttons itself; onClick tells them apart by view id.
        btnGoSelect.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Runs after every view lookup above, since it writes into those fields.
        initViews();
    }

    private void initViews()
    {
        // Precondition: an order must already be stored under this exact key before this screen
        // starts, because the lines below read its fields directly.
        appSoOrder = (AppSoOrder)getApplicationContext().getAttribute(
                "com.syrazo.hytwms.app.orde.OrderCreateActivity.AppSoOrder");
        txtOrdeNo.setText(String.valueOf(appSoOrder.SysNo));
        txtSettlementAmount.setText(NumberUtils.roundString(appSoOrder.OrderAmount, 2));
        // The points figure comes from OrderAmount through floorString with 0 decimals, while the
        // paid amount above uses roundString with 2 decimals, so both are derived from the same
        // amount.
        txtIntegral.setText(NumberUtils.floorString(appSoOrder.OrderAmount, 0));
        // Fills the order_settlement_detail string resource with the product, freight and coupon
        // amounts in that order, each rounded to 2 decimals; the resource's placeholders must
        // follow that order.
        txtSettlementDetail.setText(getString(R.string.order_settlement_detail,
                NumberUtils.roundString(appSoOrder.ProductAmount, 2),
                NumberUtils.roundString(appSoOrder.FreightAmount, 2),
                NumberUtils.roundString(appSoOrder.CouponAmount, 2)));


        // 收货人信息
        SoReceiveAddress address = appSoOrder.ReceiveAddress;
        // The delivery fields are set inside this check too, so with no receive address both the
        // recipient and the delivery sections stay unset.
        if (address != null)
        {
            edtRecipientName.setText(address.Name);
            edtMobileNumber.setText(address.MobilePhoneNumber);
            edtAddress.setText(address.StreetAddress);
            edtZipCode.setText(address.ZipCode);
            spnDeliveryType.setText(appSoOrder.DeliveryTypeName);
            edtDeliveryRemark.setText(appSoOrder.DeliveryRemarks);
            spnDeliveryDate.setText(appSoOrder.DeliveryTime);
            // Only the value 1 shows 是; 0 or any other value shows 否.
            spanWhetherContact.setText(appSoOrder.ContactBeforeDelivery == 1 ? "是"
                    : "否");
            edtLeaveMessage.setText(appSoOrder.CustomerMessage);
            edtInternalRemark.setText(appSoOrder.InternalRemarks);
        }

        spnPaymentType.setText(appSoOrder.PaymentTypeName);
        
        List<SpCoupon> couponList = appSoOrder.AppSpCoupons;
        // Only the first coupon is shown, and only when the list is neither null nor empty; its
        // CouponCode is written into the coupon type view.
        if (couponList != null && !couponList.isEmpty())
        {
            SpCoupon coupon = couponList.get(0);
            spnCouponType.setText(coupon.CouponCode);
        }

        // Both panels are hidden first and the numbers are filled regardless, so for non-prepaid
        // orders the values are loaded but not visible.
        creditCardNumberPanel.setVisibility(View.GONE);
        voucherNoPanel.setVisibility(View.GONE);
        edtCreditCardNumber.setText(appSoOrder.CreditCardNumber);
        edtVoucherNo.setText(appSoOrder.VoucherNo);
        // For prepaid orders the card panel is shown, and the voucher panel only when
        // RequiredCardNumber is 1. Example: a prepaid order with RequiredCardNumber 0 shows the
        // card panel and keeps the voucher panel hidden.
        if (appSoOrder.PaymentType == BsPaymentType.PaymentType_预付)
        {
            creditCardNumberPanel.setVisibility(View.VISIBLE);
            voucherNoPanel
                    .setVisibility(appSoOrder.RequiredCardNumber == 1 ? View.VISIBLE
                            : View.GONE);
        }

        AppFnInvoice invoice = appSoOrder.OrderInvoice;
        // With no invoice the three invoice views are left unset.
        if (invoice != null)
        {
            txtInvoiceType.setText(invoice.InvoiceTypeName);
            edtInvoiceTitle.setText(invoice.InvoiceTitle);
            edtInvoiceRemark.setText(invoice.InvoiceRemarks);
        }
        // addItem clears the product view first, so calling initViews again would not duplicate
        // product rows.
        orderProductList.addItem(appSoOrder.OrderItemList);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnCancel:
                btnCancelClick();
                break;
            case R.id.btnGoSelect:
                // Opens the main screen and finishes this one, so Back does not return to the
                // confirmed order.
                startActivity(MainActivity.getIntent(this));
                finish();
                break;
        }
    }
    
    private void btnCancelClick(){
        // Nothing is sent to the server until the user confirms in this dialog.
        MessageBox.showConfirmDialog(this, "确定要撤销当前订单吗?",
                  new DialogInterface.OnClickListener()
                  {
                      
                      @Override
                      public void onClick(DialogInterface dialog, int which)
                      {
                          sendOrderCancelCmd();
                      }
                  });
    }
    
    //取消订单
    protected void sendOrderCancelCmd()
    {
        // The server identifies the order by orderSysNo, taken from the order displayed on this
        // screen.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderSysNo", appSoOrder.SysNo);
        
        JsonCommand jsonCmd = JsonCommand.request(this,
                HytClientUrl.Cart.CancelSoOrder);
        jsonCmd.setData(params);
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>()
        {
            @Override
            public void onSuccess(HttpClientContext context,
                    JsonResult<Void> result)
            {
                // JsonResult.isValid decides whether the cancellation counts as done; only then is
                // the success dialog shown, otherwise this screen stays open.
                if (JsonResult.isValid(OrderDetailConfirmActivity.this, result))
                {
                    showMessageOrderCancel();
                }
            }
        });
    }
    
    //撤销订单成功 
    protected void showMessageOrderCancel()
    {
        // Leaving is tied to this dialog's button, so the user sees the confirmation before being
        // sent to MainActivity; finish then removes this screen from the back stack.
        MessageBox.showMessageDialog(this, "撤销订单成功.", new DialogInterface.OnClickListener()
        {
            
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                startActivity(MainActivity.getIntent(OrderDetailConfirmActivity.this));
                finish();
            }
        });
    }


}
