// Stand-in for the ad library's offer wall: no offer server is reached, so sending shows nothing.
package com.funnyeasy.lib;

import android.app.Activity;

public final class OfferWall
{
	public static OfferWall create(Activity activity, String wallId)
	{
		return new OfferWall();
	}

	public static void send(OfferWall wall) {}
}
