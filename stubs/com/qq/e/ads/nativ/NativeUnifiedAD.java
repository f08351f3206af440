// Stand-in for the GDT ad SDK (com.qq.e.*), an ad service this project cannot have: only the members
// that the library calls, and stock(), with which the example or a test plays the ad network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeUnifiedAD {
	/** The code of the error that onNoAD gets for a placement with no ads. */
	public static final int NO_AD = 404;

	private static final Map<String, List<NativeUnifiedADData>> stocked = new HashMap<>();
	private static final Map<String, Integer> nextAd = new HashMap<>();

	private final String posId;
	private final NativeADUnifiedListener listener;

	public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
		this.posId = posId;
		this.listener = listener;
	}

	/** The ads that a placement serves from now on, in turn, starting with the first. */
	public static void stock(String posId, NativeUnifiedADData... ads) {
		stocked.put(posId, Arrays.asList(ads));
		nextAd.put(posId, 0);
	}

	/**
	 * Answers later on the main looper, as a network would: up to count of the placement's ads, each
	 * load going on from where the last stopped, or onNoAD when it has none.
	 */
	public void loadData(int count) {
		new Handler(Looper.getMainLooper()).post(() -> {
			List<NativeUnifiedADData> ads = stocked.get(posId);
			if (ads == null || ads.isEmpty()) {
				listener.onNoAD(new AdError(NO_AD, "no ad for placement " + posId));
				return;
			}
			int next = nextAd.get(posId);
			List<NativeUnifiedADData> loaded = new ArrayList<>();
			for (int i = 0; i < Math.min(count, ads.size()); i++) {
				NativeUnifiedADData ad = ads.get((next + i) % ads.size());
				loaded.add(new NativeUnifiedADData(ad.getTitle(), ad.getDesc(), ad.getIconUrl(), ad.getImgUrl()));
			}
			nextAd.put(posId, (next + loaded.size()) % ads.size());
			listener.onADLoaded(loaded);
		});
	}
}
