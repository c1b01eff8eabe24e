package com.selrelin.raraku;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.selrelin.moaicitysdk.server.MoaiCityServerStandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program in its host, Robolectric, as a user starts it: the launcher activity
 * MoaiCityActivity, whose splash hands over to HomeActivity, then the engine runs for the
 * seconds given on the command line, printing the app's log. It asserts nothing.
 *
 * mvn -q test -Dtest=RarakuStart -Dseconds=20
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class RarakuStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		ShadowLog.setLoggable("LogUtils", Log.DEBUG);
		System.setProperty("moaicity.server", MoaiCityServerStandIn.start(0));
		try {
			ActivityController<MoaiCityActivity> splash = Robolectric.buildActivity(MoaiCityActivity.class).setup();
			Intent next;
			while ((next = shadowOf(splash.get()).getNextStartedActivity()) == null) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			splash.pause().stop().destroy();
			ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
			long seconds = Long.getLong("seconds", 10);
			System.out.println("RarakuStart: the engine runs for " + seconds + " s");
			for (long i = 0; i < seconds; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			home.pause().stop().destroy();
			// The process ends: the SDK's store closes its database.
			try (ContentProviderClient store = home.get().getContentResolver()
					.acquireContentProviderClient(home.get().getPackageName() + ".moaicity")) {
				store.getLocalContentProvider().shutdown();
			}
		} finally {
			MoaiCityServerStandIn.stop();
		}
	}
}
