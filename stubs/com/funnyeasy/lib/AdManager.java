// Stand-in for the ad library's ad manager: it holds no ads to clear.
package com.funnyeasy.lib;

public final class AdManager
{
	public static void clear() {}
}
