// Stand-in for the GDT ad SDK (com.qq.e.*), an ad service this project cannot have: only the members
// that the library calls. Hears the answer to NativeUnifiedAD.loadData.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
	void onADLoaded(List<NativeUnifiedADData> ads);

	void onNoAD(AdError error);
}
