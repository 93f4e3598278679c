// Stand-in for the ad library's settings that the app sets and reads.
package com.funnyeasy.lib;

public final class LibConfig
{
	public static String dirName;
	public static String primaryAppId;
	public static String secondaryAppId;
	public static String appName;
	public static boolean debug;
	public static String adUnitPrefix;
}
