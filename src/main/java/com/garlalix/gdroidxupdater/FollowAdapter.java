/*
 * Builds each list row from the title and description arrays it is given, reusing a recycled row
 * view when Android supplies one. The publication date and thumbnail file name for a row come from
 * Categories' static arrays at the same position, so those must be at least as long as the titles.
 * Thumbnails are drawn as squares sized from splash.scrW.
 */
package com.garlalix.gdroidxupdater;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FollowAdapter extends BaseAdapter {

	   private String[] item_titles;
	   private String[] descriptions;
	   private LayoutInflater li ;
	   /**
	    * Thumbnail side is screen width divided by this; a 480-pixel width gives 120x120.
	    */
	   public final int THUMBNAIL_SCREEN_PORTION = 4;

	   public FollowAdapter( Context c,  String[] in_items, String[] in_descs) 
	   {
	      li = LayoutInflater.from(c); 
	      item_titles = in_items;
	      descriptions = in_descs;
	   }

	   public int getCount() {
	      return item_titles.length;
	   }

	   /**
	    * No row object or id is exposed; callers work with the position alone.
	    */
	   public Object getItem(int position) {
	      return null;
	   }

	   public long getItemId(int position) {
	      return 0;
	   }
	   public View getView(int position, View convertView, ViewGroup parent) {
		      
		   
		   // A new row is inflated only when there is no recycled view to fill.
		   if(convertView == null) {
		         convertView = li.inflate(R.layout.item, null);
		   }
		   /****************************************** Excerpt Code ***********************************************/
		   
		   TextView excerpt = (TextView) convertView.findViewById(R.id.excerpt);
	       excerpt.setText( item_titles[position] );
	       
	       /******************* Adding Description for the news items **********************/
	       TextView description = (TextView) convertView
				.findViewById(R.id.description);
	       
	       /****************** Adding Date for the News items **************************/
	       TextView date = (TextView) convertView.findViewById(R.id.date);
		   DateFormat formatter = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
	       Date datePub = new Date();
	       try
	       {
	             // The last six characters are cut before parsing, so "Tue, 05 Mar 2013 10:00:00
	             // +0000" parses as "Tue, 05 Mar 2013 10:00:00"; a string shorter than six
	             // characters throws, while an unparsable one falls back to the current date.
	             datePub = formatter.parse(Categories.post_date[position].substring(0, Categories.post_date[position].length()-6));
	       }
	       catch(ParseException e)
	       {
	             datePub = new Date();
	       }
	       
		   // For the date above the row shows "3/5/2013".
		   Calendar rightNow = Calendar.getInstance();
	       rightNow.setTime(datePub);
	       // Calendar months are zero based
	       date.setText( (rightNow.get(Calendar.MONTH) + 1) + "/" + rightNow.get(Calendar.DAY_OF_MONTH) + "/" + rightNow.get(Calendar.YEAR) );
	       // indexOf returns -1 when "</a>" is absent, giving 3, and 0 at the start, giving 4, so
	       // this branch runs only when the tag appears after the first character; up to 50
	       // characters after it are shown.
	       if( (descriptions[position].indexOf("</a>") + 4) > 4 )
		   { 
			  String text = descriptions[position].substring( descriptions[position].indexOf("</a>") + 4 );
			  description.setText( text.substring(0, Math.min(50, text.length())) + "..." );
		   }
	       else
	       {
	          // Skips the 9-character CDATA opener when there is one; Math.max keeps the end from
	          // falling below the start.
	          int start = descriptions[position].startsWith("<![CDATA[") ? "<![CDATA[".length() : 0;
	          description.setText( descriptions[position].substring(start, Math.max(start, Math.min(50, descriptions[position].length()))) + "..." );
	       }
		   
	       /**************************** THUMBNAIL CODE ****************************/
		   
	       ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
	       RelativeLayout.LayoutParams thumb_params = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
	       // Integer division, so any remainder of the width is dropped.
	       thumb_params.width = splash.scrW/THUMBNAIL_SCREEN_PORTION;
	       thumb_params.height = splash.scrW/THUMBNAIL_SCREEN_PORTION;
	       thumbnail.setLayoutParams(thumb_params);
		   if( !Categories.fileNames[position].equalsIgnoreCase("None") )
	       {   
		   		  // decodeFile returns null when the file is missing or cannot be decoded, and the
		   		  // offline placeholder is shown instead.
		   		  String where = "/data/data/com.garlalix.gdroidxupdater/"+ Categories.fileNames[position]; 
		          Bitmap bMap = BitmapFactory.decodeFile(where);
		          if(bMap!=null)
		          {
		        	  thumbnail.setImageBitmap(bMap);
		          }
		          else
		          {
		        	  	thumbnail.setImageResource(R.drawable.offlinethumb);
		          }
	              thumbnail.setVisibility(View.VISIBLE);
		   }  
		   else
		   {
			  // GONE also frees the thumbnail's space so the text can use the full row.
			  thumbnail.setVisibility(View.GONE);
		   }

	      return convertView;
	   }

}
