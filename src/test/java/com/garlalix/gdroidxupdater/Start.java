/*
 * Runs the app the way the tests do but asserts nothing. It reads the tab widget's title views,
 * renders every row of Lead's adapter for its title and date, and makes the picture by drawing
 * Drip's decor view onto a Canvas.
 */
package com.garlalix.gdroidxupdater;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the app as the launcher does, on the feed stand-in, prints what the main screen
 * shows and writes its picture to target/main-screen.png. Not part of the test run:
 * stubs/feeds/run mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		Host.install();
		Drip drip = Host.main();

		TabWidget tabs = drip.getTabWidget();
		StringBuilder names = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			names.append(" ").append(((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		}
		System.out.println(names);
		// The Latest tab's activity is looked up by its tab tag, which is the name that Drip gave
		// it.
		Lead lead = (Lead) drip.getLocalActivityManager().getActivity("Latest");
		System.out.println("Latest:");
		for (int i = 0; i < lead.tabAdapter.getCount(); i++) {
			View row = lead.tabAdapter.getView(i, null, lead.tabLay);
			System.out.println("  " + ((TextView) row.findViewById(R.id.excerpt)).getText() + "  ("
					+ ((TextView) row.findViewById(R.id.date)).getText() + ")");
		}

		// Lets main-thread work posted within the next second run, so the picture shows the
		// settled screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View screen = drip.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
		// produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
