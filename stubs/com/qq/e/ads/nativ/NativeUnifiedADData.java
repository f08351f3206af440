// Stand-in for the GDT ad SDK (com.qq.e.*), an ad service this project cannot have: only the members
// that the library calls. One ad: its texts and image URLs, and the events of the views it is bound to.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
	private final String title;
	private final String desc;
	private final String iconUrl;
	private final String imgUrl;
	private NativeADEventListener listener;
	private boolean destroyed;

	public NativeUnifiedADData(String title, String desc, String iconUrl, String imgUrl) {
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.imgUrl = imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * Each clickable view reports onADClicked; onADExposed follows once the container is shown. The
	 * layout params are not used by the stand-in.
	 */
	public void bindAdToView(Context context, NativeAdContainer container,
			FrameLayout.LayoutParams params, List<View> clickableViews) {
		for (View view : clickableViews) {
			view.setOnClickListener(v -> {
				if (listener != null) listener.onADClicked();
			});
		}
		container.post(() -> {
			if (listener != null) listener.onADExposed();
		});
	}

	public void setNativeAdEventListener(NativeADEventListener listener) {
		this.listener = listener;
	}

	/** Releases the ad: it reports no more events. */
	public void destroy() {
		destroyed = true;
		listener = null;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
