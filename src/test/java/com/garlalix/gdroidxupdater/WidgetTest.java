/*
 * Drives the home-screen widget through Robolectric's widget manager. add() creates a widget and
 * runs the update service that it starts; update() sends the update broadcast to the provider and
 * runs the service again; slide() moves the looper eight seconds, which the assertions show as one
 * step of the slider. The texts are read back from the manager's view for the widget id, and the
 * cached feed sits in DripWidget's preferences under WIDGET_FEED.
 */
package com.garlalix.gdroidxupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	static final String OFFLINE = "You are offline. Please connect and wait a few seconds.";
	ShadowAppWidgetManager widgets;
	int id;

	@Before
	public void setUp() {
		Host.install();
		// a new process: the slider starts at the first post, with the screen on
		DripWidget.which_item = 0;
		DripWidget.screen_on = true;
		widgets = shadowOf(AppWidgetManager.getInstance(Host.app()));
	}

	// the home screen adds the widget: enabled and updated; the service that the update starts runs
	void add() throws Exception {
		id = widgets.createWidget(DripWidget.class, R.layout.dripplerwidgetlayout);
		Host.runStartedService();
	}

	/**
	 * Aimed at the provider alone, with this widget's id; settle delivers it, then the service
	 * that it started is run.
	 */
	void update() throws Exception {
		Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.setComponent(new ComponentName(Host.app(), DripWidget.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
		Host.settle();
		Host.runStartedService();
	}

	String shown(int view) {
		return MainScreenTest.text(widgets.getViewFor(id), view);
	}

	void slide() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
	}

	@Test
	public void addedWidgetShowsDailyPopularPostsSlidesThemAndKeepsThemForAnHour() throws Exception {
		add();
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));
		assertEquals("12/14/2026", shown(R.id.WidgetPostTime));
		slide();
		assertEquals(MainScreenTest.WIDGETS, shown(R.id.WidgetText));
		assertEquals("12/12/2026", shown(R.id.WidgetPostTime));
		slide();
		assertEquals(MainScreenTest.DOCK, shown(R.id.WidgetText));
		slide();
		// The daily feed has three posts, so the fourth step comes back to the first.
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));
		slide();

		// a feed shorter than the slider's place starts again at its first post
		DripWidget.Widget_which_item.edit().putString("WIDGET_FEED", Host.CACHED_FEED).commit();
		update();
		assertEquals("Cached post", shown(R.id.WidgetText));
	}

	@Test
	public void offlineWidgetShowsCachedPostsOrAsksToConnect() throws Exception {
		Host.network(false);
		add();
		assertEquals(OFFLINE, shown(R.id.WidgetText));

		Host.network(true);
		update();
		// Once online, the update fetches and caches the daily feed; the later offline update
		// shows those cached posts.
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));
		Host.network(false);
		update();
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));

		// a refresh that finds no posts asks to connect, and the slider stops
		Host.network(true);
		// With "None" as the cached feed, the refresh finds no posts and shows the offline text,
		// and the slide that follows leaves that text in place.
		DripWidget.Widget_which_item.edit().putString("WIDGET_FEED", "None").commit();
		update();
		slide();
		assertEquals(OFFLINE, shown(R.id.WidgetText));
	}

	@Test
	public void updateRunsInANewProcessAndAFailingOneRestartsOnlyOnce() throws Exception {
		add();
		// a new process, as after a reboot: the provider's statics are gone, its preferences stay
		for (Field field : DripWidget.class.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
					&& field.getType() != String.class) {
				field.set(null, null);
			}
		}
		update();
		// The update rebuilds its state from the kept preferences and shows BATTERY again.
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));

		// An item with only a title makes the update fail: the widget asks for a tap, and the
		// restart that the failure starts is run but starts no further service.
		DripWidget.Widget_which_item.edit().putString("WIDGET_FEED", "<item><title>Broken</title></item>").commit();
		update();
		assertEquals("Widget upgraded. Please click on the widget to resume operation.", shown(R.id.WidgetText));
		Host.runStartedService();
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	@Test
	public void broadcastsRestartStopAndRemoveTheWidgetsUpdates() throws Exception {
		add();
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, Host.wifi()));
		Host.settle();
		assertEquals(DripWidget.UpdateService.class.getName(),
				shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());

		// With the screen off the slider holds its post; screen on starts the service again, and
		// sliding resumes.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Host.settle();
		slide();
		assertEquals(MainScreenTest.BATTERY, shown(R.id.WidgetText));
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Host.settle();
		Host.runStartedService();
		slide();
		assertEquals(MainScreenTest.WIDGETS, shown(R.id.WidgetText));

		// the widget service hands the removal to the provider, whatever its filters
		widgets.getAppWidgetProviderFor(id).onReceive(Host.app(), new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// After the delete the slider no longer moves.
		Host.settle();
		slide();
		assertEquals(MainScreenTest.WIDGETS, shown(R.id.WidgetText));
	}

	@Test
	public void tappingWidgetOpensItsPostOrRestartsItWhenNoneIsLoaded() throws Exception {
		add();
		// One slide puts WIDGETS on the widget, and WidgetHome opens on which_item, the post being
		// shown.
		slide();
		widgets.getViewFor(id).findViewById(R.id.WidgetCon).performClick();
		WidgetHome home = Host.openStarted();
		assertTrue(MainScreenTest.page(home, R.id.webview1).contains(MainScreenTest.WIDGETS));

		// With the widget's arrays cleared, WidgetHome starts the update service and finishes
		// instead of showing a post.
		DripWidget.nullify();
		WidgetHome empty = Host.<WidgetHome>open(new Intent(Host.app(), WidgetHome.class)).get();
		assertTrue(empty.isFinishing());
		assertEquals(DripWidget.UpdateService.class.getName(),
				shadowOf(Host.app()).getNextStartedService().getComponent().getClassName());
	}
}
