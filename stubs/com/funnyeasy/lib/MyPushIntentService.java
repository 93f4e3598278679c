// Stand-in for the ad library's push service class, handed to the push agent stand-in.
package com.funnyeasy.lib;

public final class MyPushIntentService {}
