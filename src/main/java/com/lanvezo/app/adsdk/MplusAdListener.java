/*
 * Callback pair through which MplusAdHelper delivers loaded ad media or no ad.
 */
package com.lanvezo.app.adsdk;

import java.util.List;

public interface MplusAdListener {
	public void gotPreVideoAd(List<AdMtr> lAds);
	public void noAd();
}
