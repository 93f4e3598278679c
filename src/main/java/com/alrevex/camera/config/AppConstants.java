/*
 * App-wide names: four mode names and the app name used as the title and folder of saved pictures.
 */
package com.alrevex.camera.config;

public final class AppConstants 
{
	public static final String[] modeNames = 
		new String[] 
	           {	"electric", "off", "on", "radar" }; 
	
	public static  String appName = "XRay Camera";
	
}
