/*
 * Collects the account and password, checks them on the device with UserAccount.isValid, then
 * hands them to LoginUtils.attemptAuth and waits for onAuthenticationResult. The UserAccount built
 * on the tap is the same object stored in the application on success, so the user field links the
 * two steps.
 */
package com.syrazo.hytwms.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.config.LoginUtils;
import com.syrazo.hytwms.entity.post.UserAccount;
import com.alrevia.android.util.MessageBox;

/**
 * Sign-in screen (the launcher). On success the account is kept in LogisticsApplication and the
 * home screen opens.
 */
public class LoginActivity extends LogisticsActivity {
	private EditText mUsernameEdit;
	private EditText mPasswordEdit;
	/**
	 * Built anew on each sign-in tap and kept until the answer arrives; a later tap replaces it.
	 */
	private UserAccount user;
	/**
	 * Created with the activity on the main thread, so LoginUtils can post the answer back to that
	 * thread.
	 */
	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mUsernameEdit = (EditText) findViewById(R.id.username_edit);
		mPasswordEdit = (EditText) findViewById(R.id.password_edit);
	}

	/** The sign-in button. */
	public void onLoginClick(View v) {
		user = new UserAccount();
		// The account is trimmed, but the password is taken exactly as typed.
		user.setAccount(mUsernameEdit.getText().toString().trim());
		user.setPassword(mPasswordEdit.getText().toString());
		if (UserAccount.isValid(this, user)) {
			showProgressDialog(getText(R.string.ui_activity_authenticating));
			LoginUtils.attemptAuth(user.getAccount(), user.getPassword(), mHandler, this);
		}
	}

	/** Called by LoginUtils on the main thread with the Login answer. */
	public void onAuthenticationResult(JsonResult<Void> result) {
		// Dismissed before the status is checked, so the progress dialog goes away on both
		// outcomes.
		dismissProgressDialog();
		if (result.Status) {
			getApplicationContext().setUserAccount(user);
			startActivity(MainActivity.getIntent(this));
			// Finishing removes the sign-in screen, so Back from the home screen does not return
			// here.
			finish();
		} else {
			MessageBox.showMessageDialog(this, result.Message, getText(R.string.login_loginfail_message), null);
		}
	}
}
