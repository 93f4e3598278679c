/*
 * Tests steer it through two static fields set before the activity opens the camera. previewSize
 * feeds the first parameters of the next camera, and jpeg is handed over for every picture taken.
 */
package com.alrevex.camera;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera under Robolectric: it opens with the preview size that a test gives, and
 * hands the picture callback a real JPEG, as a device would. Like a device, it stops the preview to
 * take a picture and fails to take one while no preview runs.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera
{
	static String previewSize = "640x480";
	static byte[] jpeg;

	@RealObject
	private Camera camera;
	/**
	 * Kept per camera: the size is forced only on the first read, so sizes the activity sets
	 * afterwards survive later reads.
	 */
	private boolean sized;

	@Implementation
	protected Camera.Parameters getParameters()
	{
		Camera.Parameters parameters = super.getParameters();
		if (!sized)
		{
			parameters.set("preview-size", previewSize);
			sized = true;
		}
		return parameters;
	}

	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback)
	{
		if (!isPreviewing())
		{
			throw new RuntimeException("takePicture failed");
		}
		// Stopped before the callback, so the activity sees no running preview while it handles
		// the picture.
		stopPreview();
		jpegCallback.onPictureTaken(jpeg, camera);
	}
}
