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

/**
 * Builds list rows. Titles and descriptions come from the constructor, but dates and thumbnail
 * names are read from Lead's static arrays by the same position, so all must be aligned.
 */
public class RTLAdapter extends BaseAdapter {
	private LayoutInflater li;
	private String[] item_titles, descriptions;
	public final float THUMBNAIL_SCREEN_PORTION = 4;

	public RTLAdapter(Context c, String[] in_items, String[] in_descs){
		li = LayoutInflater.from(c);
		item_titles = in_items;
		descriptions = in_descs;
	}
	
	public int getCount() {
		return item_titles.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent){
		// Recycled rows are reused, so every field, including thumbnail visibility, is set on each
		// call.
		if(convertView == null){
			convertView = li.inflate(R.layout.item, null);
		}
		TextView excerpt = (TextView) convertView.findViewById(R.id.excerpt);
		excerpt.setText(item_titles[position]);
		TextView description = (TextView) convertView.findViewById(R.id.description);
		// the date field is used to display the date
		TextView date = (TextView) convertView.findViewById(R.id.date);
	     // parses the date
		DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss", Locale.US);
		Date datePub = new Date();
		
		try{
			// Drops the last six characters, such as a " +0000" offset, and parses in the default
			// zone; a ParseException falls back to now. A value shorter than six characters
			// throws.
			datePub = formatter.parse(Lead.post_date[position].substring(0, Lead.post_date[position].length()-6));
		}catch(ParseException e){
			datePub = new Date();
		}
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(datePub);
		// Calendar.MONTH is zero-based
		date.setText((rightNow.get(Calendar.MONTH)+1)+"/"+rightNow.get(Calendar.DATE)+"/"+rightNow.get(Calendar.YEAR));

		// indexOf gives -1 when absent, so this holds only when "</a>" occurs after index 0; up to
		// 50 characters after it are shown. Otherwise characters up to 49 are shown, after the
		// "<![CDATA[" opener when the text starts with one.
		if(descriptions[position].indexOf("</a>") +4 > 4) {
			String afterLink = descriptions[position].substring(descriptions[position].indexOf("</a>") +4);
			description.setText(afterLink.substring(0, Math.min(50, afterLink.length())) + "...");
		} else
			description.setText(descriptions[position].substring(descriptions[position].startsWith("<![CDATA[") ? "<![CDATA[".length() : 0, Math.min(50, descriptions[position].length())) + "...");
		
		
		
		ImageView thumbnail = (ImageView) convertView.findViewById(R.id.thumbnail);
		RelativeLayout.LayoutParams thumb_params = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
		// Square thumbnail a quarter of the screen width, e.g. a 480 px screen gives 120 px.
		thumb_params.width = (int) (splash.scrW/THUMBNAIL_SCREEN_PORTION);
		thumb_params.height = (int) (splash.scrW/THUMBNAIL_SCREEN_PORTION);
		thumbnail.setLayoutParams(thumb_params);

		// A "None" name, in any case, hides the image; a missing or undecodable file shows
		// offlinethumb.
		if(!Lead.fileNames[position].equalsIgnoreCase("None")){
			// adds a thumbnail if relevant
			String where = "/data/data/com.garlalix.gdroidxupdater/"+Lead.fileNames[position];
			Bitmap bMap = BitmapFactory.decodeFile(where);
			if(bMap != null){
				thumbnail.setImageBitmap(bMap);
			}else{
				// if the bitmap can't be decoded shows an offline thumbnail
				thumbnail.setImageResource(R.drawable.offlinethumb);
			}
		    thumbnail.setVisibility(View.VISIBLE);
		} else if(Lead.fileNames[position].equalsIgnoreCase("None")) {
			// hides the thumbnail if it's "None"
			thumbnail.setVisibility(View.GONE);
		}
		
        
		
		return convertView;
	}
	
}
