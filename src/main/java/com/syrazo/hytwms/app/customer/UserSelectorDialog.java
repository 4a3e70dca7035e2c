/*
 * Dialog for finding an existing customer by keyword and handing the tapped one to a listener. A
 * search first requires a non-empty keyword. It then empties the result list and sends the keyword
 * to the server, and fills the list only when the reply is valid. A tap on a result passes that
 * customer to the registered listener. The dialog stays open unless the listener closes it.
 */
package com.syrazo.hytwms.app.customer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.customer.Customer;
import com.alrevia.android.util.MessageBox;

import java.util.HashMap;
import java.util.List;

public class UserSelectorDialog extends UserDialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Context context;

	private EditText edtName;
	private Button btnSearch;
	private ListView listView1;
	private UserSelectorAdapter searchUserAdapter;

	private OnUserItemClickListener itemClickListener;

	public UserSelectorDialog(Context context) {
		super(context);
		this.context = context;
		setContentView(R.layout.dlg_user_search);

		edtName = (EditText) findViewById(R.id.edtName);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listView1 = (ListView) findViewById(R.id.listView1);
		searchUserAdapter = new UserSelectorAdapter(context);
		searchUserAdapter.setItemClickListener(this);
		listView1.setAdapter(searchUserAdapter);
		listView1.setOnItemClickListener(this);

		btnSearch.setOnClickListener(this);
	}

	public void setUserItemClickListener(OnUserItemClickListener listener) {
		itemClickListener = listener;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			if (checkSearch()) {
				searchUser();
			}
			break;
		}
	}

	private void searchUser() {
		// Emptied before the request, so earlier results do not stay on screen while waiting or
		// after a failed search.
		searchUserAdapter.clear();
		searchUserAdapter.notifyDataSetChanged();

		String keyword = edtName.getText().toString();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", keyword);

		JsonCommand cmd = JsonCommand.request(context,
				HytClientUrl.Member_SearchCustomer);
		cmd.setData(params);
		cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<Customer>>>() {
			public void onSuccess(HttpClientContext cctx,
					JsonResult<List<Customer>> result) {
				if (JsonResult.isValid(context, result)) {
					searchUserAdapter.addAll(result.Data);
				}
			}
		});
	}

	private boolean checkSearch() {
		String keywork = edtName.getText().toString();
		boolean valid = true;
		// An empty keyword sends no request and leaves the current results as they are.
		if (TextUtils.isEmpty(keywork)) {
			valid = false;
			MessageBox.showToast(context, "请输入搜索信息");
		}
		return valid;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes the adapter directly, matching the rows it supplies to the list.
		Customer cust = searchUserAdapter.getItem(position);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, cust);
		}
	}

}
