/*
 * Drives the xray picker: which xray the camera screen receives, how the selected xray is drawn
 * behind the gallery, and when a banner appears. Each test builds a fresh activity with start().
 * assertCameraOpensWith is called once for each expected launch, because it consumes the next
 * started intent.
 */
package com.alrevex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseXRayActivityTest
{
	private static ChooseXRayActivity start()
	{
		return Robolectric.buildActivity(ChooseXRayActivity.class).setup().get();
	}

	private static void assertCameraOpensWith(ChooseXRayActivity activity, int xray)
	{
		assertEquals(CameraActivity.class.getName(),
			shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// sameAs compares size and pixels, so any bitmap decoded from the same drawable passes.
		Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), xray);
		assertTrue(expected.sameAs(ChooseXRayActivity.xrayBitmap));
	}

	@Test
	public void goOrTapOpensTheCameraWithThatXray()
	{
		ChooseXRayActivity activity = start();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the queued dismissal; without it the dialog would still report that it is showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());

		Gallery gallery = activity.findViewById(R.id.xrayGallery);
		assertEquals(3, gallery.getCount());
		// Positions are zero-based, so 1 picks xray_2, and Go sends the selected one.
		gallery.setSelection(1);
		activity.findViewById(R.id.goBtn).performClick();
		assertCameraOpensWith(activity, R.drawable.xray_2);

		// A tap on position 2 opens the camera with xray_3 directly, without Go.
		gallery.performItemClick(null, 2, 2);
		assertCameraOpensWith(activity, R.drawable.xray_3);

		activity.findViewById(R.id.homeBtn).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void selectingAnXrayDrawsItBehindTheGallery()
	{
		// Holds the background decode until runAll, which fixes the order: idle lets the selection
		// start the task, runAll decodes, and a second idle delivers the result on the main
		// thread.
		PausedExecutorService decoder = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(decoder);
		ChooseXRayActivity activity = start();
		Gallery gallery = activity.findViewById(R.id.xrayGallery);
		gallery.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		decoder.runAll();
		shadowOf(Looper.getMainLooper()).idle();

		View chooser = (View) gallery.getParent();
		Bitmap screen = Bitmap.createBitmap(chooser.getWidth(), chooser.getHeight(), Bitmap.Config.ARGB_8888);
		// Only the background is drawn, so the gallery's own items can't cover the pixel that is
		// checked.
		chooser.getBackground().draw(new Canvas(screen));
		Bitmap xray = BitmapFactory.decodeResource(activity.getResources(), R.drawable.xray_3);
		assertEquals(xray.getPixel(0, 0), screen.getPixel(5, 5));
	}

	@Test
	public void adsStartAfterTheThirdVisit()
	{
		// Each start counts as a visit; the first three show no banner, and the fourth holds an
		// AdView.
		for (int visit = 1; visit <= 3; visit++)
		{
			assertEquals(0, ((LinearLayout) start().findViewById(R.id.adlayout)).getChildCount());
		}
		assertTrue(((LinearLayout) start().findViewById(R.id.adlayout)).getChildAt(0) instanceof AdView);
	}
}
