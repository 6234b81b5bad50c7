/*
 * Shows a web page full screen, with no title bar: the intent's site_name extra is the URL that
 * its web view loads.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Shows the page given in the site_name extra.
 */
public class About extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.about);
		((WebView) findViewById(R.id.aboutWebView)).loadUrl(getIntent().getStringExtra("site_name"));
	}
}
