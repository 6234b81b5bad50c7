package com.garlalix.gdroidxupdater;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.sql.Time;
import java.util.ArrayList;

/**
 * The main screen: the Latest, Popular and Deals tabs under the banner and the popular periods bar.
 * Its statics are set before the first tab's activity is created, since the tabs read them.
 */
public class Drip extends TabActivity {
	public static Time t;
	public static serverCom scom;
	public static GoogleAnalyticsTracker tracker;
	public static ProgressDialog dialog;
	public static ImageView banner_place;
	public static View pop_bar;
	// 0-2 the tabs, 3 the original fourth tab (no screen here), 4-6 the daily, weekly and monthly
	// popular feeds
	public static ArrayList<NameIntentPair> tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.tabs);

		if (tracker == null) {
			tracker = GoogleAnalyticsTracker.getInstance();
			tracker.start("UA-00000000-0", 60, this);
		}
		dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);

		banner_place = (ImageView) findViewById(R.id.BannerPlace);
		if (splash.bMap != null) {
			banner_place.setImageBitmap(splash.bMap);
		}
		pop_bar = findViewById(R.id.TopHead);
		pop_bar.setVisibility(View.GONE);

		String popular = splash.BASE_FEED_URL + "?linkto=source&content=full&posts=" + splash.pop_feed_item
				+ "&atts=true&sortby=popular&period=";
		tabs = new ArrayList<NameIntentPair>();
		tabs.add(new NameIntentPair("Latest", new Intent(this, Lead.class).putExtra("site_name", splash.late_site_name)));
		tabs.add(new NameIntentPair("Popular", new Intent(this, Categories.class).putExtra("site_name", popular + "weekly")));
		tabs.add(new NameIntentPair("Deals", new Intent(this, Deals.class).putExtra("site_name", splash.BASE_FEED_URL + "deals/")));
		tabs.add(new NameIntentPair());
		tabs.add(new NameIntentPair("Daily", new Intent().putExtra("site_name", popular + "daily")));
		tabs.add(new NameIntentPair("Weekly", new Intent().putExtra("site_name", popular + "weekly")));
		tabs.add(new NameIntentPair("Monthly", new Intent().putExtra("site_name", popular + "monthly")));

		final TabHost tabHost = getTabHost();
		for (int i = 0; i < 3; i++) {
			tabHost.addTab(tabHost.newTabSpec(tabs.get(i).getName()).setIndicator(tabs.get(i).getName())
					.setContent(tabs.get(i).getIntent()));
			// the dialog shows before the tab's activity resumes, which hides it
			final int tab = i;
			getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (tab != tabHost.getCurrentTab()) {
						dialog.show();
						tabHost.setCurrentTab(tab);
					}
				}
			});
		}
	}
}
