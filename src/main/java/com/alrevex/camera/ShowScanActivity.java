/*
 * Shows the captured photo with the chosen x-ray picture stacked over it at zero opacity, runs the
 * ScanLineLayout sweep when Scan is pressed, and then fades the x-ray in through animHandler
 * messages. Both pictures come from static fields of ChooseXRayActivity, so they must be set
 * before this activity starts. composeBitmap reads them again, together with the current
 * xrayAlpha, to build the picture that Save inserts into the media store and that Share writes as
 * a JPEG and sends. An intro dialog is shown on creation, and a banner and an interstitial are
 * also shown when LibSettings allows ads.
 */
package com.alrevex.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.funnyeasy.lib.InterstitialAds;
import com.funnyeasy.lib.LibConfig;
import com.funnyeasy.lib.LibSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.alrevex.camera.achieve.ScanLineLayout;
import com.alrevex.camera.config.AppConstants;
import com.alrevex.camera.util.BitmapUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowScanActivity extends Activity 
{


	/**
	 * Opacity of the x-ray layer on the 0 to 255 scale of ImageView.setAlpha. From the first fade
	 * step on, the captured layer gets 255 minus this value, and composeBitmap uses the same
	 * split.
	 */
	private int xrayAlpha;

	private ImageView capturedImageView;

	private ImageView xrayImageView;

	private ImageButton scanButton;

	private ImageButton backButton1;

	private ImageButton backButton2;

	private ImageButton saveButton;

	private ImageButton shareButton;
	
	AlertDialog introDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_show_scan);
		capturedImageView = (ImageView) findViewById(R.id.capedPicIV);
		capturedImageView.setImageBitmap(ChooseXRayActivity.capturedBitmap);
		xrayImageView = (ImageView) findViewById(R.id.xrayPicIV);
		// Starts hidden. With steps of 3 the fade stops at 60, so the x-ray ends at about 24
		// percent opacity, since 60 / 255 is about 0.24.
		xrayAlpha = 0;
		xrayImageView.setAlpha(xrayAlpha);
		xrayImageView.setImageBitmap(ChooseXRayActivity.xrayBitmap);
		backButton1 = (ImageButton) findViewById(R.id.backToMenuBtn1);
		backButton1.setOnClickListener(buttonClickListener);
		scanButton = (ImageButton) findViewById(R.id.scanBtn);
		scanButton.setOnClickListener(buttonClickListener);
		backButton2 = (ImageButton) findViewById(R.id.backToMenuBtn2);
		backButton2.setVisibility(View.INVISIBLE);
		backButton2.setOnClickListener(buttonClickListener);
		saveButton = (ImageButton) findViewById(R.id.saveBtn);
		saveButton.setVisibility(View.INVISIBLE);
		saveButton.setOnClickListener(buttonClickListener);
		shareButton = (ImageButton) findViewById(R.id.shareBtn);
		shareButton.setVisibility(View.INVISIBLE);
		shareButton.setOnClickListener(buttonClickListener);
		// Fades the x-ray image in step by step, then shows the result buttons
		animHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				// A what-1 message is one fade step that re-posts itself every 100 ms. Alpha goes
				// 0, 3, 6 and so on up to 60, which is 20 steps or about 2 seconds. A what-2
				// message then reveals the result buttons 100 ms later.
				if(msg.what == 1)
				{
					xrayAlpha += 3;
					capturedImageView.setAlpha(255 - xrayAlpha);
					xrayImageView.setAlpha(xrayAlpha);
					if(xrayAlpha >= 60)
					{
						Message m = new Message();
						m.what = 2;
						animHandler.sendMessageDelayed(m, 100);
					}
					else
					{
						Message m = new Message();
						m.what = 1;
						animHandler.sendMessageDelayed(m, 100);
					}
				}
				else if(msg.what == 2)
				{
					backButton2.setVisibility(View.VISIBLE);
					saveButton.setVisibility(View.VISIBLE);
					shareButton.setVisibility(View.VISIBLE);
				}
			}
		};
		
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.showscantitle);
		builder.setMessage(R.string.showsacanmsg);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				introDialog.dismiss();
			}
		});
		
		try {
			// Showing a dialog for a finishing activity can fail, so the dialog is skipped in that
			// case. Any exception from show is swallowed so that the screen still opens.
			if(!isFinishing()){
				introDialog = builder.create();
				introDialog.setCanceledOnTouchOutside(false);
				introDialog.show();
			}
		} catch (Exception e) {
		}
		
		// LibSettings is initialised before shouldShowAds is asked, both for the banner and for
		// the interstitial below.
		LibSettings.init(this);
		if(LibSettings.shouldShowAds(this))
		{
			// The banner container is made visible only from onAdLoaded, so nothing appears until
			// an ad has actually loaded.
			LinearLayout layout = (LinearLayout) findViewById(R.id.adlayout);
			
			adView = new AdView(this);
			adView.setAdUnitId(LibConfig.adUnitPrefix+"/YOUR_AD_UNIT_ID");
		    adView.setAdSize(AdSize.g);
		    layout.addView(adView);
		    adView.setAdListener(new AdListener()
		    {
		    	@Override
		    	public void onAdLoaded() {
		    		super.onAdLoaded();
		    		layout.setVisibility(LinearLayout.VISIBLE);
		    	}
		    });
		    
			 AdRequest adRequest = new AdRequest.Builder()
			 .build();
			 adView.loadAd(adRequest);
		}
		
		if(LibSettings.shouldShowAds(this))
		InterstitialAds.show(InterstitialAds.create(this, "YOUR_INTERSTITIAL_ID"));
	}
	
	/**
	 * Stays null when ads are off, which is why onPause, onResume and onDestroy check it first.
	 */
	private AdView adView;



	/**
	 * Created in onCreate on the main thread, so its fade steps update the views on that thread.
	 * The scan completion callback reaches the fade only through this handler.
	 */
	Handler animHandler;














	/**
	 * One listener serves all five buttons and dispatches on the view id. Scan hides itself and
	 * the first Back button, then starts the sweep. The second Back button, Save and Share only
	 * appear after the fade ends.
	 */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			if(v.getId() == R.id.backToMenuBtn1) 
			{
				finish();
			}
			else if(v.getId() == R.id.scanBtn)
			{
				backButton1.setVisibility(View.INVISIBLE);
				scanButton.setVisibility(View.INVISIBLE);
				Toast.makeText(ShowScanActivity.this, R.string.scaning_pic, 
						Toast.LENGTH_SHORT).show();
				ScanLineLayout scanLineLayout = (ScanLineLayout) ShowScanActivity.this.findViewById(R.id.scanlinelayout);
				scanLineLayout.startScan(new ScanLineLayout.OnScanCompleteListener() 
				{
					@Override
					public void onScanComplete() 
					{
						Message m = new Message();
						m.what = 1;
						animHandler.sendMessage(m);
					}
				});
			}
			else if(v.getId() == R.id.backToMenuBtn2)
			{
				finish();
			}
			else if(v.getId() == R.id.saveBtn)
			{
				// A fresh composite is built on each press and recycled after the insert, whether
				// or not the insert succeeded.
				Bitmap bitmap = composeBitmap();
				
				
				String url = MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap, AppConstants.appName,"");

				System.out.println("url:"+url); 
				// The store gives null when it can't take the picture; Save then stays for another
				// try.
				if (url != null)
				{
					url.split("/");
					
					Toast.makeText(ShowScanActivity.this, R.string.saved_notifi, Toast.LENGTH_SHORT).show();

					// Hiding Save after a successful insert keeps repeated presses from storing
					// copies of the same picture.
					saveButton.setVisibility(View.INVISIBLE);
				}

				BitmapUtil.recycle(bitmap);
			}
			else if(v.getId() == R.id.shareBtn)
			{
				Bitmap bitmap = composeBitmap();
				
				// The file goes into a folder named after the app under external storage. Its name
				// is IMG_ plus the local date and time to the second, so two presses within one
				// second write to the same file name.
				String FolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
						+ "/" + AppConstants.appName;
				String fileName = 
					"IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
				 
				File file = new File(FolderPath);
				if(!file.exists())
				{
					// mkdir creates only the last folder level and its result is not checked. If
					// it fails, opening the stream below throws FileNotFoundException and written
					// stays false.
					file.mkdir();
				}
				file = new File(FolderPath +"/" + fileName); 
				// Only a file written whole is shared.
				boolean written = false;
				try 
				{
					BufferedOutputStream   bos;
					bos = new BufferedOutputStream(new FileOutputStream(file));
					// Quality 100 is the highest JPEG setting. The stream is flushed and closed
					// before the file counts as written.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
					written = true;
				}
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				
				// This path is the same file that was just written.
				String path = FolderPath + "/" +fileName;
				Uri imageUri = null;
				try 
				{  
					imageUri = 
						Uri.fromFile(new File(path));  
				}
				catch (Exception e) 
				{  
				}
				if (imageUri != null && written) 
				{  
					Intent shareIntent = new Intent();  
					
					shareIntent.setAction(Intent.ACTION_SEND).setType("image/*");  
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);  
					shareIntent.setType("image/*");  
					startActivity(shareIntent);  
				}  
				
				// The share target reads the saved file, not this bitmap, so it can be recycled
				// right after the share intent is started.
				BitmapUtil.recycle(bitmap);
			}
		}
	};


	// Blends the captured picture and the x-ray picture into one screen-sized bitmap
	private Bitmap composeBitmap()
	{
		// The output has the display's size. Both pictures are stretched to fill it, because a
		// null source rectangle means the whole bitmap. The captured picture is drawn first at 255
		// minus xrayAlpha and the x-ray on top at xrayAlpha, matching what is on screen.
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		int dw = currentDisplay.getWidth();
		int dh = currentDisplay.getHeight();
		Bitmap pictureToShareBitmap = 
			Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(pictureToShareBitmap);

		RectF dstRect = new RectF(0, 0, dw, dh);
		Paint paint = new Paint();
		paint.setAlpha(255 - xrayAlpha);
		canvas.drawBitmap(ChooseXRayActivity.capturedBitmap, 
				null, dstRect, paint);
		paint.setAlpha(xrayAlpha);
		canvas.drawBitmap(ChooseXRayActivity.xrayBitmap, 
				null, dstRect, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore(); 

		return pictureToShareBitmap;
	}


	@Override 
	protected void onPause (){ 
		// The analytics session is paused and resumed together with the activity, and so is the
		// banner.
		MobclickAgent.onPause(this);
		if(adView!=null)
			adView.pause();
		super.onPause(); 
		} 

	@Override 
	protected void onResume() { 
		MobclickAgent.onResume(this);
		if(adView!=null)
			adView.resume();
		super.onResume();
		} 

	@Override
	protected void onDestroy() {
		if (adView!=null)
		adView.destroy();
		super.onDestroy();
	}
	}
