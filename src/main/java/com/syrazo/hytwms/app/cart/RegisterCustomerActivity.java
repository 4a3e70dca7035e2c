/*
 * Collects a new customer's name, mobile number, district, street address and zip code, creates
 * the customer on the server and returns it to the caller. The district is chosen in
 * DistrictLevelDialog and copied into the district field. On save the form is validated, copied
 * into the customer field and posted. The server's new number then becomes customer.SysNo before
 * the customer is sent back with RESULT_OK.
 */
package com.syrazo.hytwms.app.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.District;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

/**
 * 注册用户页面
 * 
 * 
 */
public class RegisterCustomerActivity extends LogisticsActivity
{
	private NavBarView navbarView;
	private EditText edtName;
	private EditText edtCall;
	private TextView txtDistrict;
	private EditText edtAddr;
	private EditText edtZipCode;
	private DistrictLevelDialog districtDialog;
	/**
	 * One instance is reused across picks: each dialog choice overwrites it through setDistrict,
	 * and save reads its code and name.
	 */
	private District district;
	private Customer customer;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.customer_register);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		edtName = (EditText) findViewById(R.id.edtName);
		edtCall = (EditText) findViewById(R.id.edtCall);
		txtDistrict = (TextView) findViewById(R.id.txtDistrict);
		edtAddr = (EditText) findViewById(R.id.edtAddr);
		edtZipCode = (EditText) findViewById(R.id.edtZipCode);

		txtDistrict.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onDistrictClick(v);
			}
		});
		districtDialog = new DistrictLevelDialog(this);
		district = new District();

		customer = new Customer();
	}

	public void onDistrictClick(View v)
	{
		districtDialog.show(new DistrictLevelDialog.OnItemCheckedClickListener()
		{
			@Override
			public void onItemClick(DialogInterface dialog, District[] dists, District dist, String name)
			{
				dialog.dismiss();
				district.setDistrict(dist);

				txtDistrict.setText(name);
			}
		});
	}

	/**
	 * 保存用户信息
	 */
	public void onCustomerSaveClick(View v)
	{
		// Only the mobile number is validated; the other fields are sent as typed, even when they
		// are empty.
		if (checkCustomer())
		{
			// 姓名：
			customer.Name = edtName.getText().toString();
			// 手机号码：
			customer.MobilePhoneNumber = edtCall.getText().toString();
			// 所在区域
			customer.AreaSysNo = district.getCode();
			customer.AreaName = district.getName();

			// 详细地址：
			customer.StreetAddress = edtAddr.getText().toString();
			// 邮编：
			customer.ZipCode = edtZipCode.getText().toString();

			JsonCommand custCmd = JsonCommand
					.request(this, HytClientUrl.Member_CreateCustomer);
			custCmd.setData(customer);
			custCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Integer>>()
			{

				@Override
				public void onSuccess(HttpClientContext cctx, JsonResult<Integer> result)
				{
					if (JsonResult.isValid(RegisterCustomerActivity.this, result))
					{
						// 客户编号
						customer.SysNo = result.Data.intValue();
						sendResult(customer);
					}
				}
			});
		}
	}

	public void sendResult(Customer customer)
	{
		Intent intent = new Intent();
		intent.putExtra("@customer", customer);

		setResult(RESULT_OK, intent);
		finish();
	}

	private boolean checkCustomer()
	{
		// Checks the text length only. An empty field shows the first toast, a 10-character entry
		// shows the second, and any 11-character text passes.
		String call = edtCall.getText().toString();
		if (TextUtils.isEmpty(call))
		{
			MessageBox.showToast(this, "请输入手机号码");
		}
		else if (call.length() != 11)
		{
			MessageBox.showToast(this, "手机号码为11位数字");
		}
		else
			return true;

		return false;
	}
}
