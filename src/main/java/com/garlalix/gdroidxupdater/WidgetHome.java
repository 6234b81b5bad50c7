package com.garlalix.gdroidxupdater;

import android.content.Intent;

/**
 * Opened by a tap on the widget: shows the post that the widget shows, as Home does. With no posts
 * loaded it starts the widget's update service and closes.
 */
public class WidgetHome extends Home {

	@Override
	protected String[][] posts() {
		if (DripWidget.Widget_titles == null) {
			startService(new Intent(this, DripWidget.UpdateService.class));
			finish();
			return null;
		}
		return new String[][] {DripWidget.Widget_titles, DripWidget.Widget_dates, DripWidget.Widget_encode,
				DripWidget.Widget_out_links};
	}

	@Override
	protected int item() {
		return DripWidget.which_item;
	}
}
