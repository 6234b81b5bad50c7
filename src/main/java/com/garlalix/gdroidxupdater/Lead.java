package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the posts held in the static arrays; items, descs, post_date, fileNames and thumb_url must
 * be filled and index-aligned before this activity is created.
 */
public class Lead extends Activity{
	// used to unescape text in validator
	public static UrlQuerySanitizer utils = new UrlQuerySanitizer();
	public static String site_name;
	// post_date is used to get the post's date in the items
	public static String[] post_date, items, links, fileNames, thumb_url, post_link; 
	public static String[] descs, post_ids, data_encoded;
	public RTLAdapter tabAdapter;
	public ListView tabLay; 
	private downloadMan dm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Drip.tracker.trackPageView("/Motorola Droid X/Latest");

		// dm must exist before the task starts, since the background loop uses it. The task's UI
		// callbacks run on the main thread after onCreate returns, so tabLay and tabAdapter are
		// set by then.
		dm = new downloadMan();
		ThumsDownTask thumbDown = new ThumsDownTask();
		thumbDown.execute("");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		


		setContentView(R.layout.main);


		// the layout to which we will add the items
		tabLay = (ListView) findViewById(R.id.rssList);


		Bundle extras = getIntent().getExtras();

		// The launching intent must carry extras; getExtras() returns null otherwise.
		site_name =  extras.getString("site_name");



		// adds a special footer if there are more than 4 items
		if(items.length>4){
			LayoutInflater inflaterFooter = LayoutInflater.from(this);
			View v = inflaterFooter.inflate(R.layout.footer, null);
			tabLay.addFooterView(v);
			tabLay.requestLayout();
		}

		// custom adapter class that creates the list
		tabAdapter = new RTLAdapter(tabLay.getContext(), items, descs);
		tabLay.setAdapter(tabAdapter);


