/*
 * Runs the start screen: an ad banner, push registration, a frame animation, a pulsing shadow
 * image and a set of looping sounds, with a start button that opens ChooseXRayActivity. The static
 * block sets the ad library's configuration before any instance runs. onCreate makes one
 * MediaPlayer per entry in AppConstants.modeNames. onResume starts them, onPause pauses them and
 * onDestroy releases them, and a null players[0] means the set must be rebuilt. The back key goes
 * to the helper's handler instead of closing the screen.
 */
package com.alrevex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.funnyeasy.lib.AdManager;
import com.funnyeasy.lib.AppHelper;
import com.funnyeasy.lib.LibConfig;
import com.funnyeasy.lib.LibSettings;
import com.funnyeasy.lib.MyPushIntentService;
import com.funnyeasy.lib.WallManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.alrevex.camera.config.AppConstants;

/**
 * 主界面，显示广告条
 * */
public class MainActivity extends Activity
{
	private ImageView shadowView;
	private ImageView animView;
	private AnimationDrawable animation;
	private ImageButton startButton;
	/**
	 * Shadow opacity on the 0 to 255 scale, stepped by 5 in fadeHandler; alphaRising holds the
	 * direction.
	 */
	private int alpha;
	private boolean alphaRising;
	private Handler fadeHandler;
	
	/**
	 * One slot per mode name, in the same order; errorListener swaps failed players in place.
	 */
	private MediaPlayer[] players;
	private AppHelper helper;
	
	// 屏蔽返回键，交给helper处理
	@Override
	public void onBackPressed() 
	{
		// super is not called, so the default back action never runs; the helper's handler decides
		// what happens.
		helper.getHandler().sendEmptyMessage(3);
	}
	
	
	/**
	 * Runs once when the class loads, so these settings are in place before onCreate calls
	 * LibSettings.init.
	 */
	static // 广告配置
	{
		LibConfig.dirName		= ".libsmart";
		LibConfig.primaryAppId		= "YOUR_PRIMARY_APP_ID";
		LibConfig.secondaryAppId		= "YOUR_SECONDARY_APP_ID";
		LibConfig.appName 	= "Example Store Free App";	// 本软件的名称
		LibConfig.debug		= false;
	}
	
	//广告部分
	private AdView adView;
	
	private View.OnClickListener startClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, ChooseXRayActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Each sound is looked up by name as a raw resource of this package and set to loop; the array
	 * must already be sized to modeNames.
	 */
	private void preparePlayers()
	{
		for (int index = 0; index < players.length; index++)
		{
			players[index] = new MediaPlayer();
			players[index] = MediaPlayer.create(this, this.getResources().getIdentifier(AppConstants.modeNames[index], "raw", MainActivity.this.getPackageName()));
			players[index].setLooping(true);
			players[index].setOnErrorListener(errorListener);
		}
	}
	
	private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener()
	{
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			try
			{
				// Releases the failing player and puts a fresh one in its slot, which onResume
				// starts. Returning false also lets its completion listener run.
				mp.release();
				// Matched by identity, so only the slot holding the failed player is rebuilt; an
				// exception while rebuilding is caught and printed.
				for (int index = 0; index < players.length; index++)
				{
					if (players[index] == mp)
					{
						players[index] = MediaPlayer.create(MainActivity.this, getResources().getIdentifier(AppConstants.modeNames[index], "raw", getPackageName()));
						players[index].setLooping(true);
						players[index].setOnErrorListener(errorListener);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aty_main);
		
		LibSettings.init(this);
		
		helper = new AppHelper(this);
		
		final LinearLayout layout = (LinearLayout)findViewById(R.id.adlayout);
        adView = new AdView(this);
        adView.setAdUnitId(LibConfig.adUnitPrefix + "/YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.g);
        layout.addView(adView);
        
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				layout.setVisibility(View.VISIBLE);
			};
		});
        
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
        // Enables push messages, routes them to the library's intent service and reports the app
        // start.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable();
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        PushAgent.getInstance(this).onAppStart();
        
        if( LibConfig.debug )
        {
        	// Logged only when LibConfig.debug is true, which the static block sets to false.
        	Log.v("MainActivity", "uutoken = " + UmengRegistrar.getRegistrationId(this));
        }
		
		shadowView		= (ImageView) findViewById(R.id.shadowIV);
		animView			= (ImageView) findViewById(R.id.animIV);
		animView.setBackgroundResource(R.anim.main_anim);
		animation		= (AnimationDrawable) animView.getBackground();
		animation.start();
		
		startButton		= (ImageButton) findViewById(R.id.startBtn);
		startButton.setOnClickListener(startClickListener);
		
		alpha			= 0;
		alphaRising		= true;
		shadowView.setAlpha(alpha);
		
		fadeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				
				// Alpha bounces between 5 and 250. Starting at 0 it climbs 5, 10, up to 250, turns
				// there and falls back to 5, then turns again. Each leg is 49 steps of 30 ms,
				// about 1.5 seconds.
				if (alpha >= 250)
				{
					alphaRising = false;
				}
				else if (alpha <= 5)
				{
					alphaRising = true;
				}
				
				if (alphaRising == true)
					alpha += 5;
				else
					alpha -= 5;
				
				shadowView.setAlpha(alpha);
				// Reposts itself, so the pulse keeps running after the first message below until
				// onDestroy removes it.
				fadeHandler.sendMessageDelayed(new Message(), 30);
			}
		};
		fadeHandler.sendMessageDelayed(new Message(), 30);
		
		// Sized before preparePlayers, which fills every slot.
		players = new MediaPlayer[AppConstants.modeNames.length];
		preparePlayers();
	}
	
	@Override
	protected void onDestroy()
	{
		helper.destroy();
		// Stops the shadow's self-reposting pulse.
		fadeHandler.removeCallbacksAndMessages(null);
		WallManager.release();
		AdManager.clear();
		if( adView != null )
		{
			adView.destroy();
		}
		super.onDestroy();
		
		//关闭程序，释放资源
		if (players[0] != null)
		{
			for (int index = 0; index < players.length; index++)
			{
				players[index].release();
				players[index] = null;
			}
		}
	}
	
	@Override
	protected void onPause()
	{
		MobclickAgent.onPause(this);
		if( adView != null )
		{
			adView.pause();
		}
		
		//转入后台，暂停播放
		super.onPause();
		// Only players that are playing are paused; onResume restarts any that are not.
		if (players[0] != null)
		{
			for (int index = 0; index < players.length; index++)
			{
				if (players[index].isPlaying())
				{
					players[index].pause();
				}
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		helper.resume();
		
		if( adView != null )
		{
			adView.resume();
		}
		
		// A null first slot means the set was released, so it is rebuilt before starting.
		if (players[0] == null)
		{
			preparePlayers();
		}
		
		for (int index = 0; index < players.length; index++)
		{
			// Every player not already playing is started, so all mode sounds loop together while
			// the screen is in front.
			if (!players[index].isPlaying())
			{
				players[index].start();
			}
		}
	}
}
