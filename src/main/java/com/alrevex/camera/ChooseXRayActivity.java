/*
 * Opens the X-ray selection flow: it shows a chooser dialog fragment and a one-button hint. When
 * the ad settings allow, it also adds a banner that becomes visible only once an ad loads, and
 * sends an offer wall. The two static bitmaps are the hand-off point with CameraActivity, which
 * shows xrayBitmap as its overlay and replaces capturedBitmap after each shot. Each resume counts
 * a visit in stored settings and starts ads from the third one on.
 */
package com.alrevex.camera;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.funnyeasy.lib.LibConfig;
import com.funnyeasy.lib.LibSettings;
import com.funnyeasy.lib.OfferWall;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.alrevex.camera.achieve.ChooseXrayDialogFragment;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * 选择X光片
 * @ClassName: ChooseXRayActivity
 */
public class ChooseXRayActivity extends FragmentActivity
{
	/**
	 * Replaced and recycled by CameraActivity's picture callback; being static, it outlives this
	 * activity.
	 */
	public static Bitmap capturedBitmap = null;
	public static Bitmap xrayBitmap = null;
	
	//提示信息提示框
	AlertDialog dialog;
	
	//广告部分
	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.aty_choosexray);
		
		FragmentManager fragManager = getSupportFragmentManager();
        // The chooser is added only when the fragment manager finds no fragment under that id.
        if (fragManager.findFragmentById(R.id.chooseXRayFragment) == null) 
        {
        	ChooseXrayDialogFragment dialog = ChooseXrayDialogFragment.newInstance();
            dialog.show(fragManager, "dialog");
        }
        
        //显示选择提示
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.choosetitle);
		builder.setMessage(R.string.choosemsg);
		builder.setPositiveButton(R.string.ok, dialogButtonListener);
		try
		{
	        if (!isFinishing())
	        {
	        	dialog = builder.create();
	        	dialog.setCanceledOnTouchOutside(false);		// 设置触摸窗口外部时不关闭提示框
				dialog.show();
	        }	
		}
		catch(Exception e)
		{
		}      
		
		LibSettings.init(this);
		if( LibSettings.shouldShowAds(this) == true )
		{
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
					// The container is made visible only on a successful load.
					layout.setVisibility(View.VISIBLE);
				};
			});
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
		}
		
		//只有在播放广告的时候，才加载积分墙，否则不加载
		if( LibSettings.shouldShowAds(this) == true && LibSettings.shouldShowOfferWall(this) == true )	// 积分墙
		{
			OfferWall.send(OfferWall.create(this, "YOUR_OFFER_WALL_ID"));
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// adView stays null when ads were not enabled at creation, so each lifecycle method checks
		// it.
		if( adView != null )
		{
			adView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() 
	{
		MobclickAgent.onPause(this);
		
		if( adView != null )
		{
			adView.pause();
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
        
		MobclickAgent.onResume(this);
		
		if( adView != null )
		{
			adView.resume();
		}
		// 记录该界面的启动次数,启动3次以后启动广告
		int nShowCount = LibSettings.getInt(this, "choosecount", 1);
		LibSettings.putInt(this, "choosecount", nShowCount + 1);
		
		if( nShowCount >= 3 )
		{
			LibSettings.startAds(this);
		}
	}
	
	
	
	
	
	
	// 提示框确认按钮
	DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface argDialog, int argInt) 
		{
			// Any button dismisses the hint dialog created in onCreate.
			switch(argInt)
			{
		
			default:
				dialog.dismiss();
				break;
			}
		}
	};	
}
