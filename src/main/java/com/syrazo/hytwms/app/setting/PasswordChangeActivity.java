/*
 * Second step of a password change: the user types the new password twice. After local checks, the
 * old password received from PasswordAuthActivity and the new one are sent to the ModifyPassword
 * endpoint through JsonCommand. The response callback runs on the UI thread. Only when
 * JsonResult.isValid accepts the response is the cached UserAccount given the new password and
 * stored back in the application, which keeps a later local check in PasswordAuthActivity in step
 * with the server. The screen then finishes.
 */
package com.syrazo.hytwms.app.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.post.UserAccount;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

import java.util.HashMap;

/**
 * 修改密码
 */
public class PasswordChangeActivity extends LogisticsActivity implements View.OnClickListener {

	private NavBarView navbarView;
	
	private EditText passowrdNewEdit;
	private EditText passwordConfirmEdit;
	
	private String passowrdNew;
	private String passwordConfirm;
	
	private UserAccount loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_change);
		
		navbarView  = (NavBarView)findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		
		passowrdNewEdit = (EditText) findViewById(R.id.passowrd_new);
		passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm);
		loginUser = getApplicationContext().getUserAccount();
		findViewById(R.id.btnOk).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(checkPassword()){
			// Read from the launching Intent, so this screen relies on being opened by
			// PasswordAuthActivity to have a value.
			String oldPassword = getIntent().getStringExtra(PasswordAuthActivity.OLD_PASSWORD);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("oldPassword", oldPassword);
			params.put("newPassword", passowrdNew);
			// The request data is the map holding the oldPassword and newPassword keys.
			JsonCommand passCmd = JsonCommand.request(this, HytClientUrl.ModifyPassword);
			passCmd.setData(params);
			passCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>(){
				@Override
				public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
					 // When the result is not valid, the screen stays open and the cached password
					 // is left unchanged.
					 if(JsonResult.isValid(PasswordChangeActivity.this, result)){
						 MessageBox.showToast(PasswordChangeActivity.this, "\u5bc6\u7801\u4fee\u6539\u6210\u529f,\u8bf7\u60a8\u7262\u8bb0!");
						 loginUser.setPassword(passowrdNew);
						 PasswordChangeActivity.this.getApplicationContext().setUserAccount(loginUser);
						 finish();
					 }
				}
			});
		}
	}
	
	/**
	 * Stores both entries in fields and returns false after one toast for the first failure,
	 * checked in this order: empty new password, empty confirmation, then mismatch. For example,
	 * "abc" and "abd" pass both empty checks but fail the equals test.
	 */
	private boolean checkPassword() {
		passowrdNew = passowrdNewEdit.getText().toString();
		passwordConfirm = passwordConfirmEdit.getText().toString();
		
		if (TextUtils.isEmpty(passowrdNew)) {
			MessageBox.showToast(this, "\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801.");
			return false;
		}
		else if (TextUtils.isEmpty(passwordConfirm)) {
			MessageBox.showToast(this, "\u8bf7\u8f93\u5165\u786e\u8ba4\u5bc6\u7801.");
			return false;
		}else if(!passowrdNew.equals(passwordConfirm)){
			MessageBox.showToast(this, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u6837.");
			return false;
		}
		return true;
	}
}
