/*
 * Drives the main screen as a user would. Host.main launches the app and opens Drip; tabs are
 * tapped through their own click listeners and rows through the lists, and Host creates the
 * activities that those taps start. The tab activities live in Drip's local activity manager, so
 * shown() returns the current tab's activity, while the statics of Drip, Lead and Categories
 * expose the views and feeds. Each tap is followed by Host.settle, so that feed loads and their
 * main-thread results finish before anything is asserted.
 */
package com.garlalix.gdroidxupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
	/**
	 * Titles of the five posts in the test feeds, shared with the widget tests.
	 */
	static final String UPDATE = "System update 4.5.621 begins rolling out", BATTERY = "Battery tips for the Droid X",
			WIDGETS = "Five widgets worth a place on your home screen", CAMERA = "The camera app gets a panorama mode",
			DOCK = "The Droid X & the new car dock";
	Drip drip;

	@Before
	public void setUp() throws Exception {
		Host.install();
		drip = Host.main();
	}

	/**
	 * Clicks through the listener that Drip sets on each tab view, which shows the loading dialog
	 * before switching tabs.
	 */
	void tapTab(int tab) {
		drip.getTabWidget().getChildTabViewAt(tab).performClick();
		Host.settle();
	}

	// a tap on Daily, Weekly or Monthly, and the reload that it posts
	void tapPeriod(int button) {
		Drip.pop_bar.findViewById(button).performClick();
		// Moves the main looper's clock 500 ms ahead so that the posted reload runs, then settle
		// finishes the load that it starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Host.settle();
	}

	Activity shown() {
		return drip.getLocalActivityManager().getCurrentActivity();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Whether Drip's shared progress dialog is on screen, judged by its window's decor view.
	 */
	static boolean loading() {
		return Drip.dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
	}

	/**
	 * The HTML that the web view last got through loadDataWithBaseURL, as the shadow recorded it;
	 * this throws if nothing was loaded that way.
	 */
	static String page(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}

	static Intent started() {
		return shadowOf(Host.app()).getNextStartedActivity();
	}

	@Test
	public void mainScreenShowsBannerAndTabsThatOpenInsideIt() {
		// Drip adds only the first three of its seven tab entries as tabs.
		assertEquals(3, drip.getTabWidget().getTabCount());
		assertEquals("Popular", text(drip.getTabWidget().getChildTabViewAt(1), android.R.id.title));
		assertTrue(shown() instanceof Lead);
		assertTrue(Drip.banner_place.getDrawable() instanceof BitmapDrawable);
		assertFalse(loading());
		assertEquals(View.GONE, Drip.pop_bar.getVisibility());

		tapTab(1);
		assertTrue(shown() instanceof Categories);
		assertEquals(View.VISIBLE, Drip.pop_bar.getVisibility());
		// Popular still shows the dialog after its load settles; it is gone only after two more
		// seconds on the looper's clock.
		assertTrue(loading());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(loading());

		tapTab(2);
		assertTrue(shown() instanceof Deals);
		// Deals leaves no dialog up and hides both the periods bar and the banner, and Latest
		// shows the banner again.
		assertFalse(loading());
		assertEquals(View.GONE, Drip.pop_bar.getVisibility());
		assertEquals(View.GONE, Drip.banner_place.getVisibility());

		tapTab(0);
		assertTrue(shown() instanceof Lead);
		assertEquals(View.VISIBLE, Drip.banner_place.getVisibility());
	}

	@Test
	public void latestListShowsPostsWithThumbnailsAndFooterAndAsksBeforeLeaving() {
		Lead lead = (Lead) shown();
		ListView list = lead.tabLay;
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(5, lead.tabAdapter.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(UPDATE, text(row, R.id.excerpt));
		assertEquals("12/15/2026", text(row, R.id.date));
		// The description is cut to its first 50 characters, with "..." added.
		assertEquals("The update reaches owners over the air in waves th...", text(row, R.id.description));
		ImageView thumbnail = (ImageView) row.findViewById(R.id.thumbnail);
		assertEquals(Color.rgb(198, 40, 40), ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));

		// Lead consumes Back and asks before leaving: the negative button keeps the activity, and
		// the positive button finishes it.
		assertTrue(lead.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to leave?", shadowOf(exit).getMessage());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertFalse(lead.isFinishing());
		lead.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertTrue(lead.isFinishing());
	}

	@Test
	public void tappingLatestRowOpensHomeOnThatPostAndItsSource() throws Exception {
		((Lead) shown()).tabLay.performItemClick(null, 2, 0);
		// The tap on position 2 started Home with item_num 2, so the page holds the third post's
		// title, date and content.
		Home home = Host.openStarted();
		String page = page(home, R.id.webview1);
		assertTrue(page, page.contains(WIDGETS) && page.contains("Sat, 12 Dec 2026 18:00:00")
				&& page.contains("<p>A clock, a calendar, the weather and two more.</p>"));

		// SitePointer opens the post's source link, posts[3], through an ACTION_VIEW intent.
		home.findViewById(R.id.SitePointer).performClick();
		Intent source = started();
		assertEquals(Intent.ACTION_VIEW, source.getAction());
		assertEquals("http://source.example/five-widgets", source.getDataString());
	}

	@Test
	public void popularShowsWeeklyThenDailyAndMonthlyAndOpensFollowHome() throws Exception {
		tapTab(1);
		Categories popular = (Categories) shown();
		// Popular opens on the weekly feed, in that feed's popularity order.
		assertEquals(Arrays.asList(WIDGETS, BATTERY, DOCK, UPDATE, CAMERA), Arrays.asList(Categories.items));
		assertTrue(popular.weekly.isSelected());
		assertEquals(1, popular.FollowtabLay.getFooterViewsCount());

		tapPeriod(R.id.Daily);
		assertEquals(Arrays.asList(BATTERY, WIDGETS, DOCK), Arrays.asList(Categories.items));
		assertTrue(popular.daily.isSelected() && !popular.weekly.isSelected());
		// The three-post daily list gets no footer; the five-post lists get one.
		assertEquals(0, popular.FollowtabLay.getFooterViewsCount());

		tapPeriod(R.id.Monthly);
		assertEquals(Arrays.asList(DOCK, CAMERA, WIDGETS, BATTERY, UPDATE), Arrays.asList(Categories.items));
		assertEquals(1, popular.FollowtabLay.getFooterViewsCount());
		assertEquals(CAMERA, text(popular.FollowtabLay.getAdapter().getView(1, null, popular.FollowtabLay), R.id.excerpt));

		// a weekly list of four rows or fewer, then a longer period: that list gets the footer too
		String weekly = Drip.tabs.get(5).getIntent().getStringExtra("site_name").replaceAll("/", "_");
		// Drip.tabs index 5 holds the weekly feed URL; with its slashes turned into underscores,
		// it names the preference file and key of the cached feed, so the next Categories opens on
		// the one-post list.
		popular.getSharedPreferences(weekly, 0).edit().putString(weekly, Host.CACHED_FEED).commit();
		// Opened straight from tab 1's intent, as a second Categories over the same statics.
		Categories few = Host.<Categories>open(Drip.tabs.get(1).getIntent()).get();
		assertEquals(0, few.FollowtabLay.getFooterViewsCount());
		tapPeriod(R.id.Monthly);
		assertEquals(Arrays.asList(DOCK, CAMERA, WIDGETS, BATTERY, UPDATE), Arrays.asList(Categories.items));
		// Going from the short list to the five-post monthly list adds the footer that the short
		// list lacked.
		assertEquals(1, few.FollowtabLay.getFooterViewsCount());
	}

	@Test
	public void tappingPopularRowOpensFollowHomeOnThatPost() throws Exception {
		tapTab(1);
		((Categories) shown()).FollowtabLay.performItemClick(null, 1, 0);
		// Position 1 of the weekly list is BATTERY, and FollowHome reads it from Categories'
		// arrays.
		FollowHome post = Host.openStarted();
		assertTrue(page(post, R.id.webview1).contains(BATTERY));
	}

	@Test
	public void dealsShowsOneDealThenTheNextAtEachOpeningWrappingToTheFirst() throws Exception {
		// no deals and nothing cached: the screen opens empty
		try (AutoCloseable none = Host.missing("deals.txt")) {
			// Opened straight from tab 2's intent, with deals.txt answering 404 and nothing
			// cached, Deals loads no data into its web view.
			Deals empty = Host.<Deals>open(Drip.tabs.get(2).getIntent()).get();
			assertNull(shadowOf((WebView) empty.findViewById(R.id.aboutWebView)).getLastLoadDataWithBaseURL());
		}
		tapTab(2);
		String page = page(shown(), R.id.aboutWebView);
		assertTrue(page, page.contains("Car dock, a third off") && page.contains("width=\"200\""));
		// Each new opening steps on to the next deal, and the third comes back round to Car dock.
		for (String deal : new String[] {"Extended battery for 25 dollars", "Screen protectors, three for one",
				"Car dock, a third off"}) {
			Deals next = Host.<Deals>open(Drip.tabs.get(2).getIntent()).get();
			assertTrue(deal, page(next, R.id.aboutWebView).contains(deal));
		}
	}

	@Test
	public void latestMenuOpensAboutMailVisitAndRate() throws Exception {
		Lead lead = (Lead) shown();
		// The PopupMenu only supplies a Menu object for Lead to fill.
		Menu menu = new PopupMenu(lead, lead.tabLay).getMenu();
		lead.onCreateOptionsMenu(menu);
		assertEquals("Contact us", menu.getItem(1).getTitle().toString());

		lead.onOptionsItemSelected(menu.findItem(R.id.About));
		About about = Host.openStarted();
		assertEquals("http://vendor.example/mobile-apps/about-us.html",
				shadowOf((WebView) about.findViewById(R.id.aboutWebView)).getLastLoadedUrl());

		int[] items = {R.id.Contacts, R.id.Visit, R.id.Rate};
		String[] targets = {"mailto:support@vendor.example",
				"http://vendor.example/?utm_source=Visit-Us&utm_medium=Android-Apps",
				"market://details?id=com.garlalix.gdroidxupdater"};
		// Contacts, Visit and Rate each start an ACTION_VIEW on their target: a mailto address,
		// the site with tracking parameters, and this package's market page.
		for (int i = 0; i < items.length; i++) {
			lead.onOptionsItemSelected(menu.findItem(items[i]));
			Intent view = started();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(targets[i], view.getDataString());
		}
	}
}
