// Stand-in for the ad service's banner view: no ad network is reached, so no ad ever loads and
// the listener is never called. It only lets the screens that hold a banner run.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * The real banner is a ViewGroup; this one extends a plain View.
 */
public class AdView extends View
{
	public AdView(Context context)
	{
		super(context);
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdSize(AdSize adSize) {}

	public void setAdListener(AdListener listener) {}

	public void loadAd(AdRequest request) {}

	public void pause() {}

	public void resume() {}

	public void destroy() {}
}
