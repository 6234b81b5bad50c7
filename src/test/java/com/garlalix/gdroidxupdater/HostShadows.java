package com.garlalix.gdroidxupdater;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLinux;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.File;
import java.io.FileDescriptor;

/**
 * The host's part: Robolectric's own shadows of these tab classes only record the tab intents, so
 * these, with no implementation, let the framework's code create and switch the tab activities.
 * Two more mend what the host gets wrong against Android.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	// sdk 35's ActivityThread asks the package manager a call that Robolectric does not support
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSandboxActivities {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}

	// Robolectric's open takes the permission bits for the access mode, so reading a missing file
	// (BitmapFactory.decodeFile) creates it empty; on Android that read fails
	@Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
	public static class ReadOnlyOpen extends ShadowLinux {
		@Override
		@Implementation
		protected FileDescriptor open(String path, int flags, int mode) throws ErrnoException {
			if ((flags & OsConstants.O_ACCMODE) == OsConstants.O_RDONLY && !new File(path).exists()) {
				throw new ErrnoException("open", OsConstants.ENOENT);
			}
			return super.open(path, flags, mode);
		}
	}
}
