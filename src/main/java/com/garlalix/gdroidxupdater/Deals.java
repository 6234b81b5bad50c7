/*
 * Shows one deal from a feed as HTML in a WebView, moving to the next deal each time the screen is
 * created. The feed text follows the same cache rule as the popular lists: it is fetched when the
 * stored time is older than splash.EXPIRATION_TIME and otherwise read from preferences. A third
 * preferences file keeps the position of the next deal across launches. While this screen is in
 * front it hides the shared banner and its own top bar, and onPause shows both again.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.IOException;

public class Deals extends Activity
{

	/**
	 * One preferences file each for feed text, fetch time and the rotating deal position.
	 */
	public SharedPreferences Deals_cache,Deals_time_cache,DealsWhichcache;

	public SharedPreferences.Editor Deals_cache_ed, Deals_time_cache_ed, DealsWhichcache_ed;
	
	public ImageView topBar;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Drip.banner_place.setVisibility(View.GONE);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Bundle ext = getIntent().getExtras();
		String site_name = ext.getString("site_name");
		// Only slashes are replaced here, so the whole site_name, scheme included, forms the key.
		String cache_key = site_name.replaceAll("/", "_");
		Deals_cache = getSharedPreferences(cache_key, Context.MODE_PRIVATE);
		Deals_cache_ed = Deals_cache.edit();

		Deals_time_cache = getSharedPreferences(cache_key + "T", Context.MODE_PRIVATE);
		Deals_time_cache_ed = Deals_time_cache.edit();

		DealsWhichcache = getSharedPreferences("WHICH_DEAL", Context.MODE_PRIVATE);
		DealsWhichcache_ed = DealsWhichcache.edit();

        setContentView(R.layout.about);
        topBar=(ImageView)findViewById(R.id.SourceTopBar);
        topBar.setVisibility(View.GONE);
        String what = "";
		try
		{
			
		// With no stored time, the default makes the age EXPIRATION_TIME + 1000 ms, so the first
		// run always fetches.
		long last_refresh=Deals_time_cache.getLong(cache_key + "T", Drip.t.getTime() - splash.EXPIRATION_TIME - 1000);	
		
		if ( Drip.t.getTime() - last_refresh > splash.EXPIRATION_TIME)
		{
			
			what = Drip.scom.getAns(site_name, "", "");
			if(!what.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")){
			Deals_cache_ed.putString(cache_key, what);
			Deals_cache_ed.commit();
			Deals_time_cache_ed.putLong(cache_key + "T", Drip.t.getTime());
			Deals_time_cache_ed.commit();
			}else
				what = Deals_cache.getString(cache_key,what) ;
		}
		else
		{
			// With a fresh time but no stored text, what stays empty and the method returns early
			// below.
			if(Deals_cache.contains(cache_key))
			what = Deals_cache.getString(cache_key,what) ;
		}
		}
		catch (IOException e)
		{
			what = Deals_cache.getString(cache_key,what) ;
		}
		what = Lead.validator(what);
		String[] raw_items = Lead.splitter(what, "<item>");
		// no deal to show, as with no network and nothing cached
		if (raw_items.length < 2)
		{
			return;
		}
		String deal_title, deal_link, deal_body;
		int deal_pos;
		// The position is 1-based because slot 0 holds the text before the first item. A stored
		// value out of range, such as after the feed shrank, resets to 1.
		deal_pos = DealsWhichcache.getInt("WHICH_DEAL", 1);
		if (deal_pos < 1 || deal_pos >= raw_items.length)
		{
			deal_pos = 1;
		}
		deal_title = raw_items[deal_pos].substring(raw_items[deal_pos].indexOf("<title>") + 7, raw_items[deal_pos].indexOf("</title>"));
		deal_body = raw_items[deal_pos].substring(raw_items[deal_pos].indexOf("<description>") + 13, raw_items[deal_pos].indexOf("</description>"));
		// Replaces every copy of the ten characters starting at width= with width=" and a width
		// scaled from 480 to 300. Multiplying first keeps precision: scrW 720 gives 720*300/480 =
		// 450.
		if (deal_body.indexOf("width=") != -1)
		deal_body=deal_body.replace(deal_body.substring(deal_body.indexOf("width="), deal_body.indexOf("width=") + 10)+ "", "width=\"" + String.valueOf(splash.scrW * 300 / 480));
		deal_link = raw_items[deal_pos].substring(raw_items[deal_pos].indexOf("<link>") + 6, raw_items[deal_pos].indexOf("</link>"));
		// rotate to the next deal, wrapping back to the first one
		if(!((deal_pos + 1) > (raw_items.length-1)))
		{
		// With three deals there are four pieces, so successive launches show positions 1, 2, 3,
		// then 1 again.
		deal_pos++;
		DealsWhichcache_ed.putInt("WHICH_DEAL", deal_pos); 
		}
		else
			DealsWhichcache_ed.putInt("WHICH_DEAL", 1); 
		DealsWhichcache_ed.commit();

		// start track
		Drip.tracker.trackPageView("/Motorola Droid X/Deals/"+deal_title);
		// end track
				
		WebView webView = (WebView) findViewById(R.id.aboutWebView);
		// JavaScript and zoom are enabled so the deal body's own markup can run and be zoomed.
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(true);
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webView.setWebChromeClient(new WebChromeClient());
			// The deal link is the base URL, so relative links in the body resolve against it.
			webView.loadDataWithBaseURL(deal_link,"<html html dir=\"ltr\" xmlns=\"http://www.w3.org/1999/xhtml\"xml:lang=\"en\"><head><strong><center>"+deal_title+"</center></strong></head><body><center>"+deal_body+"</center></body></html>", "text/html", "utf8", "");			
				
	}
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back asks for confirmation and finishes only on OK; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit").setMessage(
					"Are you sure you want to leave?").setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int which)
						{
							// Code for exit
							Deals.this.finish();
						}

					}).show();
			return true;
		}

		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onStop()
	{
		super.onStop();


	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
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
		// Hides the shared loading dialog only when one exists, and keeps the banner and top bar
		// hidden while this screen is in front.
		if(Drip.dialog!=null)
		Drip.dialog.hide();
		 Drip.banner_place.setVisibility(View.GONE);
		 topBar.setVisibility(View.GONE);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		 // Shows the banner and top bar again when another screen takes over.
		 Drip.banner_place.setVisibility(View.VISIBLE);	
		 topBar.setVisibility(View.VISIBLE);
	}
}
