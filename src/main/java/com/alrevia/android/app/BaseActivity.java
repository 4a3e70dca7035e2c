/*
 * An Activity that keeps one lazily created ProgressDialog for its IActivity progress calls and
 * dismisses it in onDestroy.
 */
package com.alrevia.android.app;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alrevia.android.BaseApplication;

/**
 * 基础Activity：提供一个共用的进度对话框，getApplicationContext()返回BaseApplication
 */
public class BaseActivity extends Activity implements IActivity {

    /**
     * Created on the first show and reused afterwards, so a second show only replaces the message
     * of the same dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * The manifest's application must be a BaseApplication, or this cast fails.
     */
    @Override
    public BaseApplication getApplicationContext() {
        return (BaseApplication) super.getApplicationContext();
    }

    @Override
    public void showProgressDialog(CharSequence message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void showLoadingProgressDialog() {
        showProgressDialog(DEFAULT_LOADING_MESSAGE);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a showing dialog from outliving its activity's
        // window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
