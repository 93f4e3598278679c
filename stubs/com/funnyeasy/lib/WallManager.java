// Stand-in for the ad library's offer-wall manager: it holds nothing to release.
package com.funnyeasy.lib;

public final class WallManager
{
	public static void release() {}
}
