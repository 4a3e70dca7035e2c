/*
 * Finds customers by keyword and opens BindingVouchersActivity for the one chosen. A search fills
 * CustomerAdapter from the server reply, and each row's button passes its Customer to sendResult.
 * UserAddDialog registers new customers, and its item callback replaces the list with the newly
 * registered customer. It also puts that customer's phone number into the keyword field.
 */
package com.syrazo.hytwms.app.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.customer.UserAddDialog;
import com.syrazo.hytwms.app.customer.UserDialog;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.MessageBox;

import java.util.HashMap;
import java.util.List;

public class CustomerQueryActivity extends LogisticsActivity {
	NavBarView navbarView;
	EditText edtKeywork;
	Button btnSearch;
	ListView lstCustomer;

	CustomerAdapter customerAdapter;
	UserAddDialog userAddDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_query);

		// Registers the listener before any show(), so a customer picked or added in the dialog
		// always reaches userItemClick.
		userAddDialog = new UserAddDialog(this);
		userAddDialog.setUserItemClickListener(userItemClick);

		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		edtKeywork = (EditText) findViewById(R.id.edt_keywork);
		lstCustomer = (ListView) findViewById(R.id.lst_customer);

		customerAdapter = new CustomerAdapter(this);
		lstCustomer.setAdapter(customerAdapter);
	}

	public void onRegisterClick(View v) {
		userAddDialog.show();
	}

	/**
	 * An empty keyword only shows a toast and sends no request. Otherwise the keyword is posted as
	 * "keyword" to the search URL.
	 */
	public void onSearchCustomerClick(View v) {
		String keyword = edtKeywork.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			MessageBox.showToast(this, "请输入搜索信息");
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("keyword", keyword);
			JsonCommand cmd = JsonCommand.request(this, HytClientUrl.Member_SearchCustomer);
			cmd.setData(params);
			cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<Customer>>>() {
				@Override
				public void onSuccess(HttpClientContext cctx, JsonResult<List<Customer>> result) {
					if (JsonResult.isValid(CustomerQueryActivity.this, result)) {
						// Clears before checking the data, so a search with no matches empties the
						// old results as well as showing the not-found toast. A reply rejected by
						// isValid leaves the previous results.
						customerAdapter.clear();
						List<Customer> customerList = result.Data;
						if (customerList == null || customerList.isEmpty()) {
							MessageBox.showToast(CustomerQueryActivity.this, "未找到相关会员.");
						} else {
							customerAdapter.addAll(customerList);
						}
					}
				}
			});
		}
	}

	/** 点击搜到的客户 ，跳转到 绑卡页面 */
	public void sendResult(Customer customer) {
		Intent intent = new Intent(this, BindingVouchersActivity.class);
		// The "@customer" key must match the one BindingVouchersActivity reads in onCreate, or
		// that screen has no customer to load.
		intent.putExtra("@customer", customer);
		startActivity(intent);
	}

	public class CustomerAdapter extends BaseListAdapter<Customer> {
		private LayoutInflater inflater;

		public CustomerAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Customer customer = getItem(position);
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.customer_query_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
				holder.txtCall = (TextView) convertView.findViewById(R.id.txtCall);
				holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			bindView(holder, customer);
			return convertView;
		}

		private void bindView(ViewHolder holder, final Customer customer) {
			holder.txtName.setText(customer.Name);
			holder.txtCall.setText(customer.MobilePhoneNumber);
			// The listener is replaced on every bind so a recycled row's button opens the customer
			// now shown rather than an earlier one.
			holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendResult(customer);
				}

			});
		}

		class ViewHolder {
			TextView txtName;
			TextView txtCall;
			Button btnAdd;
		}
	}

	/** 客户点击 的点击事件 */
	private UserDialog.OnUserItemClickListener userItemClick = new UserDialog.OnUserItemClickListener() {
		@Override
		public void onItemClick(DialogInterface dialog, Customer customer) {
			// Dismisses the dialog before updating the screen.
			dialog.dismiss();
			// 用户注册完后，显示在列表中
			edtKeywork.setText(customer.MobilePhoneNumber);
			// Shows only the new customer rather than merging with earlier search results.
			// Searching again by the phone number placed in the keyword field gives the server's
			// view of the same customer.
			customerAdapter.clear();
			customerAdapter.add(customer);
		}
	};
}
