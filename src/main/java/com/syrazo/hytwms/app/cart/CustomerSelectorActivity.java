/*
 * Lets the user find a customer by keyword and hand the chosen one on to the settlement screen. A
 * search sends the typed keyword to the customer-search endpoint. On a valid reply it replaces the
 * adapter's contents with the returned customers. Registering a customer through a child screen
 * instead fills the list with just that customer. Each row's add button calls sendResult, which
 * starts ShoppingCartSettlementActivity with the customer under the "@customer" extra. The adapter
 * is created in onCreate, and both the search callback and onActivityResult rely on it already
 * existing.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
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

public class CustomerSelectorActivity extends LogisticsActivity {
	
	/**
	 * Request code that lets onActivityResult tell the registration screen's reply apart from any
	 * other.
	 */
	public static final int REQUEST_REGISTER_CUSTOMER = 100;
	
	NavBarView navbarView;
	/**
	 * Keyword input. Its text drives the search, and it is overwritten with a newly registered
	 * customer's mobile number.
	 */
	EditText edtKeywork;
	Button btnSearch;
	ListView lstCustomer;
	CustomerAdapter customerAdapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customer_selector);
        
        navbarView = (NavBarView) findViewById(R.id.navBarView1);
        navbarView.setCustomLeft(R.drawable.nav_back, backClick);
        
        edtKeywork = (EditText) findViewById(R.id.edt_keywork);
        lstCustomer = (ListView) findViewById(R.id.lst_customer);
        
        customerAdapter = new CustomerAdapter(this);
        lstCustomer.setAdapter(customerAdapter);
    }
    
    /**
     * Opens the registration screen for a result. Its reply arrives in onActivityResult under
     * REQUEST_REGISTER_CUSTOMER.
     */
    public void onRegisterClick(View v){    	
		startActivityForResult(new Intent(this, RegisterCustomerActivity.class), REQUEST_REGISTER_CUSTOMER);
    }
    
    public void onSearchCustomerClick(View v){
    	String keyword = edtKeywork.getText().toString();
    	// A blank field stops here with a toast, so no request is sent with an empty keyword.
    	if(TextUtils.isEmpty(keyword)){
    		MessageBox.showToast(this, "请输入搜索信息");
    		return ;
    	}
    	
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("keyword",keyword);

    	JsonCommand cmd = JsonCommand.request(this, HytClientUrl.Member_SearchCustomer);
    	cmd.setData(params);
    	// Only onSuccess is handled. The list is left untouched unless the reply passes
    	// JsonResult.isValid.
    	cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<Customer>>>() {                                   
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<List<Customer>> result) {
            	if(!JsonResult.isValid(CustomerSelectorActivity.this, result))
            		return ;
                
                // Old matches are cleared before the data is inspected. A null or empty reply
                // therefore ends with an empty list and a toast, rather than stale results.
                customerAdapter.clear();
               
                List<Customer> customerList = result.Data;
                if(customerList == null || customerList.isEmpty()){
                	MessageBox.showToast(CustomerSelectorActivity.this, "未找到相关会员.");
                }
                else{
                	customerAdapter.addAll(customerList);
                }
            }
            
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result other than RESULT_OK, such as a cancelled registration, is ignored.
    	if(resultCode == RESULT_OK){
    		switch (requestCode) {
    		case REQUEST_REGISTER_CUSTOMER:
    			// The registration screen returns the new customer under the same "@customer" key
    			// that sendResult uses. The search box and list are then reset to this single
    			// customer.
    			Customer customer = (Customer)data.getSerializableExtra("@customer");
    			edtKeywork.setText(customer.MobilePhoneNumber);
    			customerAdapter.clear();
    			customerAdapter.add(customer);
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    /**
     * Does not return a result or finish. It starts the settlement screen with the customer
     * attached, so this screen stays below it.
     */
    public void sendResult(Customer customer){
		Intent intent = new Intent(this, ShoppingCartSettlementActivity.class);
		intent.putExtra("@customer",customer);
		startActivity(intent);
    }
    
    /**
     * Row adapter over Customer items. As an inner class, it can call the activity's sendResult
     * from each row's button.
     */
    public class CustomerAdapter  extends BaseListAdapter<Customer>{
    	private LayoutInflater inflater;
    	public CustomerAdapter(Context ctx){
    		inflater = LayoutInflater.from(ctx);
    	}
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		final Customer customer = getItem(position);
    		ViewHolder holder = null;
    		// A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
    		// when a row is first inflated.
    		if(convertView == null){
    			convertView = inflater.inflate(R.layout.customer_selector_item, null);
    			holder = new ViewHolder();
    			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
    			holder.txtCall = (TextView) convertView.findViewById(R.id.txtCall);
    			holder.btnAdd = (Button) convertView.findViewById(R.id.btnAdd);
    			convertView.setTag(holder);
    		}
    		else{
    			holder = (ViewHolder) convertView.getTag();
    		}
    		bindView(holder, customer);
    		return convertView;
    	}
    	
    	private void bindView(ViewHolder holder,final Customer customer){
    		holder.txtName.setText(customer.Name);
    		holder.txtCall.setText(customer.MobilePhoneNumber);
    		// The listener is set again on every bind. This makes a recycled row's button send the
    		// customer it now shows, not the one it was first built for.
    		holder.btnAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sendResult(customer);
				}
			});
    	}
    	
    	class ViewHolder{
    		TextView txtName;
    		TextView txtCall;
    		Button btnAdd;
    	}
    	
    }
}
