/*
 * Wraps a native ad as a download-list entry; getState reports DONE whatever the inherited task
 * fields hold.
 */
package com.lanreza.vidmate.model.ad;

import com.lanreza.vidmate.ad.nativead.NativeAd;
import com.lanreza.vidmate.download.VideoTask;

public class DownloadAdItem extends VideoTask {

	NativeAd nativeAd;

	@Override
	public State getState() {
		return State.DONE;
	}

	public NativeAd getNativeAd() {
		return nativeAd;
	}

	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

}
