/*
 * Dialog form of the customer search: it sends the same keyword search, shows the same row list
 * and makes the same hand-off to settlement. It uses the Context given at construction for toasts,
 * the request and starting ShoppingCartSettlementActivity. Registration is not done here. The
 * register button is forwarded to the OnRegisterClickListener supplied by the owner, and
 * setCustomer lets the owner put a single customer into the list afterwards. Views and the adapter
 * are assigned in onCreate, which Android calls when the dialog is first created or shown.
 * setCustomer and the search handler depend on that having happened.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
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
import com.syrazo.hytwms.app.CustomDialog;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.customer.Customer;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.MessageBox;

import java.util.HashMap;
import java.util.List;

public class CustomerSelectorDialog extends CustomDialog {
	/**
	 * Constructor context, used instead of the dialog's own context for toasts, the request and
	 * startActivity.
	 */
	Context context;
	EditText edtKeywork; 
	Button btnSearch;
	Button btnRegister;
	ListView lstCustomer;
	CustomerAdapter customerAdapter;
	/**
	 * May be null, in which case the register button does nothing.
	 */
	OnRegisterClickListener onRegister;
	
    public CustomerSelectorDialog(Context context,OnRegisterClickListener onRegister) {
        super(context);
        this.context = context;
        this.onRegister = onRegister;
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.customer_selector);
        edtKeywork = (EditText) findViewById(R.id.edt_keywork);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        lstCustomer = (ListView) findViewById(R.id.lst_customer);
        // Both buttons delegate to the public handlers below, which can also be called directly.
        btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRegisterClick(v);
			}
		});
        
        btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSearchCustomerClick(v);
			}
		});
        
        customerAdapter = new CustomerAdapter(context);
        lstCustomer.setAdapter(customerAdapter);
    }
    
    /**
     * Replaces the list with one customer and puts that customer's mobile number in the search
     * box. It must run after onCreate, because edtKeywork and customerAdapter are null until then.
     */
    public void setCustomer(Customer customer){
		edtKeywork.setText(customer.MobilePhoneNumber);
		customerAdapter.clear();
		customerAdapter.add(customer);
    }
    
    
    /**
     * The null check makes the register button a no-op when no listener was given.
     */
    public void onRegisterClick(View v){
    	if(onRegister != null)
    		onRegister.onRegisterClick(v);
    }
    
    public void onSearchCustomerClick(View v){
    	String keyword = edtKeywork.getText().toString();
    	// A blank keyword shows a toast and returns without sending a request.
    	if(TextUtils.isEmpty(keyword)){
    		MessageBox.showToast(context, "请输入搜索信息");
    		return ;
    	}
    	
    	HashMap<String, Object> params = new HashMap<String, Object>();
    	params.put("keyword",keyword);

    	JsonCommand cmd = JsonCommand.request(context, HytClientUrl.Member_SearchCustomer);
    	cmd.setData(params);
    	cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<Customer>>>() {                                   
            @Override
            public void onSuccess(HttpClientContext cctx, JsonResult<List<Customer>> result) {
            	// An invalid reply returns early and leaves the previous results on screen.
            	if(!JsonResult.isValid(context, result))
            		return ;
                
                // The list is cleared before the data is checked, so a null or empty list ends
                // empty with a toast.
                customerAdapter.clear();
               
                List<Customer> customerList = result.Data;
                if(customerList == null || customerList.isEmpty()){
                	MessageBox.showToast(context, "未找到相关会员.");
                }
                else{
                	customerAdapter.addAll(customerList);
                }
            }
            
        });
    }
    
    public void sendResult(Customer customer){
		Intent intent = new Intent(context, ShoppingCartSettlementActivity.class);
		intent.putExtra("@customer",customer);
		context.startActivity(intent);
    }
    
    /**
     * Row adapter. As an inner class, it can reach the dialog's sendResult from each row's button.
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
    		// Recycled rows reuse the holder kept in their tag and skip inflation and view
    		// lookups.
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
    		// The listener is rebound each time, so a recycled row always sends the customer it
    		// currently displays.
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
    
    /**
     * Implemented by the dialog's owner to handle the register button. It receives the clicked
     * view.
     */
    public interface OnRegisterClickListener{
    	public void onRegisterClick(View v);
    }
}
