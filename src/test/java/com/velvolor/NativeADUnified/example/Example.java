/*
 * Runs a game activity with a banner container and an insert container under Robolectric. It
 * stocks two banner ads and one insert ad, with their images served by AdImageServer. It prints
 * what each container shows at start and again two seconds later, after the banner's first reload,
 * and finally prints the banner's log lines.
 */
package com.velvolor.NativeADUnified.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.velvolor.NativeADUnified.ads.AdImageServer;
import com.velvolor.NativeADUnified.ads.NativeBannerAD;
import com.velvolor.NativeADUnified.ads.NativeInsertAD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** Plays the game under Robolectric, its ads' images on loopback; prints what the containers show. */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/** The game: a banner container and an insert container in its layout. */
	public static class GameActivity extends Activity {
		/**
		 * Package-private, so print() can reach the insert's image view.
		 */
		NativeAdContainer banner, insert;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			banner = new NativeAdContainer(this);
			insert = new NativeAdContainer(this);
			// Fixed pixel sizes make the printed banner size 320x60.
			layout.addView(banner, new LinearLayout.LayoutParams(320, 60));
			layout.addView(insert, new LinearLayout.LayoutParams(320, 240));
			setContentView(layout);
			// The banner sizes its views from its container, so it is shown once the layout is done.
			banner.post(() -> {
				NativeBannerAD.ShowBanner(this, banner, "example-app", "example-banner");
				// NativeBannerADTest expects the first reload one second after SetResh, within
				// run()'s two-second idle.
				NativeBannerAD.SetResh(30);
			});
			// The insert is shown at once, without waiting for layout.
			NativeInsertAD.ShowInsert(this, insert, "example-app", "example-insert");
		}
	}

	@Test
	public void run() throws Exception {
		try (AdImageServer images = new AdImageServer()) {
			// Two banner ads alternate, so after the reload the title changes from "Gem Miner" to
			// "Puzzle Garden".
			NativeUnifiedAD.stock("example-banner",
					new NativeUnifiedADData("Gem Miner", "Tap to play free", images.url("ad_bg.png"), null),
					new NativeUnifiedADData("Puzzle Garden", "Relax with 500 levels", images.url("ad_banner_bg.png"), null));
			NativeUnifiedAD.stock("example-insert",
					new NativeUnifiedADData("", "", null, images.url("ad_banner_bg.png")));
			GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
			// Runs the posted ShowBanner and the queued answers to both loads.
			shadowOf(Looper.getMainLooper()).idle();
			print("shown", game);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			print("after the refresh", game);
			ShadowLog.getLogsForTag("NativeBannerAD").forEach(item -> System.out.println("logged: " + item.msg));
		}
	}

	private static void print(String when, GameActivity game) throws InterruptedException {
		// Each wait can take up to ten seconds; "missing" means it timed out.
		boolean icon = AdImageServer.awaitImage(NativeBannerAD.iconImage);
		boolean image = AdImageServer.awaitImage((ImageView) game.insert.findViewById(1));
		// The width and height come from the finished layout pass.
		System.out.println("banner " + when + ": " + game.banner.getWidth() + "x" + game.banner.getHeight()
				+ ", title \"" + NativeBannerAD.titleText.getText() + "\", description \""
				+ NativeBannerAD.descText.getText() + "\", icon " + (icon ? "loaded" : "missing"));
		System.out.println("insert " + when + ": " + game.insert.getChildCount() + " views, image "
				+ (image ? "loaded" : "missing"));
	}
}
