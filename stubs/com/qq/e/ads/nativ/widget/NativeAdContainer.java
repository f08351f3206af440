// Stand-in for the GDT ad SDK (com.qq.e.*), an ad service this project cannot have: only the members
// that the library calls. The game's container that an ad's views are bound to.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
	public NativeAdContainer(Context context) {
		super(context);
	}
}
