package com.garlalix.gdroidxupdater;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * The host's part, as Android plays it for the tests and the start: the app's folder, the app's
 * background tasks, and activities created from the intents that the app starts.
 */
public class Host {
	// a feed of one post, as the app caches feeds
	static final String CACHED_FEED = "<rss><channel><item><title>Cached post</title><link>http://source.example/cached"
			+ "</link><pubDate>Wed, 02 Dec 2026 08:00:00 +0000</pubDate><description><![CDATA[Kept from before.]]>"
			+ "</description><content:encoded><![CDATA[<p>Kept from before.</p>]]></content:encoded><post_id>100"
			+ "</post_id><post_link>http://feeds.example/?p=100</post_link><thumbnail>none</thumbnail></item></channel></rss>";
	static PausedExecutorService tasks;

	// makes the app's empty folder, as Android does for an installed app
	static void install() {
		File folder = new File(splash.PATH);
		folder.mkdirs();
		for (File file : folder.listFiles()) {
			file.delete();
		}
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	// runs the background tasks and what they post to the main thread, until nothing is left
	static void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (tasks.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static NetworkInfo wifi() {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	// the phone loses its network, or gets it back
	static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(connected ? wifi() : null);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	// creates the activity of an intent that the app started, as Android does
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		settle();
		return controller;
	}

	// creates the activity that the app started last
	static <T extends Activity> T openStarted() throws ClassNotFoundException {
		return Host.<T>open(shadowOf(app()).getNextStartedActivity()).get();
	}

	// creates and starts the service that the app started last, as Android does
	@SuppressWarnings("unchecked")
	static <T extends Service> ServiceController<T> runStartedService() throws ClassNotFoundException {
		Intent intent = shadowOf(app()).getNextStartedService();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		ServiceController<T> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
		settle();
		return controller;
	}

	// the launcher's tap on the app's icon
	static ActivityController<splash> launch() throws ClassNotFoundException {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(splash.PACKAGE_NAME);
		return open(intent);
	}

	// the main screen that the launch opens
	static Drip main() throws ClassNotFoundException {
		launch();
		return openStarted();
	}

	// takes a data file away from the feed stand-in, which then answers 404 for it, until closed
	static AutoCloseable missing(String name) {
		final File file = new File("stubs/feeds", name);
		final File away = new File("target", name);
		file.renameTo(away);
		return () -> away.renameTo(file);
	}
}
