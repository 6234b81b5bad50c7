package com.garlalix.gdroidxupdater;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

// used to detect whether the screen is on/off
// and to restart the widget update service when the screen turns on
public class ScreenReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)){
			DripWidget.screen_on = false;
		}else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
			// Screen on starts the update service, reusing DripWidget.serviceIntent once created;
			// any exception is logged so the receiver returns normally.
			try{
				DripWidget.screen_on = true;
				if(DripWidget.serviceIntent == null){
					DripWidget.serviceIntent = new Intent(context, DripWidget.UpdateService.class);
				}
				context.startService(DripWidget.serviceIntent);
			}catch(Exception e){
				e.printStackTrace();
			      Log.i("Drip", e.getMessage());
			      
				Log.i("Drip", "in in screen reciever");
			}
			
		}
	}
}
