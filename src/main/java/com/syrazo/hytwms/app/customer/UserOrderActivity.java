/*
 * Screen where an order's customer is chosen before going on to a repair order or a cart. An
 * existing customer comes from the search dialog and a new one from the add dialog. Both report
 * through one listener, which closes the dialog, stores and shows the customer, and loads that
 * customer's saved addresses into a spinner. Choosing an address copies its area and street into
 * the stored customer. The next button requires a customer, then uses an intent extra to choose
 * the following screen, resets the shopping cart and hands it the customer.
 */
package com.syrazo.hytwms.app.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
import com.syrazo.hytwms.app.repl.RepairOrderSelectorActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.customer.CustomerAddress;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

import java.util.HashMap;
import java.util.List;

public class UserOrderActivity extends LogisticsActivity implements
		View.OnClickListener {

	private NavBarView navbarView;
	private UserSelectorDialog userSearchDlg;
	private UserAddDialog userAddDlg;

	private TextView textName;
	private TextView textCall;
	private Spinner spnAddress;

	// Model
	private ArrayAdapter<CustomerAddress> addressAdapter;
	/**
	 * Null until a dialog reports a customer; checkCustomer blocks going on while it is null.
	 */
	Customer customer;

	/**
	 * Shared by both dialogs, so a searched and a newly created customer are handled the same way.
	 */
	private UserDialog.OnUserItemClickListener userItemClick = new UserDialog.OnUserItemClickListener() {

		public void onItemClick(DialogInterface dialog, Customer cust) {
			dialog.dismiss();
			customer = cust;
			textName.setText(cust.Name);
			textCall.setText(cust.MobilePhoneNumber);

			// 显示并绑定地址
			showCustomerAddress(cust);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_order);

		userSearchDlg = new UserSelectorDialog(this);
		userSearchDlg.setUserItemClickListener(userItemClick);

		userAddDlg = new UserAddDialog(this);
		userAddDlg.setUserItemClickListener(userItemClick);

		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		// 按钮绑定
		findViewById(R.id.btnUserOld).setOnClickListener(this);
		findViewById(R.id.btnUserNew).setOnClickListener(this);
		findViewById(R.id.btnNext).setOnClickListener(this);

		// 客户信息列表
		textName = (TextView) findViewById(R.id.textName);
		textCall = (TextView) findViewById(R.id.textCall);
		spnAddress = (Spinner) findViewById(R.id.spnAddress);
		addressAdapter = new ArrayAdapter<CustomerAddress>(this,
				android.R.layout.simple_spinner_item);
		addressAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnAddress.setAdapter(addressAdapter);
		spnAddress.setPrompt("请选择常用地址");
		spnAddress
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Overwrites the customer's area and street with the chosen address. The
						// spinner only has entries after a customer is set, so customer is not
						// null here.
						CustomerAddress addr = (CustomerAddress) spnAddress
								.getSelectedItem();
						customer.AreaSysNo = addr.AreaSysNo;
						customer.AreaName = addr.AreaNameList;
						customer.StreetAddress = addr.StreetAddress;
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnUserOld:
			userSearchDlg.show();
			break;
		case R.id.btnUserNew:
			userAddDlg.show();
			break;
		case R.id.btnNext:
			if (checkCustomer()) {
				startOrderActivity();
			}
			break;
		}
	}

	private void startOrderActivity() {
		// The extra is keyed by this class's name and holds the id of the button that led here. It
		// defaults to 0, which matches no case, so then nothing starts.
		int resId = getIntent().getIntExtra(UserOrderActivity.class.getName(),
				0);
		switch (resId) {
		case R.id.btn_replorder:
			// reset runs before setCustomer so the reset cannot discard the customer just chosen.
			ShoppingCart.reset();
			ShoppingCart.setCustomer(customer);
			startActivity(new Intent(UserOrderActivity.this,
					RepairOrderSelectorActivity.class));
			break;
		case R.id.btn_downorder:
			ShoppingCart.reset();
			ShoppingCart.setCustomer(customer);
			startActivity(new Intent(UserOrderActivity.this,
					ShoppingCartActivity.class));
			break;
		}
	}

	private boolean checkCustomer() {
		boolean valid = true;
		if (customer == null) {
			valid = false;
			MessageBox.showToast(this, "请指定新会员或老会员.");
		}
		return valid;
	}

	private void showCustomerAddress(Customer cust) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// SysNo comes from the search result or from the number the add dialog stored after
		// creation.
		params.put("customerSysNo", cust.SysNo);

		JsonCommand jsonCmd = JsonCommand.request(this,
				HytClientUrl.Member_GetCustomerAddressList);
		jsonCmd.setData(params);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<CustomerAddress>>>() {
			public void onSuccess(HttpClientContext context,
					JsonResult<List<CustomerAddress>> result) {
				if (JsonResult.isValid(UserOrderActivity.this, result)) {
					// Replaces the previous customer's addresses; an invalid reply leaves the old
					// list in place.
					addressAdapter.clear();
					for (CustomerAddress addr : result.Data) {
						addressAdapter.add(addr);
					}
				}
			}
		});
	}
}
