/*
 * First step of a password change: the user re-enters the current password, which is compared
 * locally with the password held in the application's logged-in UserAccount. On a match, the
 * entered password is forwarded to PasswordChangeActivity under OLD_PASSWORD and this screen
 * finishes, so it is not left in the back stack. On a mismatch an error dialog is shown and the
 * user may try again.
 */
package com.syrazo.hytwms.app.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.entity.post.UserAccount;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

/**
 * 修改密码验证身份
 */
public class PasswordAuthActivity extends LogisticsActivity implements View.OnClickListener {

	/**
	 * Extra key that PasswordChangeActivity reads to get the old password it sends to the server.
	 */
	public static final String OLD_PASSWORD = "com.syrazo.hytwms.app.setting.PasswordAuthActivity.oldPassword";
	
	private NavBarView navbarView;
	
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	private String mUsername;
	private String mPassword;
	
	private UserAccount loginUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_auth);
		
		navbarView = (NavBarView)findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
		
		loginUser = getApplicationContext().getUserAccount();
		// The username field is prefilled from the logged-in account.
		mUsernameEdit.setText(loginUser.getAccount());
		findViewById(R.id.btnOk).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (checkPassword()) {
    		UserAccount user = new UserAccount();
			user.setAccount(mUsername);
			user.setPassword(mPassword);
			// The check compares against the cached account password; no server call is made at
			// this step.
			if (mPassword.equals(loginUser.getPassword())) {
				Intent intent = new Intent(this, PasswordChangeActivity.class)
						.putExtra(OLD_PASSWORD, mPassword);
				startActivity(intent);
				finish();	
			}else {
				MessageBox.showMessageDialog(PasswordAuthActivity.this, "\u5bc6\u7801\u9a8c\u8bc1\u51fa\u9519,\u8bf7\u91cd\u65b0\u8f93\u5165.");
			}
		}
	}
	
	/**
	 * Reads both fields into mUsername and mPassword. Returns false after showing one toast for
	 * the first empty field, checking the username before the password.
	 */
	private boolean checkPassword() {
		mUsername = mUsernameEdit.getText().toString();
		mPassword = mPasswordEdit.getText().toString();
		
		boolean cancel = false;

		// Check for a non-empty username.
		if (TextUtils.isEmpty(mUsername)) {
			MessageBox.showToast(this,
					getText(R.string.login_loginfail_text_username));
			cancel = true;
		}
		// Check for a non-empty password.
		else if (TextUtils.isEmpty(mPassword)) {
			MessageBox.showToast(this,
					getText(R.string.login_loginfail_text_password));
			cancel = true;
		}

		if (cancel) {
			return false;
		}
		return true;
	}
}
