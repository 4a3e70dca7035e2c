/*
 * Collects a new delivery address for the customer whose number arrives in "@customerSysNo" and
 * saves it on the server. The district dialog fills both the shown area name and
 * address.AreaSysNo. On confirm, hasErrors checks the required fields, the form text is copied
 * into address, and the address is posted to the create URL. A valid reply returns that same local
 * address in "@customerAddress" with RESULT_OK.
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
import com.syrazo.hytwms.entity.customer.CustomerAddress;
import com.syrazo.hytwms.entity.order.AppSoOrder;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

public class CustomerAddressAddActivity extends LogisticsActivity {

    NavBarView navbarView;
    TextView edtRecipientName;
    EditText edtMobileNumber;

    TextView txtDistrict;
    EditText edtAddress;
    EditText edtZipCode;
    DistrictLevelDialog districtDialog;

    /**
     * This object is built up in two stages: AreaSysNo is set when a district is picked, and the
     * text fields are set at confirm time.
     */
    CustomerAddress address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        address = new CustomerAddress();
        Intent intent = getIntent();
        // Without the extra, the customer number defaults to 0.
        address.CustomerSysNo = intent.getIntExtra("@customerSysNo", 0);
    }

    private void initViews() {
        setContentView(R.layout.custom_address_add);
        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);

        edtRecipientName = (TextView) findViewById(R.id.edtRecipientName);
        edtMobileNumber = (EditText) findViewById(R.id.edtMobileNumber);

        txtDistrict = (TextView) findViewById(R.id.txtDistrict);
        edtAddress = (EditText) findViewById(R.id.edtAddress);
        edtZipCode = (EditText) findViewById(R.id.edtZipCode);

        districtDialog = new DistrictLevelDialog(this);
        txtDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDistrictClick(v);
            }
        });
    }

    public void onDistrictClick(View v) {
        districtDialog.show(new DistrictLevelDialog.OnItemCheckedClickListener() {
            @Override
            public void onItemClick(DialogInterface dialog, District[] dists, District dist,
                                    String name) {
                dialog.dismiss();
                txtDistrict.setText(name);
                // Only the district's code is stored here. Its display name stays in txtDistrict
                // and is saved as AreaNameList at confirm time.
                address.AreaSysNo = dist.getCode();
            }
        });
    }

    public void onAddressConfirmClick(View v) {
        // Nothing is sent while a required field is empty.
        if (hasErrors()) return;
        address.Name = edtRecipientName.getText().toString();
        address.MobilePhoneNumber = edtMobileNumber.getText().toString();
        // The displayed district name is what gets stored as the area name list.
        address.AreaNameList = txtDistrict.getText().toString();
        address.StreetAddress = edtAddress.getText().toString();
        address.ZipCode = edtZipCode.getText().toString();

        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Member_ReceiveAddressCreate);
        jsonCmd.setData(address);
        // The reply is typed as AppSoOrder, but only its validity is checked. The address handed
        // back is the locally built one, so nothing from the server's reply is copied into it.
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<AppSoOrder>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<AppSoOrder> result) {
                if (!JsonResult.isValid(CustomerAddressAddActivity.this, result)) return;
                setResult();
            }
        });
    }

    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra("@customerAddress", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Fields are checked in order, and only the first empty one gets a message; the zip code is
     * not checked. For example, with a name entered and the mobile number empty, the mobile prompt
     * shows and the method returns true. hasError starts true, so it turns false only when every
     * check passes.
     */
    private boolean hasErrors() {
        boolean hasError = true;
        if (TextUtils.isEmpty(edtRecipientName.getText()))
            MessageBox.showMessageDialog(this, "请输入收件人.");
        else if (TextUtils.isEmpty(edtMobileNumber.getText()))
            MessageBox.showMessageDialog(this, "请输入手机号.");
        else if (TextUtils.isEmpty(txtDistrict.getText()))
            MessageBox.showMessageDialog(this, "请选择行政区县.");
        else if (TextUtils.isEmpty(edtAddress.getText()))
            MessageBox.showMessageDialog(this, "请输入详细地址.");
        else
            hasError = false;
        return hasError;
    }
}
