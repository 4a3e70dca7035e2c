/*
 * Form for a delivery address: recipient, mobile number, district, street address and zip code.
 * The district is not typed; it is picked in a DistrictLevelDialog that opens when its text is
 * tapped. The pick sets the text, stores the district code in the shared SoReceiveAddress and
 * informs an optional listener. getReceiveAddress copies the typed fields into that same object,
 * setReceiveAddress fills the form from a Customer, and hasErrors checks the required fields.
 */
package com.syrazo.hytwms.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.entity.comm.District;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.alrevia.android.util.MessageBox;

/** 订单收货地址输入视图 */
public class OrderAddressView extends FrameLayout implements View.OnClickListener {

	private Context mContext;

	EditText edtRecipientName; // 收件人
	EditText edtMobileNumber; // 手机号
	TextView txtDistrict; // 行政区县
	EditText edtAddress; // 详细地址
	EditText edtZipCode; // 邮编

	private DistrictLevelDialog districtDlg;

	/**
	 * One instance per view: its AreaSysNo comes from the district dialog or from
	 * setReceiveAddress, and its other fields come from getReceiveAddress.
	 */
	SoReceiveAddress receiveAddress; // 收货地址

	OnDistrictClickListener onDistrictClickListener;

	public interface OnDistrictClickListener {
		void OnDistrictClick(View v, String DistrictName, int districtCode);
	}

	public OrderAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.addView(LayoutInflater.from(context).inflate(R.layout.order_address, null));
		districtDlg = new DistrictLevelDialog(context);
		receiveAddress = new SoReceiveAddress();

		findViews();
		txtDistrict.setOnClickListener(this);

		// 设置地址四级县级变更监听器
		districtDlg.setItemCheckedClickListener(new DistrictLevelDialog.OnItemCheckedClickListener() {

			@Override
			public void onItemClick(DialogInterface dialog, District[] dists, District dist, String name) {
				// The chosen district's code is stored right away, because getReceiveAddress does
				// not read the district text.
				dialog.dismiss();
				txtDistrict.setText(name);
				receiveAddress.AreaSysNo = dist.getCode();

				if (onDistrictClickListener != null) {
					onDistrictClickListener.OnDistrictClick(OrderAddressView.this, dist.getName(), dist.getCode());
				}

			}
		});
	}

	public void setOnDistrictClickListener(OnDistrictClickListener l) {
		this.onDistrictClickListener = l;
	}

	/** 初始化控件对象 */
	private void findViews() {

		edtRecipientName = (EditText) findViewById(R.id.edtRecipientName);
		edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);
		txtDistrict = (TextView) findViewById(R.id.txtDistrict);
		edtAddress = (EditText) findViewById(R.id.edtAddress);
		edtZipCode = (EditText) findViewById(R.id.edtZipCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtDistrict:
			districtDlg.show(); // 显示地址县级选择对话框
			break;

		default:
			break;
		}
	}

	/** 构造收货地址对象 */
	public SoReceiveAddress getReceiveAddress() {
		// Returns the same object on every call, so a caller holding an earlier result sees these
		// fields overwritten; AreaSysNo keeps whatever value was set last.
		receiveAddress.Name = edtRecipientName.getText().toString();
		receiveAddress.MobilePhoneNumber = edtMobileNumber.getText().toString();
		receiveAddress.StreetAddress = edtAddress.getText().toString();
		receiveAddress.ZipCode = edtZipCode.getText().toString();

		return receiveAddress;
	}

	/** 返回输入的详细地址 */
	public String getAddress() {
		return edtAddress.getText().toString();
	}

	/**
	 * 设置收货地址视图
	 * 
	 * @param addr
	 *            客户收货地址对象
	 */
	public void setReceiveAddress(Customer addr) {

		receiveAddress.AreaSysNo = addr.AreaSysNo;
		edtRecipientName.setText(addr.Name);
		edtMobileNumber.setText(addr.MobilePhoneNumber);
		txtDistrict.setText(addr.AreaName);
		edtAddress.setText(addr.StreetAddress);
		edtZipCode.setText(addr.ZipCode);
		// The listener fires here too, so a district filled in from a saved address is reported
		// the same way as one picked in the dialog.
		if (onDistrictClickListener != null) {
			onDistrictClickListener.OnDistrictClick(OrderAddressView.this, addr.AreaName, addr.AreaSysNo);
		}

	}
	
	/** 检查框中状态是否有效 */
	public boolean hasErrors() {
		// Fields are checked in form order, and only the first empty one is reported; the zip code
		// is not required. For example, with the name filled in and the mobile number empty, only
		// the mobile message is shown and the method returns true.
		if (TextUtils.isEmpty(edtRecipientName.getText())) {
			MessageBox.showMessageDialog(mContext, "请输入收件人.");
			return true;
		} else if (TextUtils.isEmpty(edtMobileNumber.getText())) {
			MessageBox.showMessageDialog(mContext, "请输入手机号.");
			return true;
		} else if (TextUtils.isEmpty(txtDistrict.getText())) {
			MessageBox.showMessageDialog(mContext, "请选择行政区县.");
			return true;
		} else if (TextUtils.isEmpty(edtAddress.getText())) {
			MessageBox.showMessageDialog(mContext, "请输入详细地址.");
			return true;
		} else {
			return false;
		}
	}
}
