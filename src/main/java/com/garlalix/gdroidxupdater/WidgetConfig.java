/*
 * Starts an activity that only runs the base creation step and sets no layout.
 */
package com.garlalix.gdroidxupdater;

import android.app.Activity;
import android.os.Bundle;

public class WidgetConfig extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
