// Stand-in for the push service's agent: no push server is reached.
package com.umeng.message;

import android.content.Context;

public final class PushAgent
{
	private static final PushAgent instance = new PushAgent();

	public static PushAgent getInstance(Context context)
	{
		return instance;
	}

	public void enable() {}

	public void setPushIntentServiceClass(Class<?> serviceClass) {}

	public void onAppStart() {}
}
