/*
 * Checks feed rules under the screens: how the age of Latest's cached feed decides between cache
 * and fetch, how Lead.validator cleans feed text, and how both list adapters build each row's
 * excerpt, date and thumbnail. Feeds come from the files under stubs/feeds, and Host.missing makes
 * one of them answer 404 for the length of a try block.
 */
package com.garlalix.gdroidxupdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedRulesTest {
	@Before
	public void setUp() {
		Host.install();
	}

	@Test
	public void latestFeedIsCachedUntilItExpiresAndKeptWhenTheFetchFails() throws Exception {
		splash first = Host.launch().get();
		// The launch's cache key names both preference files: the feed is stored under key, and
		// its fetch time under key + "T".
		String key = first.cache_key;
		SharedPreferences feed = first.getSharedPreferences(key, 0);
		SharedPreferences time = first.getSharedPreferences(key + "T", 0);

		feed.edit().putString(key, Host.CACHED_FEED).commit();
		// The fetch time stored by the first launch is still fresh, so this launch uses the
		// planted one-post feed as it is.
		Host.launch();
		assertArrayEquals(new String[] {"Cached post"}, Lead.items);

		// A fetch time of 0 is far past EXPIRATION_TIME, so the next launch fetches the five posts
		// again.
		time.edit().putLong(key + "T", 0).commit();
		Host.launch();
		assertEquals(5, Lead.items.length);

		feed.edit().putString(key, Host.CACHED_FEED).commit();
		time.edit().putLong(key + "T", 0).commit();
		// Expired but unfetchable: with posts.txt answering 404, the cached feed is kept.
		try (AutoCloseable down = Host.missing("posts.txt")) {
			Host.launch();
			assertArrayEquals(new String[] {"Cached post"}, Lead.items);
		}
	}

	@Test
	public void validatorDecodesEntitiesAndEscapesAndDropsLineBreaks() {
		// Outer spaces are trimmed; &#8221; becomes a plain quote, &#8211; a hyphen and &#8230;
		// three dots; the newline and tab are dropped but the spaces after them stay; + and %25
		// decode as in a URL.
		assertEquals("It's <b>\"new\"</b> & more - see... 5 % off", Lead.validator(
				" It&#039;s &lt;b&gt;&quot;new&#8221;&lt;/b&gt;\n &amp; more &#8211; see&#8230;\t 5+%25 off "));
		// Escapes that are themselves escaped are decoded twice, down to the characters.
		assertEquals("'<", Lead.validator("&amp;#39;&amp;lt;"));
		assertEquals("Case: $20", Lead.validator("Case: &#36;20"));
	}

	@Test
	public void adaptersShowExcerptDateAndThumbnailByTheirRules() throws Exception {
		// a phone set to French: the feed's English day and month names still parse
		Locale.setDefault(Locale.FRANCE);
		// Host.install emptied the folder in setUp, so the copy meets no existing kept.png, which
		// would make Files.copy throw.
		Files.copy(Path.of("stubs/feeds/images/thumb1.png"), Path.of(splash.PATH, "kept.png"));
		String[] titles = {"Linked", "Plain", "No picture"};
		String[] descs = {"<![CDATA[<a href=\"http://source.example/\"><img src=\"x.png\" /></a>The text after the "
				+ "link runs on for more than fifty characters", "<![CDATA[A short text", "Short"};
		String[] dates = {"Tue, 15 Dec 2026 10:00:00 +0000", "a date that does not parse", "Mon, 07 Dec 2026 12:00:00 +0000"};
		String[] files = {"kept.png", "lost.png", "None"};
		// Both classes get the same dates and file names, so one set of expectations below holds
		// for both adapters.
		Lead.post_date = Categories.post_date = dates;
		Lead.fileNames = Categories.fileNames = files;
		splash.scrW = 480;
		String today = new SimpleDateFormat("M/d/yyyy").format(new Date());

		for (BaseAdapter adapter : new BaseAdapter[] {new RTLAdapter(Host.app(), titles, descs),
				new FollowAdapter(Host.app(), titles, descs)}) {
			View[] rows = new View[3];
			for (int i = 0; i < 3; i++) {
				rows[i] = adapter.getView(i, null, new FrameLayout(Host.app()));
				assertEquals(titles[i], MainScreenTest.text(rows[i], R.id.excerpt));
			}
			// Text after the link is cut at 50 characters with "..." added; a shorter text just
			// gets "...".
			assertEquals("The text after the link runs on for more than fift...", MainScreenTest.text(rows[0], R.id.description));
			assertEquals("A short text...", MainScreenTest.text(rows[1], R.id.description));
			assertEquals("Short...", MainScreenTest.text(rows[2], R.id.description));
			assertEquals("12/15/2026", MainScreenTest.text(rows[0], R.id.date));
			// Row 1's date does not parse, so it is expected to show today's date.
			assertEquals(today, MainScreenTest.text(rows[1], R.id.date));

			ImageView kept = (ImageView) rows[0].findViewById(R.id.thumbnail);
			// With splash.scrW at 480, the thumbnail is laid out 120 wide.
			assertEquals(120, kept.getLayoutParams().width);
			assertEquals(Color.rgb(198, 40, 40), ((BitmapDrawable) kept.getDrawable()).getBitmap().getPixel(0, 0));
			// lost.png is not in the folder, so a grey picture shows; a file name of "None" hides
			// the view instead.
			ImageView lost = (ImageView) rows[1].findViewById(R.id.thumbnail);
			assertEquals(Color.rgb(158, 158, 158), ((BitmapDrawable) lost.getDrawable()).getBitmap().getPixel(0, 0));
			assertEquals(View.GONE, rows[2].findViewById(R.id.thumbnail).getVisibility());
		}
	}
}
