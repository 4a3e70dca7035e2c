/*
 * Settles a shopping cart for the customer passed in the launching intent. On creation it converts
 * the cached temporary cart into a server cart and shows the settlement amounts. The user then
 * fills in the receiving address, delivery type, delivery time, payment type, coupon and invoice.
 * Choices are written into the shared cartOrder and receiveAddress fields as they are made, while
 * free-text views are copied into them only at submit time. Choices that change the price
 * (delivery type, coupon) trigger a fresh cart request that refreshes the amount views. Submitting
 * validates the views, asks for confirmation, posts the order and hands the returned order to the
 * confirmation screen.
 */
package com.syrazo.hytwms.app.cart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.app.order.DeliveryTypeDialog;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.comm.District;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.customer.CustomerAddress;
import com.syrazo.hytwms.entity.order.AppShopCartOrder;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.entity.order.BsPaymentType;
import com.syrazo.hytwms.entity.order.FnInvoice;
import com.syrazo.hytwms.entity.order.FnInvoiceType;
import com.syrazo.hytwms.entity.order.LgDeliveryType;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.syrazo.hytwms.service.request.cart.GetShoppingCartRequest;
import com.syrazo.hytwms.service.request.cart.cache.ConvertShopCartCacheToShopCartRequest;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Payment type needs a chosen delivery type, and delivery type needs an area and a street address,
 * so the selectors are meant to be used top to bottom.
 */
public class ShoppingCartSettlementActivity extends LogisticsActivity {
	
	
	/**购物车客户选择器**/
	public static final int REQUEST_CUSTOMER_SELECTOR = 100;
	/**获取客户地址**/
	public static final int REQUEST_CUSTOMER_ADDRESS = 101;
	/**优惠券码定义*/
	public static final int REQUEST_COUPON_VALID = 102;
	
	/**
	 * Title is set from the customer's name in showCustomer, and the left button is wired to the
	 * inherited back handler.
	 */
	private NavBarView navbarView;
	
	/**
	 * Shown as a TextView that opens the address picker, yet its text is read at submit and
	 * checked first by hasErrors.
	 */
	TextView edtRecipientName;
	EditText edtMobileNumber;
	TextView txtDistrict;
	/**
	 * Created once in initViews and reused for every district pick.
	 */
	DistrictLevelDialog districtDialog;
	EditText edtAddress;
	EditText edtZipCode;
	
	/**
	 * Created once in initViews; it is asked for delivery types per area and street address.
	 */
	DeliveryTypeDialog deliveryTypeDialog;
	TextView spnDeliveryType;
	TextView shopText;
	EditText edtDeliveryRemark;
	TextView spnDeliveryDate;
	EditText edtLeaveMessage;
	EditText edtInternalRemark;
	/**
	 * Its tag holds the int value chosen for contact before delivery, and
	 * cartOrder.ContactBeforeDelivery gets the same value.
	 */
	TextView spanWhetherContact;
	
	TextView spnPaymentType;
	TextView spnCouponType;
	/**
	 * Hidden at start and shown only when the chosen payment type requires a card number;
	 * hasErrors checks the card number only while it is shown.
	 */
	ViewGroup creditCardNumberPanel;
	EditText edtCreditCardNumber;
	EditText edtVoucherNo;
	
	TextView txtInvoiceType;
	EditText edtInvoiceTitle;
	EditText edtInvoiceRemark;
	
	TextView txtAmountPayable;
	TextView txtSettlementDetail;
	
	/**
	 * Order being built; every selector writes into it, and commitOrder sends it together with
	 * receiveAddress.
	 */
	AppShopCartOrder cartOrder;
	
