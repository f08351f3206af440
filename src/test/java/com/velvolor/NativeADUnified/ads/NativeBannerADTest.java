/*
 * Checks NativeBannerAD against the com.qq.e ad classes. Each test lays out a 300 by 120 container
 * in a fresh activity and stocks a placement with NativeUnifiedAD.stock. It then calls ShowBanner
 * and moves the paused main looper's clock with idle, so queued loads and timed reloads run.
 * Results are read from the container's children, NativeBannerAD's static fields and the log tag
 * "NativeBannerAD".
 */
package com.velvolor.NativeADUnified.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerADTest {
	private ActivityController<Activity> controller;
	private Activity activity;
	private NativeAdContainer container;

	@Before
	public void layOutContainer() {
		// setup() takes the activity through create, start and resume, so it is visible before any
		// ad is shown.
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
		container = new NativeAdContainer(activity);
		FrameLayout root = new FrameLayout(activity);
		root.addView(container, new FrameLayout.LayoutParams(300, 120));
		activity.setContentView(root);
		// Runs the pending layout pass, so the container already has its 300x120 size when a
		// banner is shown.
		idle(0);
	}

	private static void idle(long millis) {
		// Moves the looper clock forward by millis and runs every task due by then; 0 runs only
		// what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static boolean logged(String msg) {
		return ShadowLog.getLogsForTag("NativeBannerAD").stream().anyMatch(item -> item.msg.equals(msg));
	}

	private static void assertBox(View view, int width, int height, int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		// Comparing the six values as one list reports all of them in a single failure.
		assertEquals(List.of(width, height, left, top, right, bottom), List.of(params.width,
				params.height, params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin));
	}

	@Test
	public void showBannerLaysOutAndFillsTheAdAndLogsItsClick() throws Exception {
		try (AdImageServer images = new AdImageServer()) {
			NativeUnifiedAD.stock("banner", new NativeUnifiedADData("Title", "Desc", images.url("ad_bg.png"), null));
			NativeBannerAD.ShowBanner(activity, container, "app", "banner");
			// loadData posts its answer to the main looper, so nothing is laid out until this idle
			// runs it.
			idle(0);

			// Expects the background, the icon (id 0), the description (id 2) and the title (id
			// 3).
			assertEquals(4, container.getChildCount());
			assertBox(NativeBannerAD.adBackground, 300, 120, 0, 0, 0, 0);
			assertBox(container.findViewById(0), 80, 80, 20, 0, 0, 0);
			TextView title = container.findViewById(3), desc = container.findViewById(2);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the left margin of 120 is the icon's 20
			// margin plus its 80 width plus a 20 gap.
			assertBox(title, -1, -2, 120, 20, 20, 0);
			assertBox(desc, -1, -2, 120, 0, 20, 20);
			assertEquals("Title", title.getText().toString());
			assertEquals("Desc", desc.getText().toString());
			assertEquals(TextUtils.TruncateAt.MARQUEE, desc.getEllipsize());
			assertTrue(AdImageServer.awaitImage(NativeBannerAD.iconImage));

			// The listener that bindAdToView set reports onADClicked, and onADExposed came earlier
			// from the post queued at binding, which the idles ran.
			NativeBannerAD.adBackground.performClick();
			assertTrue(logged("onADExposed: "));
			assertTrue(logged("onADClicked: "));
		}
	}

	@Test
	public void placementWithNoAdLogsOnNoAD() {
		// No test stocks "empty", so loadData answers with onNoAD and the NO_AD code.
		NativeBannerAD.ShowBanner(activity, container, "app", "empty");
		idle(0);

		assertTrue(logged("onNoAD ErrorCode:" + NativeUnifiedAD.NO_AD + "ErrorMsg:no ad for placement empty"));
		// The four views are expected even when no ad arrives.
		assertEquals(4, container.getChildCount());
	}

	@Test
	public void setReshReloadsAfterASecondThenEveryIntervalAndASecondCallReplacesTheRepeat() {
		NativeUnifiedAD.stock("refresh", new NativeUnifiedADData("First", "", null, null),
				new NativeUnifiedADData("Second", "", null, null));
		NativeBannerAD.ShowBanner(activity, container, "app", "refresh");
		idle(0);
		// At t = 0, SetResh(10) is expected to reload after 1000 ms and then every 10 s.
		NativeBannerAD.SetResh(10);
		TextView shown = NativeBannerAD.titleText;
		NativeUnifiedADData first = NativeBannerAD.mAdData;
		idle(999);
		// A reload builds a new title view, so view identity tells whether one has run.
		assertSame(shown, NativeBannerAD.titleText);
		idle(1);
		assertEquals("Second", NativeBannerAD.titleText.getText().toString());
		// The previous ad data is expected to be destroyed on reload.
		assertTrue(first.isDestroyed());
		idle(10_000);
		// At 11 s, loadData's index has wrapped from 2 back to 0, so the two stocked ads
		// alternate.
		assertEquals("First", NativeBannerAD.titleText.getText().toString());

		// At 11 s: the first call's repeat would reload at 21 s, this one's at 12, 17 and 22 s.
		NativeBannerAD.SetResh(5);
		idle(6_000);
		shown = NativeBannerAD.titleText;
		// At 21 s, which is due for the first call's repeat, the title view is unchanged, so that
		// repeat was replaced.
		idle(4_000);
		assertSame(shown, NativeBannerAD.titleText);
		idle(1_000);
		assertNotSame(shown, NativeBannerAD.titleText);

		// The repeat due at 26 s ends the refresh, since the activity is gone by then.
		controller.destroy();
		shown = NativeBannerAD.titleText;
		idle(10_000);
		assertSame(shown, NativeBannerAD.titleText);
	}
}
