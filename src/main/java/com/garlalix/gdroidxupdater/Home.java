package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

/**
 * Shows one post of Lead's arrays: the item_num extra picks it. FollowHome and WidgetHome show
 * other arrays through the same code by overriding posts() and item().
 */
public class Home extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// titles, dates, contents and source links
		final String[][] posts = posts();
		if (posts == null) {
			return;
		}
		final int item = item();
		setContentView(R.layout.home);

		WebView webView = (WebView) findViewById(R.id.webview1);
		// the content comes as the feed holds it, after its CDATA opener
		webView.loadDataWithBaseURL(posts[3][item], "<html><body><h3>" + posts[0][item] + "</h3><p>" + posts[1][item]
				+ "</p>" + posts[2][item].replace("<![CDATA[", "") + "</body></html>", "text/html", "utf-8", "");

		findViewById(R.id.SitePointer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(posts[3][item])));
			}
		});
	}

	protected String[][] posts() {
		return new String[][] {Lead.items, Lead.post_date, Lead.data_encoded, Lead.links};
	}

	protected int item() {
		return getIntent().getIntExtra("item_num", 0);
	}
}
