/*
 * Shows an HTML agreement page bundled in the app's assets inside a WebView with JavaScript
 * enabled, under a fixed agreement title.
 */
package com.alderia.kdyg.service.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.alderia.kdyg.service.R;

public class UseWordActivity extends BaseActivity {

	@Override
	protected String getPageTitle() {
		return "马上收《软件许可及服务协议》";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_use_word;
	}

	WebView webView;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void initChild(Bundle savedInstanceState) {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);  
		webView.loadUrl("file:///android_asset/xieyi.html"); 
	}
}
