/*
 * Checks the main screen through the app's launch path and through its lifecycle. It covers the
 * start button, four looping sounds that follow pause and resume, a pulsing shadow image, and the
 * release of all of these on back and destroy.
 */
package com.alrevex.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	@Test
	public void startButtonOpensThePicker() throws Exception
	{
		Activity main = AppHost.launch();
		assertTrue(main instanceof MainActivity);
		main.findViewById(R.id.startBtn).performClick();
		assertEquals(ChooseXRayActivity.class.getName(),
			shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shadowPulsesSoundsLoopWhileShownAndBackCloses()
	{
		AppHost.giveMediaInfo();
		List<MediaPlayer> players = new ArrayList<>();
		// Records every player the screen creates, including those made later to replace a failed
		// one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Keeps only the looping players, so one-shot sounds stay out of the count of four.
		players.removeIf(player -> !player.isLooping());
		assertEquals(4, players.size());
		players.forEach(player -> assertTrue(player.isPlaying()));

		ImageView shadow = controller.get().findViewById(R.id.shadowIV);
		// After 50 steps of 30 ms the shadow's alpha is 250, and one step later it is 245, so at
		// that point it falls by 5 per step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30 * 50));
		assertEquals(250, shadow.getImageAlpha());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
		assertEquals(245, shadow.getImageAlpha());

		controller.pause();
		players.forEach(player -> assertTrue(!player.isPlaying()));
		controller.resume();
		players.forEach(player -> assertTrue(player.isPlaying()));

		// A player that fails is released and a fresh one takes its place at the next resume.
		MediaPlayer failed = players.get(0);
		shadowOf(failed).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		controller.pause().resume();
		// The create listener appended the replacement, so dropping the failed player leaves four
		// again.
		players.remove(failed);
		assertEquals(4, players.size());
		players.forEach(player -> assertTrue(player.isPlaying()));

		controller.get().onBackPressed();
		// Delivers the message that back sends to the helper's handler, which finishes the screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
		players.forEach(player -> assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState()));
		// The pulse must stop with the screen: another second leaves the alpha where it was.
		int alpha = shadow.getImageAlpha();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(alpha, shadow.getImageAlpha());
	}
}
