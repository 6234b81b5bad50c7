/*
 * Launch activity that shows an animated splash image while a background task loads a
 * tag-delimited online configuration and the latest feed, then either starts Drip or shows an
 * error toast and finishes. onCreate records Drip.t, opens the config preferences and starts
 * DownloadTask when a network is up or a cached config exists. The task cuts tagged values out of
 * the config into static fields, fetches the feed or reuses a cached copy, and fills the parallel
 * arrays of Lead. A progress dialog is posted SPLASH_DELAY seconds after the splash animation
 * ends; the finished task cancels or hides it.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.io.IOException;
import java.sql.Time;

public class splash extends Activity
{
	public static final String PACKAGE_NAME="com.garlalix.gdroidxupdater";//change this to serve as app's package_name
	/**
	 * Every file path built here and in downloadMan starts with this directory; the trailing slash
	 * lets plain file names be appended directly.
	 */
	public static final String PATH="/data/data/"+PACKAGE_NAME+"/";
	public static final int SPLASH_DELAY = 6;//in seconds
	public static final String LOGO_NAME="Motorola Droid X";//change this to serve as logo
	

        
        public static final String BASE_FEED_URL="http://feeds.example/motorola-droid-x/feed/";//change this to update the feed's url
	public static final String FULL_PRODUCT_NAME="Motorola Droid X";//change this to server as Full name( where relevant)
	

	
	public static AdView adview = null;
	
	/**
	 * Maximum age in milliseconds for the cached feed and downloaded files; DownloadTask replaces
	 * it from the config's CACHE_TTL before any freshness check it makes.
	 */
	public static long EXPIRATION_TIME=10000000;
	
	/**
	 * dialog is created by dialogRunner, and handler exists only once the splash animation has
	 * ended, which is why both are null-checked before use.
	 */
	public static ProgressDialog dialog;
	public static Handler handler;
	
	public String cache_key; 
	

	public static boolean is_admob=false;//false
	public static boolean from_sync =false;
	/**
	 * config_cache keeps the last good online config; LEhState and TLEhState, opened per feed URL,
	 * hold the feed text and the time it was fetched.
	 */
	public static SharedPreferences config_cache,LEhState,TLEhState;
	public static SharedPreferences.Editor  config_cache_ed,LEed,TLEed;
	public ImageView splash_2;
	
	public static Resources resources;
	
	public static int orientation;
	public static int scrH,scrW;
	public static BitmapDrawable sMap=null;
	public static Bitmap bMap=null;
	
	public static String lead_feed="";
	public static String late_site_name;
	public static String pop_feed_item;
	
	public static String online_config;
	

	

        /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        resources = getResources();
        
        // The reference time for every age check in this run is taken once, so ages are measured
        // from app start rather than from each check.
        Drip.t=new Time(System.currentTimeMillis());
        
        config_cache = getSharedPreferences("Drippler",Context.MODE_PRIVATE);
        config_cache_ed = config_cache.edit();
        
        ConnectivityManager conMgr = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
	     NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
	     // With a network the task always runs; offline it runs only if a non-empty config was
	     // cached earlier, so it can work from cached data.
	     if (activeNetwork != null && activeNetwork.isConnected()) 
	 	 	{
        		new DownloadTask().execute("");
	     	}
	     else
	     {
	    	 if (  (config_cache.contains("Drippler")) && (config_cache.getString("Drippler","").length()>0))
	    	 {
		    	new DownloadTask().execute("");
	    	 }
	    	 else
	    	 {
	       		 Toast.makeText(splash.this, "No connectivity detected, please aquire connectivity before trying again."
	          				, Toast.LENGTH_LONG).show();

	       		finish();
	    	 }
	    }
        
        
    
    	
    		
        //remove top header of page
       
 	    requestWindowFeature(Window.FEATURE_NO_TITLE);//the title bar will not be displayed!
 	    // Together with the feature request above, this must come before setContentView below,
 	    // because Android rejects a window feature request once content has been added.
 	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
 	    
     	//read screen metrics
    	Display display =  ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    	// Stored statically; width and height also set the pivot of the scale animation, so a
    	// 480x854 screen pivots at (240, 427) by integer division.
    	orientation = display.getOrientation();
    	scrW = display.getWidth();
    	scrH = display.getHeight();
    
    	
     setContentView(R.layout.splash);

     // Assigned here, before the animation can end and post it; it runs on the main thread, where
     // the dialog has to be created.
     dialogRunner = new Runnable() {
	        public void run(){
	        	dialog = ProgressDialog.show( splash.this, "", "Loading. Please wait..." , true);

	        }
	    };
	    
     
     
     
 	//set SPLASH_SCR
 	final Animation splashScr = new ScaleAnimation(
 		0.0f, 1.0f, 0.0f, 1.0f,
 		scrW/2, scrH/2
 	);
 	// The image grows from zero to full size over one second around the screen centre; the end of
 	// the animation triggers splashAnimListener.
 	splashScr.setDuration(1000);
 	splashScr.setAnimationListener(splashAnimListener);
     
     splash_2 = ( ImageView ) findViewById( R.id.SplashImg );
     splash_2.setAnimation(splashScr);

    }

   @Override
    public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
    	}
	  @Override
    public void onStop() {
	    	super.onStop();
    	} 
	
	  @Override
    public void onDestroy() {
	    	super.onDestroy();
	    	if (dialog != null)
	    	{
	    		dialog.dismiss();
	    	}
    	}
	
	  @Override
    public void onStart() {
		  super.onStart();
    	}  	
	 
	  @Override
    public void onRestart() {
		  super.onRestart();
		  // A splash that is stopped and then returned to closes instead of loading again.
		  finish();
    	}  	
	 
	  @Override
    public void onResume() {
		  super.onResume();
    	} 
	  
	
	  @Override
    public void onPause() {
		  super.onPause();
		  if (dialog != null)
		  {
			  // The dialog is hidden rather than dismissed, so onDestroy can still dismiss the
			  // same dialog later.
			  dialog.hide();
		  }
    	}
	  
	  public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {
	        // Back is consumed so the splash cannot be left while loading; every other key gets
	        // the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	return (true);
	        }


	        return super.onKeyDown(keyCode, event);
	    }
	  
		private class DownloadTask extends AsyncTask<String, Void, Object> 
		{
			@Override
			 protected Void doInBackground(String... args) 
			{
				
		        // A new serverCom resets the shared static client that every later request in this
		        // task uses.
		        Drip.scom = new serverCom();
				
				online_config = resources.getString(R.string.config_url);
				
		        final downloadMan dm = new downloadMan();
				
				//get the online config
	     		try
	     		{
	     			// Posts an empty name/value pair to the config URL; a returned sentinel makes
	     			// the code below fall back to the cached config, if one exists.
	     			online_config=Drip.scom.getAns(online_config,"","");
	     			
	     			//include making sure this answer is a valid file
	     			if (online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false)
	 			   	{
	     				
	     				//store in Drippler
	     				config_cache_ed.putString("Drippler", online_config);
	     				config_cache_ed.commit();
	     			
	 			   	}
	     			else
	     			{
	     				// With nothing cached, online_config stays the sentinel, and all parsing
	     				// below is skipped.
	     				if (config_cache.contains("Drippler") == true)
		                {
	     					online_config=config_cache.getString("Drippler",online_config);
		                }

	     			}
	     			
	     		} catch (IOException e)
	 			{
	 				e.printStackTrace();

	 				//run from the cached config; without one, onPostExecute says the servers are under maintenance
	 				online_config=config_cache.getString("Drippler","No RSS feed seems to be available in the URL which was entered, please try again.");
	 			}
	     		
	     		// Each value below is cut from between an opening and a closing tag, so every tag
	     		// read must appear in the config; a missing tag makes indexOf return -1 and
	     		// substring throw.
	     		if (online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false)
	 			{
	     	    	
	     	    //get second bkgd
 	    	    final String splash_url= online_config.substring(online_config.indexOf("<SECOND_SPLASH>")+"<SECOND_SPLASH>".length(), online_config.indexOf("</SECOND_SPLASH>"));
	     	    
 	    	    if (splash_url.length()>0)
	     	    {
 	    	    	String file_name="";
 	    	    	
 	    	    	// Any address not ending in .png is saved under a .jpg name; only the local
 	    	    	// name changes, not the bytes.
 	    	    	if (splash_url.endsWith(".png")==true)
			         {
 	    	    		file_name="splash2.png";
			         }
 	    	    	else
 	    	    	{
		    	    	
 	    	    		file_name="splash2.jpg";
 	    	    	}
 	    	    	
		    		 dm.DownloadFromUrl(splash_url, file_name);
		    	     String where=PATH + file_name;
	                 sMap = new BitmapDrawable(resources, where);
 	    	    }
 	    	    else
 	    	    	sMap=null;
 	    	    
	     	    
	     	    
 	    	    
				  final String cache_experation= online_config.substring(online_config.indexOf("<CACHE_TTL>")+"<CACHE_TTL>".length(), online_config.indexOf("</CACHE_TTL>"));
	     	    
	     	    if (cache_experation.length()>0)
      		    {
      		    	// Minutes are converted to milliseconds: a CACHE_TTL of 30 gives 30*60*1000 =
      		    	// 1,800,000.
      		    	EXPIRATION_TIME=(Integer.valueOf(cache_experation).intValue())*60*1000L;//Add time of storage is minutes up to 25 days
      		    }else
      		    {
      		    	EXPIRATION_TIME=750000;//Add 12.5 minutes
      		    }
	     	    
	     		final String banner_url= online_config.substring(online_config.indexOf("<BANNER_URL>")+"<BANNER_URL>".length(), online_config.indexOf("</BANNER_URL>"));
	     	    
	     	    // A banner URL means the banner is downloaded and decoded into bMap; an empty one
	     	    // leaves bMap null and sets the ad publisher id instead, so ADMOB_ACCOUNT is read
	     	    // only in that case.
	     	    if (banner_url.length()>0)
	     	    {
	     	    	//add banner
	     	    	String  file_name="";
	     	    	
	     	    	
	     	    	 if (banner_url.endsWith(".png")==true)
			         {
	     	    		file_name="banner.png";
			         }
	     	    	 else
	     	    	 {
	     	    		 file_name="banner.jpg";
	     	    	 }
	     	    	 
				     dm.DownloadFromUrl(banner_url, file_name);
				     
				     String where=PATH + file_name;
			         bMap = BitmapFactory.decodeFile(where);
	     	    }
	     	    else
	     	    	{
	     	   		 		bMap=null;
	     	    			
	     	    			//grab admob id adn pass it
	     	    			final String admob_key= online_config.substring(online_config.indexOf("<ADMOB_ACCOUNT>")+"<ADMOB_ACCOUNT>".length(), online_config.indexOf("</ADMOB_ACCOUNT>"));
	     	    			AdManager.setPublisherId(admob_key);
				
	     	    	}
	     	    
	     	    
	     	  // The value is inserted into the query string as text, with no check that it is a
	     	  // number.
	     	  final String late_feed_item= online_config.substring(online_config.indexOf("<LATEST_FEED_ITEMS>")+"<LATEST_FEED_ITEMS>".length(), online_config.indexOf("</LATEST_FEED_ITEMS>"));
	     	    
	     	    if (late_feed_item.length()>0)
	     	    {
	     	    	
	     	    	//use the configured post count
	     	    	late_site_name=BASE_FEED_URL+"?linkto=source&content=full&posts="+late_feed_item + 
	        				"&atts=true" ;
      		    }else
      		    {
      		    	//add 20 post
      		    	late_site_name=BASE_FEED_URL+"?linkto=source&content=full&posts="+"20" + 
	        				"&atts=true" ;
      		    }
	     	   
	     	   pop_feed_item= online_config.substring(online_config.indexOf("<POPULAR_FEED_ITEMS>")+"<POPULAR_FEED_ITEMS>".length(), online_config.indexOf("</POPULAR_FEED_ITEMS>"));
	     	    
	     	    // An empty POPULAR_FEED_ITEMS becomes "10"; any other text is kept unchanged.
	     	    if (pop_feed_item.length()<1)
	     	    {
      		    	//add no items, use default
	     	    	pop_feed_item= "10";
      		    }
	 			}
	     		
	     		
	     		if (online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false)
	 			{
		     		//cache details
		     		
		     		cache_key=late_site_name.replace("http://feeds.example/","").replaceAll("/","_");
		     		LEhState = getSharedPreferences(cache_key,Context.MODE_PRIVATE);
		     		 
		      		LEed = LEhState.edit();
		      		
		      		TLEhState = getSharedPreferences(cache_key+"T",Context.MODE_PRIVATE);
		     		 
		      		TLEed = TLEhState.edit();
		      		
		      		
		      		lead_feed="";
			     	
			    	try
					{
			    		// The default of 0 means a feed that was never fetched is always older
			    		// than EXPIRATION_TIME, so it gets fetched.
			    		long last_refresh=TLEhState.getLong(cache_key+"T", 0);
			    		
			    		long diff = ( Drip.t.getTime() - last_refresh);
			    		
			    			//if expired get new data
	  					if (diff > EXPIRATION_TIME)
	  					{
	  						lead_feed = Drip.scom.getAns(late_site_name,"","");
	  						
	  							//include making sure this answer is a valid file
	  							if (lead_feed.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false)
	  							{
	  								//store in lead datasets
	  			  					LEed.putString(cache_key, lead_feed);
	  			  					LEed.commit();
	  			  					
	  			  					// The time is stored only after a good answer, so after a
	  			  					// failed fetch the feed still counts as expired and is retried
	  			  					// on the next start.
	  			  					TLEed.putLong(cache_key+"T", Drip.t.getTime());
	  			  					TLEed.commit();
	  							}else
	  							{
	  								//read from cache
	  								lead_feed = LEhState.getString(cache_key,lead_feed);
	  							}
	  						
	  					}
	  					else
			    		{
			    			//else get from cache
	  						if (LEhState.contains(cache_key) == true)
			                {
	  							// If the stored time is fresh but no text is cached, lead_feed
	  							// stays empty, and onPostExecute does not treat that as a failure.
	  							lead_feed = LEhState.getString(cache_key,lead_feed);
			                }
			    		}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
						lead_feed = LEhState.getString(cache_key,lead_feed);
					}
					
			     	
					lead_feed=Lead.validator(lead_feed);
					
			     		final String[] raw_items=Lead.splitter(lead_feed,"<item>");
			     		
				     	//prepare lead data
			    		Lead.items=new String[(raw_items.length-1)];
				     	Lead.links=new String[Lead.items.length];
				     	Lead.descs=new String[Lead.items.length];
				     	Lead.fileNames=new String[Lead.items.length];
				     	Lead.post_ids=new String[Lead.items.length];
				     	Lead.post_link=new String[Lead.items.length];
				     	Lead.post_date=new String[Lead.items.length];
				     	Lead.thumb_url=new String[Lead.items.length];
				     	Lead.data_encoded=new String[Lead.items.length];
			    		
			    	 	for (int i=0;i<Lead.items.length;i++)
			    	 	{
			    	 		Lead.items[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<title>")+"<title>".length(), raw_items[i+1].indexOf("</title>"));
			    	 		
			    	 		Lead.links[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<link>")+"<link>".length(), raw_items[i+1].indexOf("</link>"));
			    	 		
					     	 	Lead.post_date[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<pubDate>")+"<pubDate>".length(), raw_items[i+1].indexOf("</pubDate>"));
				     	 
					     	 	// The end index moves back by "]]>".length(), which is 3, dropping
					     	 	// the three characters just before the closing tag; the same
					     	 	// applies to content:encoded.
					     	 	Lead.descs[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<description>")+"<description>".length(), raw_items[i+1].indexOf("</description>")-"]]>".length());
					     	 	
					     	 	Lead.data_encoded[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<content:encoded>")+"<content:encoded>".length(), raw_items[i+1].indexOf("</content:encoded>")-"]]>".length());
					     	 	
					     	 	Lead.post_ids[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<post_id>")+"<post_id>".length(), raw_items[i+1].indexOf("</post_id>"));
					     	 	
					     	 	Lead.post_link[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<post_link>")+"<post_link>".length(), raw_items[i+1].indexOf("</post_link>"));
					     	 	
					     	 	Lead.thumb_url[i]=raw_items[i+1].substring(raw_items[i+1].indexOf("<thumbnail>")+"<thumbnail>".length(), raw_items[i+1].indexOf("</thumbnail>"));
					     	 	
					     	 	//pick the local file name of the thumbnail
					     	 	String file_name="";
					         
					     	 	if (Lead.thumb_url[i].endsWith(".png")==true)
						         {
					     	 		file_name=Lead.post_ids[i]+".png";
						         }
					     	 	else
					     	 	{
					     	 		file_name=Lead.post_ids[i]+".jpg";
					     	 	}
					     	 	// A thumbnail value of "none", in any letter case, means there is
					     	 	// no link. The net rule below: the name is kept when a link exists
					     	 	// or a fresh cached file exists, and only no link with no fresh
					     	 	// file gives "None". For post 42 with a .png link, fileNames[i] is
					     	 	// "42.png" in both cases.
					     	 	final boolean is_url=Lead.thumb_url[i].equalsIgnoreCase("none")==false;
					     	 	
					     	 	//no cache yet but a thumbnail link exists
					     	 	if(is_url&(dm.is_file(file_name)==false))
					     	 	{
					     	 		Lead.fileNames[i]=file_name;
					     	 	}
					     	 	else
					     	 	{
					     	 		//else if cached then use it
									if (dm.is_file(file_name))
					                {
										Lead.fileNames[i]=file_name;
					                }
									else//else empty
									{
										Lead.fileNames[i]="None";
									}
					     	 	}
			    	 		
			    	 	}
	 			}
	     		 
		      	// The result is always null; the outcome reaches onPostExecute through the static
		      	// fields.
		      	return null;
			 }

			@Override
			protected void onPostExecute(Object arg0) {
				
				if (dialog!=null)
				{
					dialog.hide();
				}
				
				if (handler!=null)
				{
					// Removes a dialogRunner that is still pending, so the progress dialog does
					// not appear after loading has finished.
					handler.removeCallbacks(dialogRunner);
				}
				
				// Drip starts only when neither the config nor the feed equals the sentinel;
				// otherwise the maintenance toast is shown and the splash closes.
				if((online_config.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false)&&
				(lead_feed.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.")==false))
				{
					Intent myIntent = new Intent().setClass(getApplicationContext(),Drip.class);
			        startActivity(myIntent);
				}
				else
				{
	           		 Toast.makeText(splash.this, "Our servers are under maintenance. Please try again later."
	        				, Toast.LENGTH_LONG).show();
	        			
	            		 splash.this.finish();
				}
				
			}
		 }
		
		public static Runnable dialogRunner;
	
	    Animation.AnimationListener splashAnimListener = new Animation.AnimationListener() {

	        public void onAnimationEnd( Animation paramAnimation) {

	     	    handler = new Handler();
	   		 // SPLASH_DELAY is in seconds, so the dialog appears 6000 ms after the animation ends,
	   		 // unless onPostExecute has removed the callback first.
	   		 handler.postDelayed(dialogRunner, 1000*SPLASH_DELAY);

	        }

	        public void onAnimationRepeat( Animation paramAnimation) {

	        }

	        public void onAnimationStart( Animation paramAnimation) {

	        }

	    };
}
