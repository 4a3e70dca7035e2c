/*
 * Lets the user pick one of a customer's saved addresses, or create a new one, and returns the
 * choice to the caller. The customer number comes from "@customerSysNo"; the address list is
 * requested once in onCreate and added to AddressAdapter. A row's add button, or an OK return from
 * CustomerAddressAddActivity, both end in sendResult. sendResult sets RESULT_OK with
 * "@customerAddress" and finishes.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.customer.CustomerAddress;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;

public class CustomerAddressSelectorActivity extends LogisticsActivity {

    NavBarView navbarView;

    ListView lstAddress;
    AddressAdapter addressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_address_selector);
        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);

        lstAddress = (ListView) findViewById(R.id.lst_address);
        addressAdapter = new AddressAdapter(this);
        lstAddress.setAdapter(addressAdapter);
        // The list is loaded once per activity instance; nothing here reloads it.
        initAddressListView(getIntent());
    }

    private void initAddressListView(Intent intent) {
        // The number is read from the launching intent and defaults to 0 when absent.
        int customerSysNo = getIntentCustomerSysNo();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("customerSysNo", customerSysNo);
        JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Member_GetCustomerAddressList);
        jsonCmd.setData(params);
        jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<CustomerAddress>>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<List<CustomerAddress>> result) {
                if (!JsonResult.isValid(CustomerAddressSelectorActivity.this, result)) return;
                // Rows are appended without clearing, which is fine because this runs only once
                // from onCreate.
                addressAdapter.addAll(result.Data);
            }
        });
    }

    public void onCreateAddressClick(View v) {
        int customerSysNo = getIntentCustomerSysNo();

        Intent intent = new Intent(this, CustomerAddressAddActivity.class);
        // The same customer number is forwarded, so the new address is created for this customer.
        intent.putExtra("@customerSysNo", customerSysNo);
        // Request code 1 is the one onActivityResult matches for the address-creation screen.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled creation leaves the selector open with its list unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 1: {
                // A newly created address is passed straight back to this screen's own caller, so
                // creating an address also selects it.
                CustomerAddress address = (CustomerAddress) data.getSerializableExtra("@customerAddress");
                showCustomerAddress(address);
            }
            break;
        }
    }

    private void showCustomerAddress(CustomerAddress address) {
        sendResult(address);
    }

    private int getIntentCustomerSysNo() {

        return getIntent().getIntExtra("@customerSysNo", 0);
    }

    /**
     * Both row buttons and the creation result end here, so every successful path returns the same
     * extra key.
     */
    public void sendResult(CustomerAddress address) {
        Intent intent = new Intent();
        intent.putExtra("@customerAddress", address);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Row views are cached with a ViewHolder tag, so each inflated row is looked up only once.
     */
    public class AddressAdapter extends BaseListAdapter<CustomerAddress> {

        private LayoutInflater inflater;

        public AddressAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CustomerAddress address = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.customer_address_selector_item, null);
                holder = new ViewHolder();
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtCall = (TextView) convertView.findViewById(R.id.txtCall);
                holder.txtAreaNameList = (TextView) convertView.findViewById(R.id.txtAreaNameList);
                holder.txtStreetAddress = (TextView) convertView.findViewById(R.id.txtStreetAddress);
                holder.txtZipCode = (TextView) convertView.findViewById(R.id.txtZipCode);
                holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is rebound on every call, because a recycled view still shows the previous
            // address.
            bindView(holder, address);
            return convertView;
        }

        class ViewHolder {
            TextView txtName;
            TextView txtCall;
            TextView txtAreaNameList;
            TextView txtStreetAddress;
            TextView txtZipCode;
            Button btnAdd;
        }

        private void bindView(ViewHolder holder, final CustomerAddress address) {
            holder.txtName.setText(address.Name);
            holder.txtCall.setText(address.MobilePhoneNumber);
            holder.txtAreaNameList.setText(address.AreaNameList);
            holder.txtStreetAddress.setText(address.StreetAddress);
            holder.txtZipCode.setText(address.ZipCode);

            // The listener is replaced on each bind, so it captures the address now shown in the
            // row.
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendResult(address);
                }
            });
        }
    }
}
