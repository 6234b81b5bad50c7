/*
 * Loads the RSS feed for the site named by the intent's "site_name" extra and lists its items. The
 * raw feed text and its fetch time are kept in two SharedPreferences files, and a new fetch
 * happens only once the stored time is older than splash.EXPIRATION_TIME. Otherwise, or when the
 * fetch throws or returns the no-feed message, the cached text is used. The text is cleaned by
 * validator and cut by splitter into titles, links, descriptions and thumbnail file names, kept in
 * static arrays indexed by item position. A FollowAdapter shows the titles and descriptions, and a
 * click opens FollowHome with the item's index.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.admob.android.ads.AdManager;

import java.io.IOException;
import java.sql.Time;

public class Follow extends Activity {

	public ListView tabLay;
	public SharedPreferences FhState;
	public SharedPreferences FThState;
	public SharedPreferences.Editor Fed;
	public SharedPreferences.Editor FTed;
	public String Fcache_key;
	/**
	 * These static arrays are filled in item order during onCreate, so one index selects the same
	 * item in each of them.
	 */
	public static String[] items;
	public static String[] descs;
	public static String[] links;
	public static String[] fileNames;
	public static String site_name;
	String what;
	private downloadMan dm;
	
  @Override
  public void onCreate(final Bundle savedInstanceState) 
  {
      super.onCreate(savedInstanceState);

      // Both window requests come before setContentView, which a title-feature request requires.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);
    //Initialise the downloadMan to handle image downloading from remote sites 
      dm = new downloadMan();               
      
      // This single timestamp serves both for the expiry comparison and as the value stored after
      // a successful fetch.
      Drip.t = new Time( System.currentTimeMillis() );
      site_name = this.getIntent().getExtras().getString("site_name");
      Fcache_key = site_name.replace("http://drippler.com/","").replaceAll("/","_");
      FhState = getSharedPreferences(Fcache_key, Context.MODE_WORLD_WRITEABLE);
      Fed = FhState.edit();
      FThState = getSharedPreferences(Fcache_key+"T", Context.MODE_WORLD_WRITEABLE);
      FTed = FThState.edit();
      
      setContentView(R.layout.main);   
	  AdManager.setTestDevices( new String[] {
	             "emulator", "973E8C82D1EC411B3F012B58C51F0E58",   
		  }); 
      tabLay = (ListView) findViewById(R.id.rssList);
      
       String what = "";
       try{
           // When no time is stored, the default is now minus EXPIRATION_TIME minus 1000, so the
           // difference is EXPIRATION_TIME+1000 and a fetch is forced on first run.
           if( (Drip.t.getTime() - FThState.getLong(Fcache_key+"T", (Drip.t.getTime() - splash.EXPIRATION_TIME - 1000))) > splash.EXPIRATION_TIME )
           { 
        		what = Drip.scom.getAns(site_name,"","");
        		// The no-feed message is never cached; the previous cached text is used instead,
        		// or "" if there is none.
        		if( !what.equalsIgnoreCase("No RSS feed seems to be available in the URL which was entered, please try again.") )
        		{                		
        			Fed.putString(Fcache_key, what); 
                    Fed.commit();                    
                    FTed.putLong(Fcache_key+"T", Drip.t.getTime());  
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
       catch (IOException e){ 
    	   	what = FhState.getString(Fcache_key, what);

       }
       // Splitting on "<item>" leaves the channel header in element 0, hence length-1 items and
       // the i+1 offset below; an empty feed gives one element and zero items.
       String[] raw_items = splitter(validator(what), "<item>");
       items = new String[raw_items.length - 1];
       links = new String[items.length];
       descs = new String[items.length];
       fileNames = new String[items.length];
       
       for(int i=0;i<items.length;i++)
       {
    	   // validator has already removed "<title>" and "<link>", so the text before "</title>"
    	   // is the title and the text before "</link>" is the link. An item missing "</title>",
    	   // "</link>" or "<description>" makes an index go out of bounds.
    	   String[] item = splitter(raw_items[i+1], "</title>");
    	   items[i] = item[0];
    	   String[] link = splitter(item[1], "</link>");
    	   links[i] = link[0].trim();
    	   String[] des = splitter(link[1],"]]>");
    	   descs[i] = splitter(des[0], "<description>")[1];
    	   // An image is looked for only when the description text before "]]>" mentions ".png" or
    	   // ".jpg".
    	   if( (des[0].indexOf(".png")!= -1) | (des[0].indexOf(".jpg")!= -1))
    	   {
    		   if( des[0].substring( (des[0].indexOf("src=")+5), des[0].indexOf("\"", des[0].indexOf("src=")+5) ) != null )
    		   {
    			  // Takes the text from just after `src="` to the quote that closes it;
    			  // `src="x.png" class=` gives "x.png".
    			  String file_url = des[0].substring( (des[0].indexOf("src=")+5), des[0].indexOf("\"", des[0].indexOf("src=")+5) );
	        	   String file_name = "";
	        	   if( file_url.endsWith(".png") )
	        	   {
	        		   // site_name must be at least 10 characters long; a file for this index that is
	        		   // younger than the expiration time is reused rather than downloaded again.
	        		   file_name = site_name.substring(site_name.length()-10) + String.valueOf(i) + ".png"; 
	        	   }
	        	   else
	        	   {
	        		   file_name = site_name.substring(site_name.length()-10) + String.valueOf(i) + ".jpg";
	        	   }             		   
	        	   if( !dm.is_file(file_name) )
	        	   {
	        		   //Downloading and saving the file using the downloadMan 
	        		   dm.DownloadFromUrl(file_url, file_name);
	        	   }
	        	   //Save the thumbnail file name of this news item.
	        	   fileNames[i] = file_name;
    		   }
    	   }     		   
    	   else
    	   {
    		   // "None" marks an item without a thumbnail.
    		   fileNames[i] = "None"; 
    	   }
       }   
       // Only titles and descriptions are handed over; the adapter takes dates and thumbnails
       // elsewhere.
       FollowAdapter tabAdapter = new FollowAdapter( tabLay.getContext(), items, descs );  
       tabLay.setAdapter(tabAdapter);
       tabLay.setTextFilterEnabled(true);
       tabLay.setOnItemClickListener(linkListener);
       
     }     
  
  AdapterView.OnItemClickListener linkListener = new AdapterView.OnItemClickListener() 
	{            		
	      public void onItemClick( AdapterView<?> adapter_view, View v, int item_num, long arg3)
	      {
	    	  // The list position equals the index into links, because the adapter was built from
	    	  // items in the same order.
	    	  Drip.tracker.trackPageView("/" + links[item_num]);
	          startActivity(new Intent().setClass(getApplicationContext(),FollowHome.class).putExtra("item_num", item_num));
	      }  
	};
	
	/**
	 * String.split treats delim as a regular expression and drops trailing empty strings.
	 */
	public static String[] splitter(String in, String delim)
    {
           return in.split(delim);
    }  
	
	/**
	 * "&amp;" is decoded before "&lt;", "&gt;" and "&quot;", so "&amp;lt;b&amp;gt;" becomes "<b>".
	 */
	public static String validator(String in)
	{
		//"&lt;" = "<"	
		//"&gt;" = ">"
		//"&quot;" = "\""
		//"\n" = "" 
		//"&amp;" = "&"
		//"&#8220;" = "\""
		//"&#8221;" = "\""
		//"&#8211;" = "-"  
		//"&#160;" = " "
		return( in.replaceAll("&#039;","'").replaceAll("&#39;","'").replaceAll("&#8217;","'").replaceAll("&amp#039;","'").replaceAll("&amp;#39;","'").replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&#8220;","\"").replaceAll("&#8221;","\"").replaceAll("&#8211;","-").replaceAll("&#160;", " ").replaceAll("<title>", "").replaceAll("<link>", "").replaceAll("\n", "").replaceAll("</description>", "").trim() );   
	}
	
	/**
	 * These lifecycle overrides only delegate to the superclass.
	 */
	@Override
    public void onStart() {
      super.onStart();
    }
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
    public void onResume() {
      super.onResume();
    }
	
	@Override
    public void onPause() {
      super.onPause();
    }
 
	@Override
    public void onDestroy() {
      super.onDestroy();
    }
	
	@Override
    public void onRestart() {
      super.onRestart();
    }
}
