// Stand-in for the GDT ad SDK (com.qq.e.*), an ad service this project cannot have: only the members
// that the library calls. Hears what happens to a bound ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
	void onADExposed();

	void onADClicked();

	void onADError(AdError error);

	void onADStatusChanged();
}
