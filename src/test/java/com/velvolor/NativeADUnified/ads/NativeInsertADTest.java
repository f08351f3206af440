/*
 * Tests NativeInsertAD. ShowInsert is expected to fill a container with two views, with the ad's
 * image from AdImageServer in the ImageView with id 1. It then reloads at one second and again
 * between 31 and 32 seconds, destroying the ad data it had before. A later activity's ShowInsert
 * takes over the ticks, which stop once that activity is destroyed, leaving getInstance() null.
 * The second test checks that the portrait check follows the configuration.
 */
package com.velvolor.NativeADUnified.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NativeInsertADTest {
	private static void idle(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	@Test
	public void showInsertFillsTheImageAndReloadsItselfDestroyingTheAdBefore() throws Exception {
		try (AdImageServer images = new AdImageServer()) {
			// Two ads with different images, so each reload serves a new ad.
			NativeUnifiedAD.stock("insert", new NativeUnifiedADData("", "", null, images.url("ad_bg.png")),
					new NativeUnifiedADData("", "", null, images.url("ad_banner_bg.png")));
			ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
			Activity activity = controller.get();
			NativeAdContainer container = new NativeAdContainer(activity);
			activity.setContentView(container);

			NativeInsertAD.ShowInsert(activity, container, "app", "insert");
			idle(Duration.ZERO);
			assertEquals(2, container.getChildCount());
			assertTrue(AdImageServer.awaitImage((ImageView) container.findViewById(1)));
			NativeUnifiedADData first = NativeInsertAD.mAdData;

			// At 1 s the first reload has replaced and destroyed the first ad.
			idle(Duration.ofSeconds(1));
			NativeUnifiedADData second = NativeInsertAD.mAdData;
			assertNotSame(first, second);
			assertTrue(first.isDestroyed());
			assertEquals(2, container.getChildCount());
			assertTrue(AdImageServer.awaitImage((ImageView) container.findViewById(1)));

			// At 31 s the second ad is still shown; by 32 s it has been replaced and destroyed.
			idle(Duration.ofSeconds(30));
			assertSame(second, NativeInsertAD.mAdData);
			idle(Duration.ofSeconds(1));
			assertNotSame(second, NativeInsertAD.mAdData);
			assertTrue(second.isDestroyed());

			// The ticks pass to a later activity's insert, and end once it is destroyed too.
			ActivityController<Activity> next = Robolectric.buildActivity(Activity.class).setup();
			NativeInsertAD.ShowInsert(next.get(), new NativeAdContainer(next.get()), "app", "insert");
			idle(Duration.ZERO);
			first = NativeInsertAD.mAdData;
			// With the first activity destroyed, a reload still happens within 2 s, so the ticks
			// now serve the second activity.
			controller.destroy();
			idle(Duration.ofSeconds(2));
			assertNotSame(first, NativeInsertAD.mAdData);
			next.destroy();
			second = NativeInsertAD.mAdData;
			// A minute after the last activity is destroyed, no reload has run.
			idle(Duration.ofSeconds(60));
			assertSame(second, NativeInsertAD.mAdData);
			assertSame(null, NativeInsertAD.getInstance());
		}
	}

	@Test
	public void isScreenOriatationPortraitFollowsTheConfiguration() {
		// setQualifiers changes the application's configuration, which the portrait check is
		// expected to read.
		RuntimeEnvironment.setQualifiers("port");
		assertTrue(NativeInsertAD.isScreenOriatationPortrait(RuntimeEnvironment.getApplication()));
		RuntimeEnvironment.setQualifiers("land");
		assertFalse(NativeInsertAD.isScreenOriatationPortrait(RuntimeEnvironment.getApplication()));
	}
}
