// Stand-in for the ad service's AdManager, which is not rebuilt: it keeps the ids that the app hands it
// and serves no ads.
package com.admob.android.ads;

public class AdManager
{
	private static String publisherId;
	private static String[] testDevices;

	public static void setPublisherId(String id)
	{
		publisherId = id;
	}

	public static void setTestDevices(String[] devices)
	{
		testDevices = devices;
	}
}
