/*
 * Dialog for entering a new customer and creating it on the server. The district is chosen through
 * a separate district picker. The picker's listener closes it, keeps the last district and shows
 * the full area path. On submit the fields are checked in order, and a new Customer is built from
 * the fields and the kept district and posted. When the server's reply is valid, the returned
 * number is stored in the customer, which is then passed to the registered listener. The dialog
 * does not close itself after a submit.
 */
package com.syrazo.hytwms.app.customer;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.ctrl.DistrictLevelDialog;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.District;
import com.syrazo.hytwms.entity.customer.Customer;
import com.alrevia.android.util.MessageBox;
import com.alrevia.android.util.SIMCardUtils;

public class UserAddDialog extends UserDialog implements View.OnClickListener {
    public static final int REQ_DISTRICT = 1;

    private Context context;
    private Customer customer;
    /**
     * Last district picked; its code and name go into the customer on submit.
     */
    private District district;

    private EditText edtName;
    private EditText edtCall;
    private TextView txtDistrict;
    private EditText edtAddr;
    private EditText edtZipCode;
    private Button btnUserAdd;

    private DistrictLevelDialog distDialog;
    private OnUserItemClickListener itemClickListener;

    public UserAddDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_user_add);

        // Created in onCreate together with the click handlers, so the picker exists before any
        // tap can open it.
        distDialog = new DistrictLevelDialog(context);

        edtName = (EditText) findViewById(R.id.edtName);
        edtCall = (EditText) findViewById(R.id.edtCall);
        txtDistrict = (TextView) findViewById(R.id.txtDistrict);
        edtAddr = (EditText) findViewById(R.id.edtAddr);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);
        btnUserAdd = (Button) findViewById(R.id.btnUserAdd);

        txtDistrict.setOnClickListener(this);
        btnUserAdd.setOnClickListener(this);
        distDialog.setItemCheckedClickListener(new DistrictLevelDialog.OnItemCheckedClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, District[] selList, District district, String area) {
                // Dismissing the picker also resets its level and path, so reopening it starts
                // from the top again.
                dialog.dismiss();
                UserAddDialog.this.district = district;
                // The shown text is the whole path, while only the last district is kept for its
                // code and name.
                UserAddDialog.this.txtDistrict.setText(area);
            }
        });
    }

    public void setUserItemClickListener(OnUserItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDistrict:
                showDistrictDlg();
                break;
            case R.id.btnUserAdd:
                submitCustomer();
                break;
        }
    }

    private void showDistrictDlg() {
        distDialog.show();
    }

    private void submitCustomer() {
        if (checkCustomer()) {
            // Each submit sends a new customer, so one handed on earlier is not changed.
            customer = new Customer();
            customer.Name = edtName.getText().toString();
            customer.MobilePhoneNumber = edtCall.getText().toString();
            customer.AreaSysNo = district.getCode();
            customer.AreaName = district.getName();
            customer.StreetAddress = edtAddr.getText().toString();
            customer.ZipCode = edtZipCode.getText().toString();

            JsonCommand custCmd = JsonCommand.request(context, HytClientUrl.Member_CreateCustomer);
            custCmd.setData(customer);
            custCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Integer>>() {
                // The reply's data is taken as the new customer's number. An invalid reply passes
                // nothing to the listener and leaves the form as entered.
                public void onSuccess(HttpClientContext cctx, JsonResult<Integer> result) {
                    if (JsonResult.isValid(context, result)) {
                        customer.SysNo = result.Data;

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(UserAddDialog.this, customer);
                        }
                    }
                }
            });
        }
    }

    private boolean checkCustomer() {
        String name = edtName.getText().toString();
        String call = edtCall.getText().toString();
        // This local shadows the district field; the check uses the shown area text, which the
        // picker's listener sets together with that field.
        String district = txtDistrict.getText().toString();
        String addr = edtAddr.getText().toString();

        // Checks stop at the first failure and show one message. For example, a 10-digit phone
        // fails the length check before the phone-number pattern is tried. The zip code is not
        // checked.
        boolean valid = false;
        if (TextUtils.isEmpty(name)) {
            MessageBox.showToast(context, "请输入客户姓名");
        } else if (TextUtils.isEmpty(call)) {
            MessageBox.showToast(context, "请输入手机号码");
        } else if (call.length() != 11) {
            MessageBox.showToast(context, "手机号码为11位数字");
        } else if (!SIMCardUtils.isMobilePhone(call)) {
            MessageBox.showToast(context, "手机号码输入错误");
        } else if (TextUtils.isEmpty(district)) {
            MessageBox.showToast(context, "请选择行政区县");
        } else if (TextUtils.isEmpty(addr)) {
            MessageBox.showToast(context, "请输入详细地址");
        } else {
            valid = true;
        }

        return valid;
    }
}
