/*
 * Drives a home-screen widget that shows one post title at a time, with its date, from an RSS
 * feed. The provider callbacks start the nested UpdateService. Its onStart calls updateAppWidget,
 * which fetches a config document and the feed at most once an hour (otherwise it reads them from
 * SharedPreferences), parses the items into parallel static arrays and pushes a RemoteViews. The
 * Runnable built by schedule_slider_interval then rotates the shown title on a Handler, at the
 * interval read from the config. All state lives in static fields shared by the provider, the
 * service and that Runnable; onDeleted clears them, and updateAppWidget rebuilds them when
 * mHandler is null.
 */
package com.garlalix.gdroidxupdater;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every field is static, so the short-lived provider instance, UpdateService and the slider task
 * all read and write one shared set of values within the process.
 */
public class DripWidget extends AppWidgetProvider {

	public static final String TAG = "Drip";
	/**
	 * One RemoteViews is reused: each text change is set on it, and then the whole object is
	 * pushed with manager.updateAppWidget.
	 */
	public static RemoteViews updateViews;
	/**
	 * Set in UpdateService.onStart and in the slider task; updateAppWidget uses it without setting
	 * it, so onStart must assign it before calling that method.
	 */
	public static AppWidgetManager manager;
	/**
	 * Only the first id passed to onUpdate is kept, and every push goes to this one id.
	 */
	public static int WidgetId;
	public static final String WBASE_FEED_URL = "http://feeds.example/motorola-droid-x/feed/";
	/**
	 * Working objects for show_date; the formatter's pattern has no zone field, which is why
	 * show_date cuts the last six characters off each date.
	 */
	public static Date datePub;
	public static DateFormat formatter;
	public static Calendar rightNow;
	public static Context ctx;
	public static Handler mHandler;
	/**
	 * Parallel arrays: index i of each one holds a field of the same feed item. They are null
	 * between nullify and a successful parse.
	 */
	public static String[] Widget_titles;
	public static String[] Widget_post_id;
	public static String[] Widget_dates;
	public static String[] Widget_descs;
	public static String[] Widget_encode;
	public static String[] Widget_links;
	public static String[] Widget_out_links;
	public static String MY_WIDGET_UPDATE = "APPWIDGET_UPDATE",
			ACTION_WIDGET_CONFIGURE = "ConfigureWidget",
			ACTION_WIDGET_RECEIVER = "ActionReceiverWidget";
	/**
	 * Built by schedule_slider_interval, posted by UpdateService.onStart and removed in onReceive
	 * and onDeleted.
	 */
	public static Runnable mUpdateTimeTask;
	/**
	 * which_item is the index of the title on screen; parse and the slider keep it below
	 * Widget_titles.length. WidgetUpdateInterval is set from the config, with 60 when the tag is
	 * empty.
	 */
	public static int which_item = 0, WidgetUpdateInterval = 60;
	/**
	 * Seconds between slides, multiplied by 1000 for postDelayed; it stays 0 until
	 * schedule_intervals runs.
	 */
	public static long widget_interval;
	public static Intent PushIntent, serviceIntent;
	public static PendingIntent homePendingIntent;
	/**
	 * restarted lets the catch in updateAppWidget restart the service only once; a pass that
	 * finishes the try block sets it back to false.
	 */
	public static boolean is_cached = true, screen_on = true, restarted = false;
	public static ConnectivityManager conMgr;
	public static NetworkInfo info;
	public static serverCom wCom;
	/**
	 * Every editor below is obtained from Widget_which_item, so the keys WIDGET_CONFIG,
	 * WIDGET_FEED, WIDGET_TIME and WIDGET_WHICH_ITEM are all written to the WIDGET_WHICH_ITEM
	 * file, and they are read back from that same file.
	 */
	public static SharedPreferences Widget_which_item, Widget_config,
			Widget_feed, Widget_time;
	public static SharedPreferences.Editor Widget_which_item_ed, Widget_config_ed,
			Widget_feed_ed, Widget_time_ed;
	/**
	 * Used only through getTime(), as the current time in milliseconds.
	 */
	public static Time t;
	public static Calendar calendar;
	public static PowerManager pm;
	public static PowerManager.WakeLock wl;

