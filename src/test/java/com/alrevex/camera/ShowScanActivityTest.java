/*
 * Takes a scan screen through its whole scan in @Before, so each test starts from the finished
 * state. A blue capture and a white xray are handed over through ChooseXRayActivity's static
 * fields, and the opening prompt is confirmed. Seven seconds of main-looper time then run the
 * sweep and the fade. The tests check the final layers and buttons, saving into the media store,
 * and sharing a written file.
 */
package com.alrevex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import com.alrevex.camera.config.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScanActivityTest
{
	private ShowScanActivity activity;
	/**
	 * The create listener sets this to the last player made after the prompt closed; the tests
	 * treat it as the scan sound.
	 */
	private MediaPlayer scanSound;

	@Before
	public void scan()
	{
		AppHost.giveMediaInfo();
		ChooseXRayActivity.capturedBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		ChooseXRayActivity.capturedBitmap.eraseColor(Color.BLUE);
		ChooseXRayActivity.xrayBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
		ChooseXRayActivity.xrayBitmap.eraseColor(Color.WHITE);
		ActivityController<ShowScanActivity> controller = Robolectric.buildActivity(ShowScanActivity.class).setup();
		activity = controller.get();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.saveBtn).getVisibility());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Registered only now, so players made while the screen opened don't end up in scanSound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> scanSound = player);
		// The window gains focus before the scan is pressed, as on a device once the screen is
		// shown.
		controller.windowFocusChanged(true);

		activity.findViewById(R.id.scanBtn).performClick();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scanBtn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.scanline).getVisibility());
		// Seven seconds cover the whole sweep and fade, so the tests below see only the end state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
	}

	@Test
	public void scanSweepsThenFadesTheXrayIn()
	{
		assertTrue(scanSound.isLooping());
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(scanSound).getState());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.scanline).getVisibility());
		// The two layers end at 60 and 195, which add up to 255.
		assertEquals(60, ((ImageView) activity.findViewById(R.id.xrayPicIV)).getImageAlpha());
		assertEquals(195, ((ImageView) activity.findViewById(R.id.capedPicIV)).getImageAlpha());
		for (int button : new int[] { R.id.backToMenuBtn2, R.id.saveBtn, R.id.shareBtn })
		{
			assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
		}
	}

	@Test
	public void saveInsertsTheBlendIntoTheMediaStore()
	{
		// A store that can't take the picture leaves Save shown and says nothing of a save.
		shadowOf(activity.getContentResolver()).registerOutputStreamSupplier(
			ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
			() -> { throw new IllegalStateException("storage is full"); });
		// Counted beforehand, so a toast left over from setup doesn't count against the check.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.saveBtn).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.saveBtn).getVisibility());
		assertEquals(toasts, ShadowToast.shownToastCount());

		activity.findViewById(R.id.saveBtn).performClick();
		assertEquals(activity.getString(R.string.saved_notifi), ShadowToast.getTextOfLatestToast());
		// Index 1 is the second insert, the save that succeeded.
		ContentValues saved = shadowOf(activity.getContentResolver()).getInsertStatements().get(1).getContentValues();
		assertEquals(AppConstants.appName, saved.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
		// Save is hidden once a save has gone through.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.saveBtn).getVisibility());
	}

	@Test
	public void shareWritesTheBlendAndSendsItsFile()
	{
		activity.findViewById(R.id.shareBtn).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/*", sent.getType());
		Uri file = sent.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(file.getPath().contains("/" + AppConstants.appName + "/IMG_"));
		// Decoding the file shows that the image was written before the intent went out.
		Bitmap shared = BitmapFactory.decodeFile(file.getPath());
		Display display = activity.getWindowManager().getDefaultDisplay();
		// The shared blend has the display's size, not the 30x40 size of the bitmaps handed in.
		assertEquals(display.getWidth(), shared.getWidth());
		assertEquals(display.getHeight(), shared.getHeight());
	}
}
