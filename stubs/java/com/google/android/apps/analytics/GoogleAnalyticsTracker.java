// Stand-in for the analytics service's tracker, which is not rebuilt and no registry serves: it logs
// each hit with android.util.Log and sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker
{
	private static final String TAG = "Analytics";
	private static GoogleAnalyticsTracker instance;
	private String account;

	public static GoogleAnalyticsTracker getInstance()
	{
		if (instance == null)
		{
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context)
	{
		account = accountId;
		Log.i(TAG, "start " + accountId + ", dispatch every " + dispatchPeriod + " s");
	}

	public void trackPageView(String page)
	{
		Log.i(TAG, account + " page view " + page);
	}

	public void trackEvent(String category, String action, String label, int value)
	{
		Log.i(TAG, account + " event " + category + "/" + action + "/" + label + "/" + value);
	}
}