	/**
	 * Holds a partial wake lock while it restarts UpdateService. If the service is already
	 * running, stopService destroys it and startService creates it again, so onCreate registers
	 * the screen receiver again and onStart runs a full update.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MY_WIDGET_UPDATE);
		wl.acquire();

	    ctx = context;
		WidgetId = appWidgetIds[0];
		if (serviceIntent == null) {
			serviceIntent = new Intent(context, UpdateService.class);
		}

		context.stopService(serviceIntent);
		context.startService(serviceIntent);

		Log.i(TAG, "in onUpdate");

		super.onUpdate(context, manager, appWidgetIds);
		// Released as soon as startService returns; the service's onStart runs later on the main
		// thread, outside this lock.
		wl.release();
	}

	/**
	 * Refreshes the widget text from network or cache. A null handler means neither onEnabled nor
	 * an earlier update has set the shared statics in this process, or onDeleted cleared them, so
	 * they are created here first.
	 */
	public static void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId) {
		if (mHandler == null) {
			Log.i(TAG, "when mHandler is null");
			pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			mHandler = new Handler();
			datePub = new Date();
			formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
			rightNow = Calendar.getInstance();
			updateViews = new RemoteViews(context.getPackageName(),
					R.layout.dripplerwidgetlayout);
			PushIntent = new Intent(context, WidgetHome.class);
			homePendingIntent = PendingIntent.getActivity(context, 0,
					PushIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.WidgetCon,
					homePendingIntent);
			serviceIntent = new Intent(context, UpdateService.class);
			wCom = new serverCom();

			if (Drip.tracker == null) {
				Drip.tracker = GoogleAnalyticsTracker.getInstance();
				Drip.tracker.start("UA-00000000-0", 60, context);
			}

			Widget_which_item = context.getSharedPreferences(
					"WIDGET_WHICH_ITEM", Context.MODE_PRIVATE);
			Widget_which_item_ed = Widget_which_item.edit();

			Widget_config = context.getSharedPreferences("WIDGET_CONFIG",
					Context.MODE_PRIVATE);
			Widget_config_ed = Widget_which_item.edit();

			Widget_feed = context.getSharedPreferences("WIDGET_FEED",
					Context.MODE_PRIVATE);
			Widget_feed_ed = Widget_which_item.edit();

			Widget_time = context.getSharedPreferences("WIDGET_TIME",
					Context.MODE_APPEND);
			Widget_time_ed = Widget_which_item.edit();

			calendar = Calendar.getInstance();
		}

		try {

			Log.i(TAG, "starting content update");

			String line = "";
			// Shows a loading text before any network work starts, so the widget has something on
			// screen during the fetches below.
			updateViews.setTextViewText(R.id.WidgetPostTime, "");
			updateViews.setTextViewText(R.id.WidgetText, "Loading updates...");
			manager.updateAppWidget(WidgetId, updateViews);

			conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = conMgr.getActiveNetworkInfo();

			// Offline: if a real config is cached, the cached feed is shown. onEnabled stores
			// "None", which counts as no config; without a real config the offline message is
			// shown instead.
			if ((info == null) || (!info.isConnected())) {
				if ((Widget_which_item.contains("WIDGET_CONFIG"))
						&& (!Widget_which_item.getString("WIDGET_CONFIG", "None")
								.equalsIgnoreCase("None"))) {

					Log.i(TAG, "when there's no wifi");

					nullify();
					// The slide interval is set from the cached config before parsing, so the
					// slider task that follows uses it.
					schedule_intervals(Widget_which_item.getString("WIDGET_CONFIG", ""));

					line = Widget_which_item.getString("WIDGET_FEED", "");

					parse(Lead.splitter(Lead.validator(line), "<item>"));

					manager.updateAppWidget(WidgetId, updateViews);

				} else {

					is_cached = false;
					updateViews.setTextViewText(R.id.WidgetPostTime, "");
					updateViews
							.setTextViewText(R.id.WidgetText,
									"You are offline. Please connect and wait a few seconds.");
					manager.updateAppWidget(WidgetId, updateViews);

				}
			} else {

				Log.i(TAG, "when there's wifi");

				// Starts as the failure text. Any config equal to this text, ignoring case, is
				// treated by the check below as no config, and control goes to the cached branch
				// or the offline branch.
				String config = "No RSS feed seems to be available in the URL which was entered, please try again.";

				t = new Time(System.currentTimeMillis());
				// The default of 0 makes the first pass always fetch. Example: after a refresh at
				// time T, a pass at T plus 30 minutes sees 1,800,000 ms, which is not above
				// 3,600,000, so it reads the cache.
				long last_refresh = Widget_which_item.getLong("WIDGET_TIME", 0);

				// Fetch from the server at most once an hour, otherwise use the cached copy
				if (t.getTime() - last_refresh > 3600000) {

					config = wCom
							.getAns(
									"http://feeds.example/mobile-apps/android-app-config-39.xml",
									"", "");

					// The new time is saved right after the config fetch, but last_refresh was
					// read before it, so the feed checks below in this same pass still see the old
					// value and fetch as well.
					Widget_time_ed.putLong("WIDGET_TIME", t.getTime());
					Widget_time_ed.commit();

				} else {

					config = Widget_which_item.getString("WIDGET_CONFIG", config);

				}

				if (!config
						.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")) {

					Widget_which_item_ed.putString("WIDGET_CONFIG", config);
					Widget_which_item_ed.commit();
					schedule_intervals(config);
					// Takes the text between the tags; "<WIDGET_ITEMS>" is 14 characters long. For
					// "<WIDGET_ITEMS>5</WIDGET_ITEMS>" this gives "5", which goes into the posts=
					// parameter. If either tag is missing, indexOf returns -1, substring throws,
					// and control lands in the catch block.
					String widget_items = config.substring(
							config.indexOf("<WIDGET_ITEMS>") + 14,
							config.indexOf("</WIDGET_ITEMS>"));

					// An empty item setting falls to the branch below, which asks for a fixed
					// three posts from the weekly popular feed.
					if (widget_items.length() > 0) {
						nullify();

						t = new Time(System.currentTimeMillis());

						if (t.getTime() - last_refresh > 3600000) {
							line = wCom
									.getAns(
											"http://feeds.example/motorola-droid-x/feed/?linkto=source&content=full&posts="
													+ widget_items
													+ "&atts=true&sortby=popular&period=daily",
											"", "");
							Widget_which_item_ed.putString("WIDGET_FEED", line);
							Widget_which_item_ed.commit();
						} else {

							line = Widget_which_item.getString("WIDGET_FEED",
									line);

						}

						// If the daily popular feed has no items, the feed is requested again
						// without the sort and period, and that result overwrites the cached
						// WIDGET_FEED.
						if (line.contains("<item>")) {

							Log.i(TAG, "using the daily feed");

							parse(Lead.splitter(Lead.validator(line), "<item>"));
						} else {

							Log.i(TAG, "daily is empty - using latest feed");

							nullify();

							t = new Time(System.currentTimeMillis());

							// Inside the hour, this reads the same cached text that was just found
							// to have no item. Nothing is parsed, Widget_titles stays null, and
							// the check after the branches shows the offline message.
							if (t.getTime() - last_refresh > 3600000) {

								line = wCom
										.getAns(
												"http://feeds.example/motorola-droid-x/feed/?linkto=source&content=full&posts="
														+ widget_items + "&atts=true",
												"", "");
								Widget_which_item_ed.putString("WIDGET_FEED",
										line);
								Widget_which_item_ed.commit();

							} else {

								line = Widget_which_item.getString(
										"WIDGET_FEED", line);

							}

							if (line.contains("<item>")) {
								parse(Lead.splitter(Lead.validator(line), "<item>"));
							}
						}
						manager.updateAppWidget(WidgetId, updateViews);

					} else {
						// Same daily-then-latest fallback as above, but with a fixed count of
						// three posts and the weekly period.
						nullify();
						t = new Time(System.currentTimeMillis());

						if (t.getTime() - last_refresh > 3600000) {
							line = wCom
									.getAns(
											"http://feeds.example/motorola-droid-x/feed/?linkto=source&content=full&posts=3&atts=true&sortby=popular&period=weekly",
											"", "");
							Widget_which_item_ed.putString("WIDGET_FEED", line);
							Widget_which_item_ed.commit();
						} else {

							line = Widget_which_item.getString("WIDGET_FEED",
									line);

						}

						if (line.contains("<item>")) {

							Log.i(TAG, "using daily");

							parse(Lead.splitter(Lead.validator(line), "<item>"));
						} else {

							Log.i(TAG, "daily is empty - using latest");

							nullify();

							t = new Time(System.currentTimeMillis());

							if (t.getTime() - last_refresh > 3600000) {

								line = wCom
										.getAns(
												"http://feeds.example/motorola-droid-x/feed/?linkto=source&content=full&posts=3&atts=true",
												"", "");
								Widget_which_item_ed.putString("WIDGET_FEED",
										line);
								Widget_which_item_ed.commit();

							} else {

								line = Widget_which_item.getString(
										"WIDGET_FEED", line);

							}

							if (line.contains("<item>")) {
								parse(Lead.splitter(Lead.validator(line), "<item>"));
							}
						}
						manager.updateAppWidget(WidgetId, updateViews);
					}

				} else if ((Widget_which_item.contains("WIDGET_CONFIG"))
						&& (!Widget_which_item.getString("WIDGET_CONFIG", "None")
								.equalsIgnoreCase("None"))) {

					Log.i(TAG, "when there's no config file - using cached");

					nullify();
					schedule_intervals(Widget_which_item.getString("WIDGET_CONFIG", ""));

					line = Widget_which_item.getString("WIDGET_FEED", "");

					parse(Lead.splitter(Lead.validator(line), "<item>"));

					manager.updateAppWidget(WidgetId, updateViews);

				} else {

					is_cached = false;
					updateViews.setTextViewText(R.id.WidgetPostTime, "");
					updateViews
							.setTextViewText(R.id.WidgetText,
									"You are offline. Please connect and wait a few seconds.");
					manager.updateAppWidget(WidgetId, updateViews);

				}
			}

			// Every path that did not parse leaves Widget_titles null. Only when titles exist is
			// the slider task built; UpdateService.onStart then posts it.
			if (Widget_titles != null) {
				schedule_slider_interval(context);
			} else {
				Log.i(TAG, "widget titles are null - retrying ");
				is_cached = false;
				updateViews.setTextViewText(R.id.WidgetPostTime, "");
				updateViews
						.setTextViewText(R.id.WidgetText,
								"You are offline. Please connect and wait a few seconds.");
				manager.updateAppWidget(WidgetId, updateViews);
			}
			restarted = false;

		} catch (Exception e) {

			Log.i(TAG, "catch clause at the end.");

			if (updateViews == null) {
				Log.i(TAG, "update views is null");
				updateViews = new RemoteViews(context.getPackageName(),
						R.layout.dripplerwidgetlayout);
				updateViews.setOnClickPendingIntent(R.id.WidgetCon,
						homePendingIntent);
			}

			updateViews.setTextViewText(R.id.WidgetPostTime, "");
			updateViews
					.setTextViewText(R.id.WidgetText,
							"Widget upgraded. Please click on the widget to resume operation.");
			manager.updateAppWidget(WidgetId, updateViews);

			Log.i(TAG, "alarm manager isn't null");

			// A fresh RemoteViews with only the click intent replaces the object just pushed, so
			// the next update starts from a blank layout.
			updateViews = new RemoteViews(context.getPackageName(),
					R.layout.dripplerwidgetlayout);
			PushIntent = new Intent(context, WidgetHome.class);
			homePendingIntent = PendingIntent.getActivity(context, 0,
					PushIntent, 0);
			updateViews.setOnClickPendingIntent(R.id.WidgetCon,
					homePendingIntent);
			wCom = new serverCom();

			if (Drip.tracker == null) {
				Drip.tracker = GoogleAnalyticsTracker.getInstance();
				Drip.tracker.start("UA-00000000-0", 60, context);
			}

			Widget_which_item = context.getSharedPreferences(
					"WIDGET_WHICH_ITEM", Context.MODE_PRIVATE);
			Widget_which_item_ed = Widget_which_item.edit();

			Widget_config = context.getSharedPreferences("WIDGET_CONFIG",
					Context.MODE_PRIVATE);
			Widget_config_ed = Widget_which_item.edit();

			Widget_feed = context.getSharedPreferences("WIDGET_FEED",
					Context.MODE_PRIVATE);
			Widget_feed_ed = Widget_which_item.edit();

			Widget_time = context.getSharedPreferences("WIDGET_TIME",
					Context.MODE_PRIVATE);
			Widget_time_ed = Widget_which_item.edit();

			// restarts once; when the restarted update fails too, a tap on the widget or the next
			// update tries again
			if (!restarted) {
				restarted = true;
				context.startService(serviceIntent);
			}

		}

	}

	/**
	 * super.onReceive first routes the standard widget broadcasts to onUpdate, onDeleted and the
	 * other callbacks. The rest of the method handles package removal and network changes.
	 */
	@Override
	public void onReceive(Context context, Intent widgetIntent) {

		super.onReceive(context, widgetIntent);

		conMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = conMgr.getActiveNetworkInfo();

		// Stops the service and removes the pending slide, so neither keeps running for a removed
		// package.
		if (widgetIntent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){

			if (serviceIntent != null){
				context.stopService(serviceIntent);
			} if (mHandler != null){
				mHandler.removeCallbacks(mUpdateTimeTask);
			}


			}

		NetworkInfo nwi = widgetIntent
				.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

		// A broadcast that reports a connected Wi-Fi or mobile network starts UpdateService, so
		// the widget refreshes when a connection appears.
		if ((nwi != null) && (nwi.getType() == ConnectivityManager.TYPE_WIFI)
				&& (nwi.isConnected())) {

			if (serviceIntent == null) {
				serviceIntent = new Intent(context, UpdateService.class);
			}

			context.startService(serviceIntent);

		} else if ((nwi != null)
				&& (nwi.getType() == ConnectivityManager.TYPE_MOBILE)
				&& (nwi.isConnected())) {

			if (serviceIntent == null) {
				serviceIntent = new Intent(context, UpdateService.class);
			}

			context.startService(serviceIntent);

		}

	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

		try {

			if (wl != null && wl.isHeld()){
				wl.release();
			}

			if (serviceIntent != null){
				context.stopService(serviceIntent);
			} if (mHandler != null){
				mHandler.removeCallbacks(mUpdateTimeTask);
			}

		Drip.tracker.trackEvent("Widget", "Remove", "Motorola Droid X", 1);

		datePub = null;
		formatter = null;
		rightNow = null;
		// updateAppWidget checks this field to decide whether to recreate the statics.
		mHandler = null;
	    mUpdateTimeTask = null;
		Widget_titles = null;
		Widget_post_id = null;
		Widget_dates = null;
		Widget_descs = null;
		Widget_encode = null;
		Widget_links = null;
		Widget_out_links = null;
		updateViews = null;
		serviceIntent = null;
		wCom = null;
		Widget_config = null;
		Widget_config_ed = null;
		Widget_feed = null;
		Widget_feed_ed = null;
		Widget_time = null;
		Widget_time_ed = null;
		homePendingIntent = null;
		PushIntent = null;

		} catch (Exception er){

			}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);

		pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MY_WIDGET_UPDATE);
		// onDeleted releases this lock if it is still held.
		wl.acquire();

		mHandler = new Handler();
		datePub = new Date();
		formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		rightNow = Calendar.getInstance();
		updateViews = new RemoteViews(context.getPackageName(),
				R.layout.dripplerwidgetlayout);
		PushIntent = new Intent(context, WidgetHome.class);
		homePendingIntent = PendingIntent.getActivity(context, 0, PushIntent,
				0);
		updateViews.setOnClickPendingIntent(R.id.WidgetCon,
				homePendingIntent);
		serviceIntent = new Intent(context, UpdateService.class);
		wCom = new serverCom();

		if (Drip.tracker == null) {
			Drip.tracker = GoogleAnalyticsTracker.getInstance();
			Drip.tracker.start("UA-00000000-0", 60, context);
		}

		Drip.tracker.trackEvent("Widget", "Add", "Motorola Droid X", 1);

		Widget_which_item = context.getSharedPreferences("WIDGET_WHICH_ITEM",
				Context.MODE_PRIVATE);
		Widget_which_item_ed = Widget_which_item.edit();

		Widget_config = context.getSharedPreferences("WIDGET_CONFIG",
				Context.MODE_PRIVATE);
		Widget_config_ed = Widget_which_item.edit();

		Widget_feed = context.getSharedPreferences("WIDGET_FEED",
				Context.MODE_PRIVATE);
		Widget_feed_ed = Widget_which_item.edit();

		Widget_time = context.getSharedPreferences("WIDGET_TIME",
				Context.MODE_PRIVATE);
		Widget_time_ed = Widget_which_item.edit();

		// Stores the current value of the static which_item, which is 0 in a new process.
		Widget_which_item_ed.putInt("WIDGET_WHICH_ITEM", which_item);
		Widget_which_item_ed.commit();

		Widget_config_ed.putString("WIDGET_CONFIG", "None");
		Widget_config_ed.commit();

		Widget_feed_ed.putString("WIDGET_FEED", "None");
		Widget_feed_ed.commit();

		Widget_which_item_ed.putLong("WIDGET_TIME", 0);
		Widget_which_item_ed.commit();

		calendar = Calendar.getInstance();

	}

	/**
	 * Only builds the slide task; UpdateService.onStart posts it. Each run advances which_item and
	 * wraps to 0, so with three titles the order is 0, 1, 2, 0. It saves the index and posts
	 * itself again after widget_interval seconds. Once screen_on is false, or an update has left
	 * no titles, it stops posting itself.
	 */
	public static void schedule_slider_interval(final Context context) {

		mUpdateTimeTask = new Runnable() {

			public void run() {

				// When this check fails the task does not post itself again; only the next onStart
				// posts it.
				if (screen_on && Widget_titles != null) {

					if (which_item + 1 < Widget_titles.length) {
						which_item++;
					} else {
						which_item = 0;
					}

					// The editor is null after onDeleted, so it is rebuilt from the Context the
					// task captured.
					if (Widget_which_item_ed != null) {
						Widget_which_item_ed.putInt("WIDGET_WHICH_ITEM",
								which_item);
						Widget_which_item_ed.commit();
					} else {
						Widget_which_item = context.getSharedPreferences(
								"WIDGET_WHICH_ITEM",
								Context.MODE_PRIVATE);
						Widget_which_item_ed = Widget_which_item.edit();
						Widget_which_item_ed.putInt("WIDGET_WHICH_ITEM",
								which_item);
						Widget_which_item_ed.commit();
					}

					updateViews.setTextViewText(R.id.WidgetText,
							Widget_titles[which_item]);
					show_date();

					// Fetched here, so the task does not depend on the service having set manager.
					manager = AppWidgetManager.getInstance(context);
					manager.updateAppWidget(WidgetId, updateViews);
					// Removing any pending copy before posting keeps at most one slide queued,
					// even when onStart has also posted the task.
					mHandler.removeCallbacks(mUpdateTimeTask);
					mHandler.postDelayed(this, widget_interval * 1000);
				}
			}

		};

		Log.i(TAG, "sliding update handler was configed");
	}

	/**
	 * Fills the item arrays from RSS text already split on "<item>". spl[0] is whatever comes
	 * before the first item, so n items give n+1 pieces and arrays of length n. A piece missing
	 * any of the seven tag pairs makes substring throw. A spl of length 1 leaves zero items, and
	 * reading Widget_titles[which_item] then throws. A which_item past the new item count starts
	 * again at the first item.
	 */
	public static void parse(String[] spl) {

		Widget_titles = new String[spl.length - 1];
		Widget_post_id = new String[Widget_titles.length];
		Widget_dates = new String[Widget_titles.length];
		Widget_descs = new String[Widget_titles.length];
		Widget_encode = new String[Widget_titles.length];
		Widget_links = new String[Widget_titles.length];
		Widget_out_links = new String[Widget_titles.length];

		// Piece i+1 fills index i, because spl[0] holds the text before the first item. Each tag
		// is found by its first occurrence in the piece.
		for (int i = 0; i < Widget_titles.length; i++) {
			Widget_titles[i] = spl[i + 1]
					.substring(
							spl[i + 1].indexOf("<title>") + "<title>".length(),
							spl[i + 1].indexOf("</title>"));
			Widget_post_id[i] = spl[i + 1].substring(
					spl[i + 1].indexOf("<post_id>") + "<post_id>".length(),
					spl[i + 1].indexOf("</post_id>"));
			Widget_dates[i] = spl[i + 1].substring(
					spl[i + 1].indexOf("<pubDate>") + "<pubDate>".length(),
					spl[i + 1].indexOf("</pubDate>"));
			// The end index is three characters before the closing tag, so the last three
			// characters inside the tag are dropped. For example,
			// "<description>abcdef</description>" gives "abc". With fewer than three characters
			// inside, the end falls before the start and substring throws.
			Widget_descs[i] = spl[i + 1]
					.substring(spl[i + 1].indexOf("<description>")
							+ "<description>".length(),
							spl[i + 1].indexOf("</description>") - 3);
			Widget_encode[i] = spl[i + 1]
					.substring(spl[i + 1].indexOf("<content:encoded>")
							+ "<content:encoded>".length(),
							spl[i + 1].indexOf("</content:encoded>") - 3);
			Widget_links[i] = spl[i + 1].substring(
					spl[i + 1].indexOf("<post_link>") + "<post_link>".length(),
					spl[i + 1].indexOf("</post_link>"));
			Widget_out_links[i] = spl[i + 1]
					.substring(
							spl[i + 1].indexOf("<link>") + "<link>".length(),
							spl[i + 1].indexOf("</link>"));
		}

		// A shorter feed than the last one could leave the old index out of range, so it starts
		// again at 0.
		if (which_item >= Widget_titles.length) {
			which_item = 0;
		}
		updateViews.setTextViewText(R.id.WidgetText, Widget_titles[which_item]);
		show_date();
	}

	/** Shows the date of the post at which_item, parsed from Widget_dates. */
	public static void show_date() {

		try {
			// Cuts the last six characters, such as " +0000", so the rest matches the pattern,
			// which has no zone field. A value shorter than six characters throws
			// StringIndexOutOfBoundsException, which this catch does not handle.
			datePub = formatter.parse(Widget_dates[which_item].substring(0,
					Widget_dates[which_item].length() - 6));
		} catch (ParseException e) {
			// A date that will not parse shows the current date instead.
			datePub = new Date();
		}

		rightNow.setTime(datePub);
		// Calendar months are zero-based
		updateViews
				.setTextViewText(
						R.id.WidgetPostTime,
						new StringBuilder()
								.append(rightNow.get(Calendar.MONTH) + 1)
								.append("/")
								.append(rightNow.get(Calendar.DAY_OF_MONTH))
								.append("/")
								.append(rightNow.get(Calendar.YEAR)).toString());

	}

	/**
	 * Clears all seven arrays together. Until parse runs again, the null Widget_titles tells the
	 * slider task and updateAppWidget that there is nothing to show.
	 */
	public static void nullify() {
		Widget_titles = null;
		Widget_post_id = null;
		Widget_dates = null;
		Widget_descs = null;
		Widget_encode = null;
		Widget_links = null;
		Widget_out_links = null;
	}

	public static void schedule_intervals(String config) {

		// The text between the slider tags is read as seconds. For example,
		// "<WIDGET_SLIDER_INTERVAL>5</WIDGET_SLIDER_INTERVAL>" gives 5, so slides are 5000 ms
		// apart. A missing tag or a non-numeric value throws, and updateAppWidget's catch handles
		// it.
		String widget_int = config.substring(
				config.indexOf("<WIDGET_SLIDER_INTERVAL>")
						+ "<WIDGET_SLIDER_INTERVAL>".length(),
				config.indexOf("</WIDGET_SLIDER_INTERVAL>"));

		if (widget_int.length() > 0) {
			widget_interval = Integer.valueOf(widget_int).intValue();
		} else {
			// An empty tag falls back to 8 seconds.
			widget_interval = 8;
		}

		String update_interval = config.substring(
				config.indexOf("<WIDGET_UPDATE_INTERVAL>")
						+ "<WIDGET_UPDATE_INTERVAL>".length(),
				config.indexOf("</WIDGET_UPDATE_INTERVAL>"));

		if (update_interval.length() > 0) {
			WidgetUpdateInterval = Integer.valueOf(update_interval);
		} else {
			WidgetUpdateInterval = 60;
		}

		// Sets calendar to ten seconds after the current time.
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, 10);

	}

	/**
	 * Runs the update on start and listens for screen changes for as long as it lives.
	 */
	public static class UpdateService extends Service {

		/**
		 * Screen on and off broadcasts reach only receivers registered in code, so the receiver is
		 * registered in onCreate, after SCREEN_OFF has been added to the filter.
		 */
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		BroadcastReceiver mReceiver = new ScreenReceiver();

		@Override
		public void onCreate() {
			super.onCreate();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(mReceiver, filter);
		}

		@Override
		public void onStart(Intent intent, int startId) {

			manager = AppWidgetManager.getInstance(this);
			updateAppWidget(this, manager, WidgetId);
			// mHandler and mUpdateTimeTask are set in onEnabled or in updateAppWidget just above,
			// and postDelayed needs both; a task left from an earlier update stops when no titles
			// are loaded.
			mHandler.postDelayed(mUpdateTimeTask, widget_interval * 1000);

		}

		@Override
		public void onDestroy() {
			// Pairs with the registration in onCreate; the stop-then-start in onUpdate runs both
			// once per cycle.
			unregisterReceiver(mReceiver);
		}

		@Override
		public IBinder onBind(Intent intent) {
			// Returning null refuses binding; the service is driven only through startService.
			return null;
		}
	}
}
