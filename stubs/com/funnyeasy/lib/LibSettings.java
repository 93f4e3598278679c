// Stand-in for the ad library's stored settings: the values are kept for real in the app's
// default SharedPreferences. Ads are off until startAds turns them on; the offer wall has no
// switch of its own.
package com.funnyeasy.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class LibSettings
{
	private static final String ADS_KEY = "showads";

	private static SharedPreferences preferences(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void init(Context context) {}

	public static boolean shouldShowAds(Context context)
	{
		return preferences(context).getBoolean(ADS_KEY, false);
	}

	public static boolean shouldShowOfferWall(Context context)
	{
		return true;
	}

	public static void startAds(Context context)
	{
		preferences(context).edit().putBoolean(ADS_KEY, true).apply();
	}

	public static int getInt(Context context, String key, int defaultValue)
	{
		return preferences(context).getInt(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value)
	{
		preferences(context).edit().putInt(key, value).apply();
	}
}