	/**
	 * Reused for each address: showCustomerAddress clears it, the district dialog sets its area
	 * fields, and commitOrder overwrites name, phone, street and zip from the views.
	 */
	SoReceiveAddress receiveAddress;
	Customer customer;
	/**
	 * True once an invoice type other than the first "none" entry is picked; it makes invoice
	 * title and remark mandatory in hasErrors.
	 */
	boolean hasFnInvoiceRequired = false;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before showCustomer, which writes to the nav bar and address views.
		initViews();	
		// cartOrder and its invoice are created before showCustomer because showCustomer and later
		// handlers write into them.
		cartOrder= new AppShopCartOrder();
		cartOrder.Invoice= new FnInvoice();
		receiveAddress = new SoReceiveAddress();
		// showCustomer reads fields of this object directly, so the launching intent has to carry
		// it.
		customer= (Customer) getIntent().getSerializableExtra("@customer");
		showCustomer(customer);
	}
	
	/**
	 * Records the customer number, sets the title, shows the default address, then loads the cart
	 * with that customer number, so the number must be set first.
	 */
	public void showCustomer(Customer cust){
		cartOrder.CustomerSysNo= cust.SysNo;
		navbarView.setTitle(cust.Name + "的订单");
		// A null default address only clears receiveAddress and leaves the address views as they
		// are.
		showCustomerAddress(cust.DefaultAddress);
		convertShopCartCacheToShopCartRequest();
	}

	/**将缓存购物车转换为购物车并刷新结算金额**/
	protected void convertShopCartCacheToShopCartRequest() {
		// The request names the cached cart by ShoppingCartTemporaryActivity's key, the customer
		// whose order is being made, and the cart source value for this kind of order.
		ConvertShopCartCacheToShopCartRequest  request= new ConvertShopCartCacheToShopCartRequest ();
		request.cacheKey = ShoppingCartTemporaryActivity.CacheKey;
		request.customerSysNo = cartOrder.CustomerSysNo;
		request.shopCartSource = CrShoppingCartSource.配送员下单.Value;
		
		JsonCommand productCmd= JsonCommand.request(this, HytClientUrl.Cart.ConvertShopCartCacheToShopCart);
		productCmd.setData(request);
		productCmd.setProgressMessage("正在加载购物车,请稍后...");
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			
			@Override
			public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
				// Only a result that isValid accepts updates the amounts; otherwise the views keep
				// their previous values.
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					setSettlementAmount(result);
				}
			}
		});
	}

	/**
	 * Inflates the layout, binds every view and routes each clickable one to its public handler
	 * below.
	 */
	private void initViews() {
		this.setContentView(R.layout.cache_cart_settlement);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		
		edtRecipientName = (TextView) findViewById(R.id.edtRecipientName);
		edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		txtDistrict = (TextView)findViewById(R.id.txtDistrict);
		edtAddress = (EditText)findViewById(R.id.edtAddress);
		edtZipCode = (EditText)findViewById(R.id.edtZipCode);
		districtDialog= new DistrictLevelDialog(this);
		edtRecipientName.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onRecipientClick(v); }
		});
		txtDistrict.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onDistrictClick(v); }
		});
		
		spnDeliveryType = (TextView)findViewById(R.id.spnDeliveryType); 
		shopText = (TextView)findViewById(R.id.shopText);
		
		edtDeliveryRemark = (EditText)findViewById(R.id.edtDeliveryRemark);
		spnDeliveryDate = (TextView)findViewById(R.id.spnDeliveryDate);
		spanWhetherContact= (TextView) findViewById(R.id.spanWhetherContact);
		edtLeaveMessage = (EditText)findViewById(R.id.edtLeaveMessage);
		edtInternalRemark = (EditText) findViewById(R.id.edtInternalRemark);
		deliveryTypeDialog = new DeliveryTypeDialog(this);
		spnDeliveryType.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {  onDeliveryTypeClick(v); }
		});
		spnDeliveryDate.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {  onDeliveryDateClick(v); }
		});
		spanWhetherContact.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onWhetherContactClick(v); }
		});
		
		spnPaymentType = (TextView)findViewById(R.id.spnPaymentType);
		spnCouponType = (TextView)findViewById(R.id.spnCouponType);
		creditCardNumberPanel = (ViewGroup) findViewById(R.id.creditCardNumberPanel);
		edtCreditCardNumber = (EditText)findViewById(R.id.edtCreditCardNumber);
		edtVoucherNo = (EditText)findViewById(R.id.edtVoucherNo);
		spnPaymentType.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onPaymentTypeClick(v);  }
		});
		spnCouponType.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onCouponTypeClick(v); }
		});
		txtInvoiceType = (TextView)findViewById(R.id.txtInvoiceType);
		edtInvoiceTitle = (EditText)findViewById(R.id.edtInvoiceTitle);
		edtInvoiceRemark = (EditText)findViewById(R.id.edtInvoiceRemark);
		txtInvoiceType.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) { onInvoiceTypeClick(v);  }
		});
		txtAmountPayable = (TextView)findViewById(R.id.txtAmountPayable); 
		txtSettlementDetail = (TextView)findViewById(R.id.txtSettlementDetail);
		
		// Starts hidden so hasErrors does not ask for a card number until a card payment type is
		// chosen.
		creditCardNumberPanel.setVisibility(View.GONE);
	}

	//客户地址
	public void onRecipientClick(View v) {
		// CustomerSysNo comes from the intent customer; a value of zero or less counts as no
		// customer chosen.
		if (cartOrder.CustomerSysNo <= 0) { 
			MessageBox.showToast(this, "请选择会员后，再选择收件人.");
		}else {
			Intent intent = new Intent(this,CustomerAddressSelectorActivity.class);
			intent.putExtra("@customerSysNo", cartOrder.CustomerSysNo);
			// The picked address comes back in onActivityResult under REQUEST_CUSTOMER_ADDRESS.
			this.startActivityForResult(intent, REQUEST_CUSTOMER_ADDRESS);
		}
	}
	
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled picker, change nothing.
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				case REQUEST_CUSTOMER_ADDRESS:
					CustomerAddress address = (CustomerAddress) data.getSerializableExtra("@customerAddress");
					// A null address clears receiveAddress but leaves the shown address text in
					// place.
					showCustomerAddress(address);
					break;
				case REQUEST_COUPON_VALID:
					SpCoupon coupon=(SpCoupon) data.getSerializableExtra("@spCoupon");
					spnCouponType.setText(coupon.CouponCode);
					cartOrder.CouponCode= coupon.CouponCode;
					// The coupon code is stored on cartOrder before the total is recomputed,
					// because the recompute request reads it from there.
					synShoppingCartTotalAount();
					break;
			}
		}
	}
	
	private void showCustomerAddress(CustomerAddress address) {
		// Clearing first keeps fields of a previous address from surviving when the new address
		// lacks them or is null.
		receiveAddress.clear();
		if(address != null){
			receiveAddress.Name = address.Name;
			receiveAddress.MobilePhoneNumber = address.MobilePhoneNumber;
			receiveAddress.AreaSysNo = address.AreaSysNo;
			// The address's area name list is what the district view shows.
			receiveAddress.AreaNameString = address.AreaNameList;
			receiveAddress.StreetAddress = address.StreetAddress;
			receiveAddress.ZipCode =  address.ZipCode;
			setCustomerAddressView(receiveAddress);
		}
	}
	
	private void setCustomerAddressView(SoReceiveAddress receiveAddress) {
		edtRecipientName.setText(receiveAddress.Name);
		edtMobileNumber.setText(receiveAddress.MobilePhoneNumber);
		txtDistrict.setText(receiveAddress.AreaNameString);
		edtAddress.setText(receiveAddress.StreetAddress);
		edtZipCode.setText(receiveAddress.ZipCode);
	}
	
	/***选择行政区**/
	public void onDistrictClick(View v) {
		districtDialog.show(new DistrictLevelDialog.OnItemCheckedClickListener() {
			@Override public void onItemClick(DialogInterface dialog, District[] dists, District dist, String fullName) {
				dialog.dismiss();
				
				txtDistrict.setText(fullName);
				// The district's code becomes the area number used by delivery-type lookup and by
				// the total recompute.
				receiveAddress.AreaSysNo=  dist.getCode();
				receiveAddress.AreaNameString = fullName;
				// Clearing both texts makes hasErrors refuse submission until delivery and payment
				// types are picked again for the new area.
				spnDeliveryType.setText(null);
				spnPaymentType.setText(null);
			}
		});
	}

	/***选择配送方式 **/
	public void onDeliveryTypeClick(View v) {
		int areaSysNo = receiveAddress.AreaSysNo;
		String streetAddress = edtAddress.getText().toString();
		// Delivery types are requested for the area kept in receiveAddress and the street address
		// as shown in edtAddress, whether selected or typed in.
		if(areaSysNo <= 0){
			MessageBox.showToast(this, "请选择行政区县后，再选择配送方式.");
		}else if(TextUtils.isEmpty(streetAddress)){
			MessageBox.showToast(this, "请输入详细地址，再选择配送方式.");
		}else{
			// The dialog loads delivery types for this area and street and calls back with the one
			// picked.
			deliveryTypeDialog.showDialog(areaSysNo ,streetAddress,
					new DeliveryTypeDialog.OnItemCheckedClickListener() {
				@Override public void onItemClick(Dialog dialog, LgDeliveryType type) {
					cartOrder.DeliveryTypeSysNo = type.SysNo;
					
					// The delivery type name may contain HTML, so it is rendered through
					// Html.fromHtml.
					spnDeliveryType.setText(Html.fromHtml(type.DeliveryTypeName));
					// The delivery type changes freight, so the cart total is fetched again with
					// the new type number.
					synShoppingCartTotalAount();
					// Payment types are listed per delivery type, so an earlier payment choice no
					// longer applies.
					spnPaymentType.setText(null);
				}});
		}
	}
	/**送货时间**/
	public void onDeliveryDateClick(View v) {
		// Choices come from the delivery_time array; the dialog opens with the first item checked.
		final CharSequence[] items = getResources().getTextArray(R.array.delivery_time);
		MessageBox.showSingleChoiceDialog(this, items, 0 ,new MessageBox.OnDialogClickListener() {
			@Override public void onDialogClick(DialogInterface dialog, int index) {
				spnDeliveryDate.setText(items[index]);
				// commitOrder later overwrites DeliveryTime with this same view text.
				cartOrder.DeliveryTime= items[index].toString();
			}});
	}
	
	public void onWhetherContactClick(View v) {
		final String[] itemNams= getResources().getStringArray(R.array.whether_contact);
		final int[] itemVals= getResources().getIntArray(R.array.whether_contact_value);
		// The dialog lists the whether_contact array, and its index selects from the matching
		// value array, so both arrays must have the same length and order.
		MessageBox.showSingleChoiceDialog(this, R.array.whether_contact,0, new MessageBox.OnDialogClickListener() {
			@Override public void onDialogClick(DialogInterface dialog, int index) {
				spanWhetherContact.setText(itemNams[index]);
				spanWhetherContact.setTag(itemVals[index]);
				cartOrder.ContactBeforeDelivery= itemVals[index];
			}});
	}
	/**支付方式**/
	public void onPaymentTypeClick(View v) {
		// A delivery type number of zero or less means none was picked, and payment types cannot
		// be requested without it.
		if(cartOrder.DeliveryTypeSysNo <= 0){
			MessageBox.showToast(this,"请选配送方式后，再选择支付方式.");
			return;
		}
		JsonCommand jsonCmd= JsonCommand.request(this, HytClientUrl.Order_GetPayTypeList);
		jsonCmd.setData(new BsPaymentType.Param( cartOrder.DeliveryTypeSysNo));
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<BsPaymentType>>>() {
			@Override public void onSuccess(HttpClientContext context, JsonResult<List<BsPaymentType>> result) {
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					final List<BsPaymentType> paymentTypes= result.Data;
					List<String> items= new ArrayList<String>();
					for(BsPaymentType paymentType : paymentTypes){
						// Prepaid types get the current payable amount appended to their label, so
						// the user sees the amount to collect when choosing.
						if(paymentType.PaymentType==BsPaymentType.PaymentType_预付){							
							items.add(paymentType.PaymentName + "--请确认收款￥" + txtAmountPayable.getText());
						}else{
							items.add(paymentType.PaymentName);
						}
						
					}
					// The dialog index is used directly on paymentTypes, so items must keep the
					// same order and count as the server list.
					MessageBox.showSingleChoiceDialog(ShoppingCartSettlementActivity.this, items.toArray(new String[0]), 0, new MessageBox.OnDialogClickListener() {
						@Override public void onDialogClick(DialogInterface dialog, int index) {
							BsPaymentType payType = paymentTypes.get(index);
							setPaymentTypeText(payType.SysNo, payType.PaymentName);
							// The card number panel follows the chosen type, which in turn decides
							// whether hasErrors asks for a card number.
							creditCardNumberPanel.setVisibility(payType.isRequiredCardNumber() ? View.VISIBLE : View.GONE);
						}});
				}
			}
		});
	}

	private void setPaymentTypeText(int sysNo, String paymentName) {
		// A number of zero or less clears the text, which hasErrors then treats as no payment type
		// chosen; the tag and cartOrder still receive the number.
		spnPaymentType.setText(sysNo <= 0 ? null : paymentName);
		spnPaymentType.setTag(sysNo);
		cartOrder.PayTypeSysNo= sysNo;
	}
	/**选择优惠券**/
	public void onCouponTypeClick(View v) {
		// The chosen coupon comes back in onActivityResult under REQUEST_COUPON_VALID.
		Intent intent=new Intent(this,CouponValidActivity.class);
		intent.putExtra("@customer", customer);
		startActivityForResult(intent, REQUEST_COUPON_VALID);
	}
	/**获取优惠券码**/
	private void showCouponType() {
		// Lists the coupons valid for the current cart in a dialog, but only after a recipient is
		// shown.
		if(TextUtils.isEmpty(edtRecipientName.getText())){
			MessageBox.showMessageDialog(this, "请输入收件人.");
			return;
		}
		
		// The base parameters come from ShoppingCartTemporaryActivity, with the customer number
		// added.
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", cartOrder.CustomerSysNo);
		JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Cart.GetCurrentCartValidCoupons);
		jsonCmd.setData(data);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<SpCoupon>>>() {
			@Override public void onSuccess(HttpClientContext context, JsonResult<List<SpCoupon>> result) {
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					final List<SpCoupon> spCouponList = result.Data;
					// A null or empty list shows a message instead of an empty choice dialog.
					if(spCouponList == null || spCouponList.isEmpty()){
						MessageBox.showMessageDialog(ShoppingCartSettlementActivity.this, "没有可使用优惠卷.");
					}else{
						MessageBox.showSingleChoiceDialog(ShoppingCartSettlementActivity.this, spCouponList, 0, new MessageBox.OnDialogClickListener() {
							@Override public void onDialogClick(DialogInterface dialog, int index) {
								SpCoupon coupon = spCouponList.get(index);
								spnCouponType.setText(coupon.CouponCode);
								cartOrder.CouponCode= coupon.CouponCode;
								synShoppingCartTotalAount();
							}});
					}
				}
			}
		});
	}

	/**发票类型**/
	public void onInvoiceTypeClick(View v) {
		// The invoice type list is requested without parameters.
		JsonCommand jsonCmd= JsonCommand.request(this, HytClientUrl.Order_GetInvoiceTypeList);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<FnInvoiceType>>>() {
			@Override public void onSuccess(HttpClientContext context, JsonResult<List<FnInvoiceType>> result) {
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					final List<FnInvoiceType> invoices= result.Data;
					// A "none" entry with number 0 is put at index 0 of the returned list, so
					// index 0 in the dialog always means no invoice.
					invoices.add(0, new FnInvoiceType(0, "无"));
					MessageBox.showSingleChoiceDialog(ShoppingCartSettlementActivity.this, invoices, 0, new MessageBox.OnDialogClickListener() {
						@Override public void onDialogClick(DialogInterface dialog, int which) {
							FnInvoiceType invoice= invoices.get(which);
							txtInvoiceType.setText(invoice.Name);
							txtInvoiceType.setTag(invoice.SysNo);
							cartOrder.Invoice.InvoiceTypeSysNo= invoice.SysNo;
							// Any index other than 0 is a real invoice type, for example index 2,
							// which makes title and remark required and marks both hints.
							hasFnInvoiceRequired = which !=0;
							String hint= hasFnInvoiceRequired ? "必填" : null;
							edtInvoiceTitle.setHint( hint );
							edtInvoiceRemark.setHint( hint );
						}
					});
				}
			}
		});
	}
	
	//*** 提交订单**
	public void onOrderConfirmClick(View v) {
		// hasErrors shows the first problem itself, so here only a clean form gets the
		// confirmation dialog, and the order is sent only after the user agrees.
		if(!hasErrors()){
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					commitOrder();
				}
			};
			MessageBox.showConfirmDialog(this, "您确定要提交订单吗?", listener);
		}
	}

	private void commitOrder() {
		// Free-text views are copied into the order only here, so edits made after a selection
		// still reach the server.
		receiveAddress.Name = edtRecipientName.getText().toString();
		receiveAddress.MobilePhoneNumber= edtMobileNumber.getText().toString();
		receiveAddress.StreetAddress = edtAddress.getText().toString();
		receiveAddress.ZipCode = edtZipCode.getText().toString();
		cartOrder.DeliveryRemarks = edtDeliveryRemark.getText().toString();
		cartOrder.DeliveryTime=  spnDeliveryDate.getText().toString();
		cartOrder.CustomerMessage= edtLeaveMessage.getText().toString();
		cartOrder.InternalRemarks= edtInternalRemark.getText().toString();
		cartOrder.CreditCardNumber= edtCreditCardNumber.getText().toString();
		cartOrder.VoucherNo= edtVoucherNo.getText().toString();
		
		FnInvoice invoice= cartOrder.Invoice;
		invoice.InvoiceTitle= edtInvoiceTitle.getText().toString();
		invoice.InvoiceRemarks= edtInvoiceRemark.getText().toString();
		// An empty invoice is sent as null, while the local invoice variable keeps the object for
		// the callbacks below.
		cartOrder.Invoice= invoice.isEmpty() ? null : invoice;
		
		//保存-合并购物车为订单数据
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("receiveAddress", receiveAddress);
		// The server receives the address and the order under these two keys, next to the base
		// parameters.
		data.put("order",cartOrder);
		JsonCommand jsonCmd= JsonCommand.request(this, HytClientUrl.Cart.CreatedOrder);
		jsonCmd.setData(data);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<AppSoOrder>>() {
			// The invoice is put back once the order is answered or failed, so that a next submit
			// or invoice type finds it.
			@Override public void onError(HttpClientContext cctx, Throwable e) { cartOrder.Invoice= invoice; }
			@Override public void onSuccess(HttpClientContext context, JsonResult<AppSoOrder> result) {
				cartOrder.Invoice= invoice;
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					// The created order is stored under the AppSoOrder key for the confirmation
					// screen to read.
					getApplicationContext().setAttribute(AppSoOrder, result.Data);//存储上一步对象
					startActivity(new Intent(ShoppingCartSettlementActivity.this, OrderSettlementConfirmActivity.class));
					// Finishing keeps the back button from returning to a cart that has already
					// been turned into an order.
					ShoppingCartSettlementActivity.this.finish();
				}
			}
		});
	}

	
	/**
	 * Fetches the cart again with the current customer, area, delivery type and coupon; choices
	 * not yet made go out as their unset values.
	 */
	protected void synShoppingCartTotalAount() {
		GetShoppingCartRequest request= new GetShoppingCartRequest();
		request.customerSysNo=cartOrder.CustomerSysNo;
		request.areaSysNo= receiveAddress.AreaSysNo;
		request.deliveryTypeSysNo=cartOrder.DeliveryTypeSysNo;
		request.couponCode= cartOrder.CouponCode;
		
		JsonCommand productCmd= JsonCommand.request(this, HytClientUrl.Cart.GetShoppingCart);
		productCmd.setData(request);
		productCmd.setProgressMessage("正在加载购物车,请稍后...");
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
				if(JsonResult.isValid(ShoppingCartSettlementActivity.this, result)){
					setSettlementAmount(result);
				}
			}
		});
	}

	/**
	 * Shows the payable amount and its breakdown, each value rounded to two decimals by
	 * NumberUtils.roundString.
	 */
	private void setSettlementAmount(JsonResult<CrShoppingCart> result) {
		//应付总金额
		txtAmountPayable.setText(NumberUtils.roundString(result.Data.SettlementAmount, 2));
		
		CrShoppingCart cart= result.Data;
		// The order_settlement string gets four values in this order: product amount, freight,
		// coupon amount and discount.
		txtSettlementDetail.setText(getString(R.string.order_settlement,
				NumberUtils.roundString(cart.ProductAmount, 2),
				NumberUtils.roundString(cart.FreightAmount, 2),
				NumberUtils.roundString( cart.CouponAmount, 2),
				NumberUtils.roundString(  cart.getDiscountAmount(), 2)
				));
	}

	/**
	 * Starts as true and becomes false only when every check passes. Checks run in order and only
	 * the first failure is shown; for example, with a recipient but an empty phone number, the
	 * phone message appears and true is returned.
	 */
	private boolean hasErrors() {
		boolean errors= true;
		if(TextUtils.isEmpty(edtRecipientName.getText())){
			MessageBox.showMessageDialog(this, "请输入收件人.");
		}else if(TextUtils.isEmpty(edtMobileNumber.getText())){
			MessageBox.showMessageDialog(this, "请输入手机号.");
		}else if(TextUtils.isEmpty(txtDistrict.getText())){
			MessageBox.showMessageDialog(this, "请选择行政区县.");
		}else if(TextUtils.isEmpty(edtAddress.getText())){
			MessageBox.showMessageDialog(this, "请输入详细地址.");
		}else if(TextUtils.isEmpty(spnDeliveryType.getText())){
			MessageBox.showMessageDialog(this, "请选择配送方式");
		}else if(TextUtils.isEmpty(spnPaymentType.getText())){
			MessageBox.showMessageDialog(this, "请选择支付方式");
		}else if(creditCardNumberPanel.isShown() && TextUtils.isEmpty(edtCreditCardNumber.getText())){
			MessageBox.showMessageDialog(this, "请输入银行卡号");
		}else if(hasFnInvoiceRequired){
			//当选择发票类型:有
			//[发票抬头]/[发票备注]必填入
			String invoiceTitle= edtInvoiceTitle.getText().toString();
			String invoiceRemark= edtInvoiceRemark.getText().toString();
			if(TextUtils.isEmpty(invoiceTitle)){
				MessageBox.showMessageDialog(this, "请输入发票抬头");
			}else if(TextUtils.isEmpty(invoiceRemark)){
				MessageBox.showMessageDialog(this, "请输入发票备注");
			}else{
				errors=false;
			}
		}else{
			errors=false;
		}
		return errors;
	}
	/**
	 * Key under which commitOrder stores the created order; in setAttribute the simple name refers
	 * to this field, not to the AppSoOrder type.
	 */
	public static final String AppSoOrder= "com.syrazo.hytwms.app.orde.OrderCreateActivity.AppSoOrder";
	
}
