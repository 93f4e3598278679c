// Stand-in for the ad library's helper of the main screen: its handler closes the screen on
// message 3, which the main screen sends on back.
package com.funnyeasy.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AppHelper
{
	private final Handler handler;

	public AppHelper(final Activity activity)
	{
		handler = new Handler(Looper.getMainLooper(), message -> {
			if (message.what == 3)
			{
				activity.finish();
			}
			return true;
		});
	}

	public Handler getHandler()
	{
		return handler;
	}

	public void resume() {}

	public void destroy() {}
}
