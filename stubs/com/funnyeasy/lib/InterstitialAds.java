// Stand-in for the ad library's full-screen ad: no ad network is reached, so showing shows nothing.
package com.funnyeasy.lib;

import android.app.Activity;

public final class InterstitialAds
{
	public static InterstitialAds create(Activity activity, String adId)
	{
		return new InterstitialAds();
	}

	public static void show(InterstitialAds ads) {}
}
