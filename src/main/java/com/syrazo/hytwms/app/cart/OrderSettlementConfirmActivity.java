/*
 * Shows a read-only summary of an order that was just created and lets the user cancel it or
 * leave. onCreate inflates the layout through initViews. It then reads the order object stored as
 * an attribute on the application context and copies its amounts, address, delivery, payment,
 * coupon and invoice values into the text views. The order's items go through ProductItemAdapter
 * into a list whose height is then set from its rows. Cancelling asks for confirmation, sends the
 * order number to the cancel endpoint and, on a valid reply, shows a notice whose button returns
 * to the main screen; the back key and the choose-product button return there at once.
 */
package com.syrazo.hytwms.app.cart;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.app.MainActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.order.AppFnInvoice;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.entity.order.AppSoOrderItem;
import com.syrazo.hytwms.entity.order.BsPaymentType;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.android.util.ViewUtils;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class OrderSettlementConfirmActivity extends LogisticsActivity {

	// 已有组件
	TextView txtOrdeNo, txtSettlementAmount, txtIntegral, txtSettlementDetail;
	TextView edtRecipientName, edtMobileNumber, edtAddress, edtZipCode;
	TextView spnDeliveryType, edtDeliveryRemark, spnDeliveryDate;
	TextView spanWhetherContact, edtLeaveMessage, edtInternalRemark;
	TextView spnPaymentType, spnCouponType, edtCouponCode;
	TextView txtInvoiceType, edtInvoiceTitle, edtInvoiceRemark;
	ProductItemAdapter productItemAdapter;
	ListView lstItems;
	ViewGroup creditCardNumberPanel;
	ViewGroup voucherNoPanel;
	/**
	 * The order read in onCreate; cancelOrder later sends its SysNo, so it must be set before any
	 * cancel can run.
	 */
	AppSoOrder appSoOrder;
	TextView edtVoucherNo;
	TextView edtCreditCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews must run first, because it sets the content view and looks up every field that
		// the lines below write to.
		initViews();

		// The order is taken from an application-wide attribute under this key, so the creating
		// screen must have stored it there before this one starts; every line below reads from it.
		appSoOrder = (AppSoOrder) getApplicationContext().getAttribute(
				"com.syrazo.hytwms.app.orde.OrderCreateActivity.AppSoOrder");
		txtOrdeNo.setText(String.valueOf(appSoOrder.SysNo));
		txtSettlementAmount.setText(NumberUtils.roundString(
				appSoOrder.OrderAmount, 2));

		// The integral field passes the order amount through floorString with zero places, unlike
		// the settlement amount above, which goes through roundString with two.
		txtIntegral.setText(NumberUtils.floorString(appSoOrder.OrderAmount, 0));

		// The detail string receives four values in this order: product amount, freight, coupon
		// amount and discount, each formatted to two places.
		txtSettlementDetail.setText(getString(
				R.string.order_settlement_detail,
				NumberUtils.roundString(appSoOrder.ProductAmount, 2),
				NumberUtils.roundString(appSoOrder.FreightAmount, 2),
				NumberUtils.roundString(appSoOrder.CouponAmount, 2),
				NumberUtils.roundString(appSoOrder.getDiscountAmount(), 2)));

		SoReceiveAddress address = appSoOrder.ReceiveAddress;
		// Delivery type, remarks, date, contact flag, customer message and internal remarks are
		// filled only inside this block, so with no address they keep whatever the layout gave
		// them.
		if (address != null) {
			edtRecipientName.setText(address.Name);
			edtMobileNumber.setText(address.MobilePhoneNumber);
			edtAddress.setText(address.StreetAddress);
			edtZipCode.setText(address.ZipCode);
			spnDeliveryType.setText(appSoOrder.DeliveryTypeName);
			edtDeliveryRemark.setText(appSoOrder.DeliveryRemarks);
			spnDeliveryDate.setText(appSoOrder.DeliveryTime);
			// A ContactBeforeDelivery of 1 shows the first label; any other value, including 0,
			// shows the second.
			spanWhetherContact
					.setText(appSoOrder.ContactBeforeDelivery == 1 ? "是" : "否");
			edtLeaveMessage.setText(appSoOrder.CustomerMessage);
			edtInternalRemark.setText(appSoOrder.InternalRemarks);

		}
		spnPaymentType.setText(appSoOrder.PaymentTypeName);
		List<SpCoupon> couponList = appSoOrder.AppSpCoupons;
		// Only the first coupon's code is shown, and it goes into the coupon type field; any
		// further coupons are not displayed.
		if (couponList != null && !couponList.isEmpty()) {
			SpCoupon coupon = couponList.get(0);
			spnCouponType.setText(coupon.CouponCode);

		}

		// Both payment panels start hidden while their texts are filled regardless, so the values
		// are already in place if the prepaid branch below makes the panels visible.
		creditCardNumberPanel.setVisibility(View.GONE);
		voucherNoPanel.setVisibility(View.GONE);
		edtCreditCardNumber.setText(appSoOrder.CreditCardNumber);
		edtVoucherNo.setText(appSoOrder.VoucherNo);

		// For the prepaid type the card number panel is always shown, while the voucher panel
		// appears only when RequiredCardNumber is 1; for any other payment type both stay hidden.
		if (appSoOrder.PaymentType == BsPaymentType.PaymentType_预付) {
			creditCardNumberPanel.setVisibility(View.VISIBLE);
			voucherNoPanel
					.setVisibility(appSoOrder.RequiredCardNumber == 1 ? View.VISIBLE
							: View.GONE);
		}

		AppFnInvoice invoice = appSoOrder.OrderInvoice;
		if (invoice != null) {
			txtInvoiceType.setText(invoice.InvoiceTypeName);
			edtInvoiceTitle.setText(invoice.InvoiceTitle);
			edtInvoiceRemark.setText(invoice.InvoiceRemarks);
		}

		productItemAdapter = new ProductItemAdapter();
		productItemAdapter.addAll(appSoOrder.OrderItemList);
		lstItems.setAdapter(productItemAdapter);
		// Runs after setAdapter so that the items are already in the list when its height is set
		// from them.
		ViewUtils.setListViewHeightBasedOnChildren(lstItems);
	}

	private void initViews() {
		setContentView(R.layout.order_settlement_confirm);
		txtOrdeNo = (TextView) findViewById(R.id.txtOrdeNo);
		txtSettlementAmount = (TextView) findViewById(R.id.txtSettlementAmount);
		txtIntegral = (TextView) findViewById(R.id.txtIntegral);
		txtSettlementDetail = (TextView) findViewById(R.id.txtSettlementDetail);
		edtRecipientName = (TextView) findViewById(R.id.edtRecipientName);
		edtMobileNumber = (TextView) findViewById(R.id.edtMobileNumber);
		edtAddress = (TextView) findViewById(R.id.edtAddress);
		edtZipCode = (TextView) findViewById(R.id.edtZipCode);
		spnDeliveryType = (TextView) findViewById(R.id.spnDeliveryType);
		edtDeliveryRemark = (TextView) findViewById(R.id.edtDeliveryRemark);
		spnDeliveryDate = (TextView) findViewById(R.id.spnDeliveryDate);
		spanWhetherContact = (TextView) findViewById(R.id.spanWhetherContact);
		edtLeaveMessage = (TextView) findViewById(R.id.edtLeaveMessage);
		edtInternalRemark = (TextView) findViewById(R.id.edtInternalRemark);
		spnPaymentType = (TextView) findViewById(R.id.spnPaymentType);
		spnCouponType = (TextView) findViewById(R.id.spnCouponType);
		edtCouponCode = (TextView) findViewById(R.id.edtCouponCode);
		creditCardNumberPanel = (ViewGroup) findViewById(R.id.creditCardNumberPanel);
		edtCreditCardNumber = (TextView) findViewById(R.id.edtCreditCardNumber);
		voucherNoPanel = (ViewGroup) findViewById(R.id.voucherNoPanel);
		edtVoucherNo = (TextView) findViewById(R.id.edtVoucherNo);
		txtInvoiceType = (TextView) findViewById(R.id.txtInvoiceType);
		edtInvoiceTitle = (TextView) findViewById(R.id.edtInvoiceTitle);
		edtInvoiceRemark = (TextView) findViewById(R.id.edtInvoiceRemark);
		lstItems = (ListView) findViewById(R.id.lst_items);
	}

	/**
	 * Used both as a click handler and by onKeyDown with a null view, which works because v is
	 * never read; finishing keeps this screen out of the back stack.
	 */
	public void onChooseProductClick(View v) {
		startActivity(MainActivity.getIntent(this));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean intercept = false;
		// The back key is consumed and treated like the choose-product button, so the user never
		// goes back to the screen before this one; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			intercept = true;
			onChooseProductClick(null);
		} else {
			intercept = super.onKeyDown(keyCode, event);
		}
		return intercept;

	};

	/**
	 * Nothing is sent until the user answers the confirmation dialog; the listener passed here is
	 * what calls cancelOrder.
	 */
	public void onCancelOrderClick(View v) {
		MessageBox.showConfirmDialog(this, "确定要撤销当前订单吗?",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();
					}
				});

	}

	protected void cancelOrder() {
		// The request carries only the order's SysNo, under the key orderSysNo.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderSysNo", appSoOrder.SysNo);
		JsonCommand jsonCmd = JsonCommand.request(this,
				HytClientUrl.Cart.CancelSoOrder);
		jsonCmd.setData(params);
		// Only a result that JsonResult.isValid accepts leads to the success notice; any other
		// result shows nothing from this callback.
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

			@Override
			public void onSuccess(HttpClientContext context,
					JsonResult<Void> result) {
				if (JsonResult.isValid(OrderSettlementConfirmActivity.this,
						result)) {
					showMessageOrderCancel();
				}
			}

		});
	}

	/**
	 * Dismissing this notice sends the user to the main screen and finishes this activity, so the
	 * cancelled order's summary cannot be returned to.
	 */
	protected void showMessageOrderCancel() {
		MessageBox.showMessageDialog(this, "撤销订单成功.",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(MainActivity.getIntent(OrderSettlementConfirmActivity.this));
						finish();
					}
				});
	}

	/**
	 * Each getView call inflates a fresh row and ignores convertView, so no row is reused.
	 */
	class ProductItemAdapter extends BaseListAdapter<AppSoOrderItem> {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppSoOrderItem item = getItem(position);
			View view = View.inflate(OrderSettlementConfirmActivity.this,
					R.layout.order_detail_product, null);
			bindView(view, item);
			return view;
		}

		private void bindView(View view, AppSoOrderItem item) {
			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
			TextView txtProductName = (TextView) view
					.findViewById(R.id.txtProductName);
			TextView txtSalesPrice = (TextView) view
					.findViewById(R.id.txtSalesPrice);
			TextView txtQty = (TextView) view.findViewById(R.id.txtQty);
			txtProductName.setText(item.ProductName);
			txtSalesPrice.setText(NumberUtils.roundString(
					item.SalesUnitPrice, 2));
			// Quantity is shown with an x prefix, e.g. a quantity of 3 becomes x3.
			txtQty.setText("x" + item.Quantity);
			// 仅在开启数据流量时加载图片
			imgIcon.setImageBitmap(null);
			if (LogisticsApplication.getInstance().isDataTrafficOpen()) {
				ImageCacheUtils.loadImage(imgIcon, item.ProductImage);
			}

		}

	}

}
