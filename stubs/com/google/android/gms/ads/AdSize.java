// Stand-in for the ad service's banner sizes: the one size the screens ask for.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize g = new AdSize();
}
