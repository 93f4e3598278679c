/*
 * Serves both as a runnable test and as a helper for the other test classes, which call the static
 * launch and giveMediaInfo without this runner. launch installs the media info first, so any
 * player the launched screen creates can be prepared. start then draws that activity's decor view
 * into a bitmap of the view's own size and saves it.
 */
package com.alrevex.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

/**
 * The app's host here, Robolectric standing in for the device: it starts the activity that the
 * manifest gives the launcher and writes a PNG of its screen to target/screen.png. It also gives
 * the host's media player what a device's decoder would know: the media info of each sound.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost
{
	static void giveMediaInfo()
	{
		// Every source gets the same info: a 500 ms duration and no preparation delay, so a player
		// is ready as soon as the looper runs.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Resolves the MAIN/LAUNCHER activity of the manifest, as a launcher would, and starts it. */
	static Activity launch() throws ClassNotFoundException
	{
		giveMediaInfo();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
			Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	@Test
	public void start() throws Exception
	{
		View screen = launch().getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder must already exist, or opening the stream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
