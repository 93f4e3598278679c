/*
 * Drives the camera screen against the DeviceCamera shadow, which each test primes through static
 * fields before the activity starts. One test checks what a capture leaves for the scan screen.
 * The other checks that the preview and picture sizes chosen from the device's preview size keep
 * its shape.
 */
package com.alrevex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceCamera.class)
public class CameraActivityTest
{
	private static CameraActivity start()
	{
		return Robolectric.buildActivity(CameraActivity.class).setup().get();
	}

	@Test
	public void captureKeepsTheTurnedSampledPhotoAndOpensTheScan()
	{
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 2000x1500 photo: sampled by half it is 1000x750, and turned a quarter it is 750x1000,
		// the size asserted below.
		Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		DeviceCamera.jpeg = jpeg.toByteArray();
		Bitmap previous = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// An earlier capture, which the press must recycle when it stores the new one.
		ChooseXRayActivity.capturedBitmap = previous;
		ChooseXRayActivity.xrayBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);

		CameraActivity activity = start();
		assertEquals(60, ((ImageView) activity.findViewById(R.id.xrayPicIV)).getImageAlpha());
		// The field is read by reflection, so renaming it in the activity breaks this test only at
		// run time.
		Camera camera = ReflectionHelpers.getField(activity, "camera");
		assertEquals(90, shadowOf(camera).getDisplayOrientation());
		assertTrue(shadowOf(camera).isPreviewing());

		activity.findViewById(R.id.capBtn).performClick();
		assertTrue(previous.isRecycled());
		assertEquals(750, ChooseXRayActivity.capturedBitmap.getWidth());
		assertEquals(1000, ChooseXRayActivity.capturedBitmap.getHeight());
		assertEquals(ShowScanActivity.class.getName(),
			shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// A second, quick press finds the preview stopped and takes nothing.
		activity.findViewById(R.id.capBtn).performClick();
		// getNextStartedActivity took the first intent off the queue above, so null means the
		// second press started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void largeSizesAreCappedByTheirShape()
	{
		// Robolectric's camera keeps one set of parameters for every camera of a test, so the case
		// that keeps the default picture size goes first.
		assertSizes("1280x800", "1280x800 1280x960");
		// 1920x1080 is 16:9 and comes down to 1280x720, the same shape, for both preview and
		// picture.
		assertSizes("1920x1080", "1280x720 1280x720");
		// 1280x960 is 4:3 and comes down to 960x720, still 4:3.
		assertSizes("1280x960", "960x720 960x720");
	}

	private static void assertSizes(String devicePreview, String expectedPreviewAndPicture)
	{
		// DeviceCamera reads this on the first getParameters of the camera that start() opens.
		DeviceCamera.previewSize = devicePreview;
		Camera camera = ReflectionHelpers.getField(start(), "camera");
		Camera.Parameters parameters = camera.getParameters();
		assertEquals(expectedPreviewAndPicture, parameters.get("preview-size") + " " + parameters.get("picture-size"));
	}
}