		tabLay.setTextFilterEnabled(true);
		// call back on a click event
		tabLay.setOnItemClickListener(linkListener);



	}

	// listener to whether the item is clicked
	AdapterView.OnItemClickListener linkListener = new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> a, View v, int x, long id) 
		{
			// x is the list position, which equals the array index because the list has no header
			// view.
			startActivity(new Intent().setClass(getApplicationContext(), Home.class).putExtra("item_num", x));
		}
	};

	// AsyncTask to download the thumbnails
	private class ThumsDownTask extends AsyncTask<String, Integer, Object>{
		// background task to download thumb
		// images that are not stored yet

		@Override
		protected Void doInBackground(String... arg0) {
			// downloads the thumbnail unless its url is "none"
			// or the file already exists
			for(int i=0; i<items.length; i++){
				// thumb_url and fileNames must be at least as long as items. Because & does not
				// short-circuit, both checks run even for a "none" url.
				if(!thumb_url[i].equalsIgnoreCase("none") & !dm.is_file(fileNames[i])){	
					dm.DownloadFromUrl(thumb_url[i], fileNames[i]);
				}	
				// Refreshes the list once, after the fifth item, so the first screen shows images
				// early; with fewer than five items only onPostExecute refreshes.
				if(i==4){
					publishProgress(i);
				}
			}
			return null;
		}

		protected void onProgressUpdate(Integer... progress) {
			// reinitialized the layout
			int currLoc = tabLay.getFirstVisiblePosition();
			tabLay.requestLayout();
			tabLay.setAdapter(tabAdapter);
			tabAdapter.notifyDataSetInvalidated();

			// setAdapter scrolls back to the top, so the saved position is restored here.
			tabLay.setSelection(currLoc);


		}

		protected void onPostExecute(Object result) {
			// A new adapter over the same arrays rebinds every row, so the downloaded files are
			// read.
			tabAdapter = new RTLAdapter(tabLay.getContext(), items, descs);
			int currLoc = tabLay.getFirstVisiblePosition();
			tabLay.setAdapter(tabAdapter);
			tabAdapter.notifyDataSetInvalidated();
			tabLay.setSelection(currLoc);
		}

	}	


	// splits the input on the given delimiter
	public static String[] splitter(String in, String delim){
		// delim is a regular expression, so characters such as | or . must be escaped; trailing
		// empty strings are dropped.
		return in.split(delim);
	}

	// decodes common HTML entities
	// doesn't decode everything but
	// should work in the majority of cases
	// that might appear in an RSS content
	// specific errors might need code modification
	public static String validator(String in){

		// unescape runs first and decodes percent-escapes and '+'. The replacements run once, in
		// this order: "&amp;#39;" is handled before "&amp;" becomes "&", and an entity produced by
		// that step is decoded only if its own rule comes later, as "&lt;" does.
		return utils.unescape(in).replaceAll("&#039;", "'").replaceAll("&#39;", "'").replaceAll("&#8217;", "'").
		replaceAll("&amp#039;", "'").replaceAll("&amp;#39;", "'").replaceAll("&amp;", "&").
		replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&#8220;", "\"").
		replaceAll("&#8221;", "\"").replaceAll("&#8211;","-").replaceAll("&#160;", " ").replaceAll("\n", "").
		replaceAll("\t", "").replaceAll("&#187;", "...").replaceAll("&#8212;", "-").replaceAll("&#163;", "£").
		replaceAll("&#37;", "%").replaceAll("&#36;", "\\$").replaceAll("&#35;", "#").replaceAll("&#34;", "\"").
		replaceAll("&#33;", "!").replaceAll("%E2%80%93", "–").replaceAll("\u00e2\u0080\u0093", "–").replaceAll("\u00e2\u0080\u0099", "'").
		replaceAll("&#8216;", "‘").replaceAll("&#8230;", "...").
		trim();

	}
	@Override
	public void onStop(){
		super.onStop();
	}

	public void onDestroy(){
		super.onDestroy();

		// Cached thumbnails are deleted when the activity is destroyed, so the task downloads them
		// again next time.
		for(int i=0; i<fileNames.length; i++){
			dm.DeleteFile(fileNames[i]);
		}

	}

	public void onStart(){
		super.onStart();
	}
	public void onRestart(){
		super.onRestart();
	}
	public void onResume(){
		super.onResume();

		// Drip.dialog is hidden, not dismissed, once this list is shown; nothing happens when it
		// is null.
		if(Drip.dialog != null){
			Drip.dialog.hide();
		}
	}
	public void onPause(){
		super.onPause();
	}
	
	
	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}
	
	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every selection is tracked, including ones that match no case.
		Drip.tracker.trackEvent("Menu", "Open","Motorola Droid X", 1);
	    switch (item.getItemId()) {
	    case R.id.About:
	    	startActivity(new Intent().setClass(getApplicationContext(), About.class).putExtra("site_name", "http://vendor.example/mobile-apps/about-us.html"));
			Drip.tracker.trackEvent("Menu", "About-us", "Motorola Droid X",  1);
	        break;
	    case R.id.Contacts:
			Drip.tracker.trackEvent("Menu", "Contact-us", "Motorola Droid X",  1);
			Intent uriActivityI = new Intent(Intent.ACTION_VIEW);
			uriActivityI.setData(Uri.parse(splash.resources.getString(R.string.mailto_address)));
			startActivity(uriActivityI);
	        break;
	    case R.id.Visit:
			Drip.tracker.trackEvent("Menu", "Visit-Drippler", "Motorola Droid X",  1);
			Intent uriActivityI2 = new Intent(Intent.ACTION_VIEW);
			uriActivityI2.setData(Uri.parse("http://vendor.example/?utm_source=Visit-Us&utm_medium=Android-Apps"));
			startActivity(uriActivityI2);
	        break;
	    case R.id.Rate:
			Drip.tracker.trackEvent("Menu", "Rate", "Motorola Droid X",  1);
			Intent uriActivityI3 = new Intent(Intent.ACTION_VIEW);
			uriActivityI3.setData(Uri.parse("market://details?id=com.garlalix.gdroidxupdater"));
			startActivity(uriActivityI3);
	        break;
	    
	    default:
	        break;
	    }
	    return false;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back asks before finishing; returning true consumes the key so the default back
			// action does not also run. Cancel only closes the dialog.
			new AlertDialog.Builder(Lead.this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Exit")
			.setMessage("Are you sure you want to leave?")
			.setNegativeButton(android.R.string.cancel, null)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
