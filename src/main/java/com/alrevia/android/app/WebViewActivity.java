/*
 * Abstract activity whose whole content is one WebView, with page-load progress shown in the
 * window's progress bar; subclasses reach the view through getWebView and load pages themselves.
 */
package com.alrevia.android.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alrevia.android.BaseApplication;

/**
 * UIWebView
 * 负责展示网页
 * ================
 */
public abstract class WebViewActivity extends BaseActivity implements IActivity {
    protected static final String TAG = WebViewActivity.class.getSimpleName();
    
    private WebView webView;
    private Activity activity;
    
    @Override
    public BaseApplication getApplicationContext() {
        return super.getApplicationContext();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        
        // Window features must be requested before content is added, which setContentView below
        // does.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        
        webView = new WebView(this);
        setContentView(webView);
        
        webView.setWebChromeClient(new WebChromeClient() {
        	@Override
        	public void onProgressChanged(WebView view, int progress) {
        		// WebChromeClient reports 0 to 100 while the window progress bar runs 0 to 10000,
        		// so 45 becomes 4500 and 100 fills the bar.
        		activity.setProgress(progress * 100);
        	}
		});
        
        
    }
    
    protected WebView getWebView() {
		return webView;
	}
    
}
