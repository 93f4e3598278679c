/*
 * Checks a bitmap before recycling it, so a caller can hand over whatever bitmap it is replacing.
 */
package com.alrevex.camera.util;

import android.graphics.Bitmap;

public final class BitmapUtil 
{
	/**
	 * Frees the pixels of a bitmap that is no longer shown. Null and already recycled bitmaps
	 * are passed over.
	 */
	public static void recycle(Bitmap bitmap)
	{
		if (bitmap != null && !bitmap.isRecycled())
		{
			bitmap.recycle();
		}
	}
}
