/*
 * Login credentials with a static check for empty fields that reports the first problem as a
 * toast. Equality and hashing use both account and password.
 */
package com.syrazo.hytwms.entity.post;

import android.content.Context;
import android.text.TextUtils;

import com.syrazo.hytwms.R;
import com.alrevia.android.util.MessageBox;

public class UserAccount {
	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}


	/**
	 * The account is checked before the password. TextUtils.isEmpty treats null and "" alike, so
	 * only the first missing field is reported. The method returns true only when both fields are
	 * non-empty.
	 */
	public static boolean isValid(Context context, UserAccount user) {

		boolean isValid = false;

		if (TextUtils.isEmpty(user.getAccount())) {
			MessageBox.showToast(context, R.string.login_loginfail_text_username);
		} else if (TextUtils.isEmpty(user.getPassword())) {
			MessageBox.showToast(context, R.string.login_loginfail_text_password);
		} else {
			isValid = true;
		}
		return isValid;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field contributes 0, so null and unset values hash the same.
		result = prime * result + ((account == null) ? 0 : account.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof UserAccount)) {
			return false;
		}
		UserAccount other = (UserAccount) obj;
		// TextUtils.equals counts two nulls as equal, which matches hashCode's handling of null.
		return TextUtils.equals(this.account, other.account) && TextUtils.equals(this.password, other.password);
	}

}
