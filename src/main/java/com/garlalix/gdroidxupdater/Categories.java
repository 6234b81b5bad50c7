/*
 * Shows a list of feed posts for the period picked on a shared bar of Daily, Weekly and Monthly
 * buttons. The feed text comes from the network or from a cache kept in preferences with a
 * timestamp. onCreate and the button listener follow the same path: check whether the cached copy
 * has expired, fetch it or read it, cut it into items, fill the static parallel arrays, then bind
 * a FollowAdapter to the list and start FollowThumsDownTask. That task downloads missing
 * thumbnails off the main thread and rebuilds the adapter when it is done. onDestroy deletes the
 * thumbnail files the arrays name.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.io.IOException;
import java.sql.Time;

public class Categories extends Activity
{
	/**
	 * Parallel arrays with one slot per feed item, all sized to the item count, so index i in each
	 * describes the same post. Being static, they are replaced as a set on each reload.
	 */
	public static String[] items, links, descs, fileNames, post_ids, post_date, thumb_url, data_encoded,
			post_link;

	public static String site_name;

	/**
	 * Fcache_key is the preferences key for the current period's feed text. Its fetch time is
	 * stored under the same key plus "T".
	 */
	public String Fcache_key, what;

	/**
	 * FhState holds feed text and FThState holds fetch times. Both are opened once in onCreate
	 * under the first feed's key, and only the key inside them changes when the period changes.
	 * Fed and FTed are their editors.
	 */
	public SharedPreferences FhState, FThState;

	public SharedPreferences.Editor Fed, FTed;

	public FollowAdapter FollowtabAdapter;

	public ListView FollowtabLay;

	
	public Button daily,weekly,monthly;
	// The acutal downloader object
	private downloadMan dm;

	/**
	 * Footer row for the list, shown only when there are more than four items.
	 */
	public View footer;


	/**
	 * Reloads the list for the period whose button was tapped, repeating onCreate's
	 * fetch-and-parse steps.
	 */
	OnClickListener popularClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			final ProgressDialog wait_sign = ProgressDialog.show(Categories.this, "", "Loading. Please wait...", true);
			// Tapping the button that is already selected closes the dialog at once, but the feed
			// below is still reloaded.
			if (v.isSelected())
			{
				wait_sign.dismiss();
			}
			daily.setSelected(false);
			weekly.setSelected(false);
			monthly.setSelected(false);
			// The period is chosen by button label: Monthly takes its site_name from tab 6, Weekly
			// from tab 5, and any other label from tab 4.
			if(((Button)v).getText().equals("Monthly"))
			{
				monthly.setSelected(true);
				Drip.tracker.trackPageView("/Motorola Droid X/Popular/Monthly");
				site_name = Drip.tabs.get(6).getIntent().getStringExtra("site_name");
			}
			else if(((Button)v).getText().equals("Weekly"))
			{
				weekly.setSelected(true);
				Drip.tracker.trackPageView("/Motorola Droid X/Popular/Weekly");
				site_name = Drip.tabs.get(5).getIntent().getStringExtra("site_name");
			}
			else
			{
				daily.setSelected(true);
				Drip.tracker.trackPageView("/Motorola Droid X/Popular/Daily");
				site_name = Drip.tabs.get(4).getIntent().getStringExtra("site_name");
			}
			Handler handler = new Handler();
			// The work is posted 500 ms later on this thread's looper, so the dialog can draw
			// before the fetch and parse, which run on the main thread, block it.
			handler.postDelayed(new Runnable()
			{
				public void run()
				{

					// Strips the fixed address prefix and turns slashes into underscores, so a
					// site_name of that prefix plus x/y gives the key x_y.
					Fcache_key = site_name.replace("http://drippler.com/", "").replaceAll("/", "_");
					String what = "";
					try
					{
						// With no stored time, the default is now minus EXPIRATION_TIME minus 1000
						// ms. The age then comes out at EXPIRATION_TIME + 1000, which always
						// forces a fetch. Age is measured from Drip.t.
						if (Drip.t.getTime() - FThState.getLong(Fcache_key + "T", Drip.t.getTime()
								- splash.EXPIRATION_TIME - 1000) > splash.EXPIRATION_TIME)
						{
							what = Drip.scom.getAns(site_name, "", "");
							// On the no-feed message the cached copy is used and no time is
							// written, so the next load tries the network again.
							if (!what
									.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again."))
							{
								Fed.putString(Fcache_key, what);
								Fed.commit();
								FTed.putLong(Fcache_key + "T", Drip.t.getTime());
								FTed.commit();
							}
							else
							{
								what = FhState.getString(Fcache_key, what);
							}
						}
						else
						{
							what = FhState.getString(Fcache_key, what);
						}
					}
					catch (IOException e)
					{
						// A network failure falls back to the cache; with nothing cached, what
						// stays empty.
						what = FhState.getString(Fcache_key, what);
					}

					items = null;
					links = null;
					descs = null;
					fileNames = null;
					post_ids = null;
					post_link = null;
					post_date = null;
					thumb_url = null;
					data_encoded = null;

					// done with downloading
					String[] raw_items = Categories.splitter(Lead.validator(what), "<item>");

					// Splitting on <item> leaves the text before the first item in slot 0. So n
					// items give n + 1 pieces and the arrays get n slots, and with no <item> at
					// all the arrays are empty.
					items = new String[raw_items.length - 1];
					links = new String[items.length];
					descs = new String[items.length];
					fileNames = new String[items.length];
					post_ids = new String[items.length];
					post_link = new String[items.length];
					post_date = new String[items.length];
					thumb_url = new String[items.length];
					data_encoded = new String[items.length];
					for (int i = 0; i < items.length; i++)
					{
						// Each field is cut between its opening and closing tags, skipping the
						// opening tag's length, for example 7 for <title>. If a tag is absent,
						// indexOf returns -1 and substring throws.
						items[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<title>") + 7, raw_items[i + 1]
								.indexOf("</title>"));

						links[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<link>") + 6, raw_items[i + 1]
								.indexOf("</link>"));

						post_date[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<pubDate>") + 9,
								raw_items[i + 1].indexOf("</pubDate>"));

						// For description and content:encoded, the last three characters before
						// the closing tag are left out as well.
						descs[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<description>") + 13,
								raw_items[i + 1].indexOf("</description>") - 3);

						data_encoded[i] = raw_items[i + 1].substring(
								raw_items[i + 1].indexOf("<content:encoded>") + 17, raw_items[i + 1]
										.indexOf("</content:encoded>") - 3);

						post_ids[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<post_id>") + 9,
								raw_items[i + 1].indexOf("</post_id>"));

						post_link[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<post_link>") + 11,
								raw_items[i + 1].indexOf("</post_link>"));

						thumb_url[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<thumbnail>") + 11,
								raw_items[i + 1].indexOf("</thumbnail>"));

						// The cache file name is the post id plus .png when the thumbnail URL ends
						// in .png, otherwise .jpg. A thumbnail of none, in any case, becomes the
						// marker None.
						String file_name;
						if (thumb_url[i].endsWith(".png"))
						{
							file_name = (post_ids[i] + ".png");
						}
						else
						{
							file_name = (post_ids[i] + ".jpg");
						}
						if ((!thumb_url[i].equalsIgnoreCase("none")))
						{
							fileNames[i] = file_name;
						}
						else
						{
							fileNames[i] = "None";
						}

					}

					// The footer is removed for four or fewer items and added only when absent, so
					// repeated switching never stacks two footers.
					if (items.length <= 4)
					{
						FollowtabLay.removeFooterView(footer);
					}
					else
					{
						if (FollowtabLay.getFooterViewsCount() == 0)
						{
							FollowtabLay.addFooterView(footer);
						}
					}

					// A new adapter is bound to the new arrays, then the thumbnail task starts for
					// those same arrays.
					FollowtabAdapter = new FollowAdapter(FollowtabLay.getContext(), items, descs);
					FollowtabLay.setAdapter(FollowtabAdapter);
					FollowtabAdapter.notifyDataSetInvalidated();
					new FollowThumsDownTask().execute("");

					if (wait_sign != null)
					{
						Handler handler = new Handler();
						handler.post(new Runnable()
						{
							public void run()
							{
								wait_sign.dismiss();
							}
						});

					}

				}

			}, 500);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Weekly is the starting period: it is tracked here and its button is selected below.
		Drip.tracker.trackPageView("/Motorola Droid X/Popular/Weekly");
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The period bar belongs to the host screen and is shown only while this activity is in
		// front; onPause hides it.
		Drip.pop_bar.setVisibility(View.VISIBLE);
		dm = new downloadMan();
		// Fixes the reference time that every cache age check compares against.
		Drip.t = new Time(System.currentTimeMillis());
		Bundle ext = getIntent().getExtras();
		site_name = ext.getString("site_name");
		Fcache_key = site_name.replace("http://drippler.com/", "").replaceAll("/", "_");
		// Both preferences files are named from the first feed's key and kept for the life of the
		// activity.
		FhState = getSharedPreferences(this.Fcache_key, Context.MODE_PRIVATE);
		Fed = FhState.edit();

		FThState = this.getSharedPreferences(Fcache_key + "T", Context.MODE_PRIVATE);
		FTed = FThState.edit();
		setContentView(R.layout.main);
		FollowtabLay = (ListView) findViewById(R.id.rssList);
		daily = (Button) Drip.pop_bar.findViewById(R.id.Daily);
		daily.setOnClickListener(popularClickListener);
		weekly = (Button) Drip.pop_bar.findViewById(R.id.Weekly);
		weekly.setOnClickListener(popularClickListener);
		weekly.setSelected(true);
		monthly = (Button) Drip.pop_bar.findViewById(R.id.Monthly);
		monthly.setOnClickListener(popularClickListener);
		String what = "";
		try
		{
			if (Drip.t.getTime() - FThState.getLong(Fcache_key + "T", Drip.t.getTime() - splash.EXPIRATION_TIME - 1000) > splash.EXPIRATION_TIME)
			{
				what = Drip.scom.getAns(site_name, "", "");
				if (!what
						.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again."))
				{
					Fed.putString(Fcache_key, what);
					Fed.commit();
					FTed.putLong(Fcache_key + "T", Drip.t.getTime());
					FTed.commit();
				}
				else
				{
					what = FhState.getString(Fcache_key, what);
				}
			}
			else
			{
				what = FhState.getString(Fcache_key, what);
			}
		}
		catch (IOException e)
		{
			what = FhState.getString(Fcache_key, what);
		}

		// done with downloading
		String[] raw_items = Categories.splitter(Lead.validator(what), "<item>");

		items = new String[raw_items.length - 1];
		links = new String[items.length];
		descs = new String[items.length];
		fileNames = new String[items.length];
		post_ids = new String[items.length];
		post_link = new String[items.length];
		post_date = new String[items.length];
		thumb_url = new String[items.length];
		data_encoded = new String[items.length];
		for (int i = 0; i < items.length; i++)
		{
			items[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<title>") + 7, raw_items[i + 1]
					.indexOf("</title>"));

			links[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<link>") + 6, raw_items[i + 1]
					.indexOf("</link>"));

			post_date[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<pubDate>") + 9, raw_items[i + 1]
					.indexOf("</pubDate>"));

			descs[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<description>") + 13, raw_items[i + 1]
					.indexOf("</description>") - 3);

			data_encoded[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<content:encoded>") + 17,
					raw_items[i + 1].indexOf("</content:encoded>") - 3);

			post_ids[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<post_id>") + 9, raw_items[i + 1]
					.indexOf("</post_id>"));

			post_link[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<post_link>") + 11, raw_items[i + 1]
					.indexOf("</post_link>"));

			thumb_url[i] = raw_items[i + 1].substring(raw_items[i + 1].indexOf("<thumbnail>") + 11, raw_items[i + 1]
					.indexOf("</thumbnail>"));

			String file_name;
			if (thumb_url[i].endsWith(".png"))
			{
				file_name = (post_ids[i] + ".png");
			}
			else
			{
				file_name = (post_ids[i] + ".jpg");
			}
			// Unlike the reload path, a file already on disk is kept even when its thumbnail is
			// none. Only a missing file with no thumbnail becomes None.
			if ((!thumb_url[i].equalsIgnoreCase("none")) & !dm.is_file(file_name))
			{
				fileNames[i] = file_name;
			}
			else
			{
				// cache hit for disc
				if (dm.is_file(file_name))
				{
					fileNames[i] = file_name;
				}
				else
				{
					fileNames[i] = "None";
				}
			}

		}
		// Started before the adapter is set; when it completes, it rebinds the list.
		new FollowThumsDownTask().execute("");

		footer = LayoutInflater.from(this).inflate(R.layout.footer, null);
		if (items.length > 4)
		{
			FollowtabLay.addFooterView(footer);
		}
		FollowtabAdapter = new FollowAdapter(FollowtabLay.getContext(), items, descs);
		FollowtabLay.setAdapter(FollowtabAdapter);
		FollowtabLay.setTextFilterEnabled(true);
		// The row position is the only data passed, as item_num. The post's details stay in the
		// static arrays at that index.
		FollowtabLay.setOnItemClickListener(linkListener);
		Handler handler = new Handler();
		// The shared loading dialog is hidden two seconds after creation.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				Drip.dialog.hide();
			}
		}, 2000);

	}

	/**
	 * A thin wrapper over String.split, so delim is a regular expression and trailing empty pieces
	 * are dropped.
	 */
	public static String[] splitter(String in, String delim)
	{

		return in.split(delim);

	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	OnItemClickListener linkListener = new OnItemClickListener()
	{

		public void onItemClick(AdapterView<?> parent, View View, int pos, long id)
		{
			startActivity(new Intent().setClass(getApplicationContext(), FollowHome.class).putExtra("item_num", pos));

		}
	};

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Deletes each file the current arrays name, None entries included, so thumbnails on disk
		// last only as long as this activity.
		for (int i = 0; i < fileNames.length; i++)
		{
			dm.DeleteFile(fileNames[i]);
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Shows the period bar again on return and hides the shared dialog two seconds later.
		Drip.pop_bar.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				Drip.dialog.hide();
			}
		}, 2000);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		Drip.pop_bar.setVisibility(View.GONE);
	}

	/**
	 * Downloads the thumbnails for one list in the background, then redraws the list on the main
	 * thread.
	 */
	private class FollowThumsDownTask extends AsyncTask<String, Void, Object>
	{
		// the list that this task was made for, which a period's reload may replace meanwhile
		final String[] urls = thumb_url, files = fileNames;

		@Override
		protected Void doInBackground(String... args)
		{

			try
			{
				// One try wraps the whole loop, so the first failed download ends the rest of the
				// batch.
				for (int i = 0; i < urls.length; i++)
				{
					// Skips entries with no thumbnail and files already on disk.
					if ((!urls[i].equalsIgnoreCase("none")) & !dm.is_file(files[i]))
					{
						dm.DownloadFromUrl(urls[i], files[i]);

					}

				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result)
		{
			try
			{
				// Keeps the first visible row, rebinds to the current static arrays so new images
				// show, then scrolls back to that row.
				int currLoc = FollowtabLay.getFirstVisiblePosition();
				FollowtabAdapter = new FollowAdapter(FollowtabLay.getContext(), items, descs);
				FollowtabLay.setAdapter(FollowtabAdapter);
				FollowtabAdapter.notifyDataSetInvalidated();
				FollowtabLay.setSelection(currLoc);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

	}

	// open exit dialog box
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation. Returning true consumes the key, and the activity finishes
		// only on OK.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit").setMessage(
					"Are you sure you want to leave?").setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							// Code for exit
							Categories.this.finish();
						}

					}).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}
}
