/*
 * Checks the launch against the feed server's files. With the network up, the launch caches the
 * config and the latest feed, sets the splash statics and opens Drip. With no network and no
 * cached config, or with the config answering 404, it shows a toast and finishes without starting
 * anything. With config and feed cached by an earlier launch, it runs offline.
 */
package com.garlalix.gdroidxupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		Host.install();
	}

	/**
	 * Takes the next recorded activity start off the queue, so each call consumes one; null when
	 * none was started.
	 */
	static Intent started() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void launchLoadsConfigAndLatestFeedThenOpensMainScreen() throws Exception {
		splash launched = Host.launch().get();

		assertEquals(Drip.class.getName(), started().getComponent().getClassName());
		assertTrue(launched.getSharedPreferences("Drippler", 0).getString("Drippler", "").contains("<CACHE_TTL>15"));
		// The config's CACHE_TTL of 15 is taken as minutes, in milliseconds: 15 × 60 × 1000 =
		// 900000.
		assertEquals(15 * 60 * 1000, splash.EXPIRATION_TIME);
		assertNotNull(splash.bMap);
		assertTrue(new File(splash.PATH + "splash2.png").length() > 0);
		assertEquals("10", splash.pop_feed_item);
		assertEquals(5, Lead.items.length);
		assertEquals("System update 4.5.621 begins rolling out", Lead.items[0]);
		assertEquals("106.png", Lead.fileNames[0]);
		assertEquals("None", Lead.fileNames[1]);
	}

	@Test
	public void launchWithoutNetworkOrCachedConfigSaysSoAndCloses() throws Exception {
		Host.network(false);
		splash launched = Host.launch().get();

		assertEquals("No connectivity detected, please aquire connectivity before trying again.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(launched.isFinishing());
		assertNull(started());
	}

	@Test
	public void launchWithFailingConfigServerAndNoCacheSaysMaintenanceAndCloses() throws Exception {
		try (AutoCloseable down = Host.missing("android-app-config-39.xml")) {
			splash launched = Host.launch().get();

			assertEquals("Our servers are under maintenance. Please try again later.", ShadowToast.getTextOfLatestToast());
			assertTrue(launched.isFinishing());
			assertNull(started());
		}
	}

	@Test
	public void launchWithoutNetworkRunsFromCachedConfigAndFeed() throws Exception {
		Host.launch();
		// Drains the first launch's start of Drip, so the check below can only see the second
		// launch's start.
		started();
		Host.network(false);
		try (AutoCloseable down = Host.missing("android-app-config-39.xml");
				AutoCloseable feed = Host.missing("posts.txt")) {
			// Cleared so that the five items can only come from the cache that this launch reads.
			Lead.items = null;
			Host.launch();

			assertEquals(Drip.class.getName(), started().getComponent().getClassName());
			assertEquals(5, Lead.items.length);
		}
	}
}
