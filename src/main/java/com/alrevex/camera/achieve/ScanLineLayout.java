/*
 * A RelativeLayout that sweeps its scanline child from 5 to 95 percent of its height and back
 * while looping a scan sound, then hides the line and notifies an OnScanCompleteListener. The
 * animation and the MediaPlayer are created on the first window-focus change, so startScan must
 * come after that. The line view is looked up in onFinishInflate.
 */
package com.alrevex.camera.achieve;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alrevex.camera.R;

public class ScanLineLayout extends RelativeLayout 
	implements Animation.AnimationListener
{

	private ImageView scanLineView;
	
	private TranslateAnimation scanAnimation;
	
	public OnScanCompleteListener scanListener;
	private Context context;
	private MediaPlayer scanSound;




	public ScanLineLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context = context;
	}




	public final void startScan(OnScanCompleteListener listener)
	{
		// The listener is stored right after the animation starts. It is reached only through
		// finishRunnable, which is posted when the animation ends.
		scanLineView.setVisibility(VISIBLE);
		scanLineView.startAnimation(scanAnimation);
		scanListener = listener;
	}

	private Runnable finishRunnable = new Runnable() 
	{
	    @Override
	    public void run() 
	    {   scanSound.stop();
	        scanLineView.setVisibility(View.INVISIBLE);
	        if (scanListener != null) {
	        	scanListener.onScanComplete();
	        }
	    }
	};







	@Override
	public void onAnimationRepeat(Animation animation) 
	{}

	@Override
	public void onAnimationStart(Animation animation) 
	{
		try 
		{
			// reset lets the same player be loaded again for each scan.
			scanSound.reset();
			AssetFileDescriptor afd = 
				getResources().openRawResourceFd(R.raw.scan_sound);
			if (afd != null) 
			{
				scanSound.setDataSource(afd.getFileDescriptor(), 
						afd.getStartOffset(), 
						afd.getLength());
				afd.close();
			}
			scanSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
			scanSound.prepare();
			scanSound.setLooping(true);
			scanSound.start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) 
	{
		// Posting delays the stop and the callback until the animation callback has returned.
		this.post(finishRunnable);
	}




	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		scanLineView = (ImageView) findViewById(R.id.scanline);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) 
	{
		super.onWindowFocusChanged(hasWindowFocus);
		// The animation depends on the laid-out height, so it is built on first focus
		if(scanAnimation == null)
		{
			// For a height of 1000 the line moves from 50 to 950 in 2 seconds. One reversed repeat
			// then brings it back, so a scan takes 4 seconds.
			scanAnimation = new TranslateAnimation(
					0.0f,
		            0.0f,
		            this.getHeight() * 0.05f,
		            this.getHeight() * 0.95f);
			scanAnimation.setDuration(2000);
			scanAnimation.setRepeatMode(Animation.REVERSE);
			scanAnimation.setRepeatCount(1);
			scanAnimation.setAnimationListener(this);
			
			scanSound = new MediaPlayer();
		}
	}



	public interface OnScanCompleteListener 
	{
		public void onScanComplete();
	}

}
