// Stand-in for the push service's registration: no device is registered, so there is no id.
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar
{
	public static String getRegistrationId(Context context)
	{
		return "";
	}
}
