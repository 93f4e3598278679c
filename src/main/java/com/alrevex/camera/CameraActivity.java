/*
 * Runs a camera preview under a faint overlay of the chosen X-ray bitmap and turns one shot into
 * the shared captured bitmap. onResume opens the camera and may cap its picture and preview sizes,
 * and onPause releases it. restartPreview ties the camera to the surface whenever either side
 * changes. The capture button fires only while previewing is true, and the picture callback
 * decodes, downsamples and rotates the JPEG. It then stores the result in
 * ChooseXRayActivity.capturedBitmap, opens ShowScanActivity and finishes.
 */
package com.alrevex.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.alrevex.camera.util.BitmapUtil;

import java.io.IOException;

/**
 * 拍摄X光片
 * @ClassName: CameraActivity
 */
public class CameraActivity extends Activity 
{
    private static SurfaceView surfaceView = null;
    private static SurfaceHolder surfaceHolder = null;
    private Camera camera;
    /**
     * True only while a preview runs; it gates the capture button and tells restartPreview whether
     * to stop first.
     */
    private boolean previewing = false;
    private ImageView xrayImageView;
    private ImageButton backButton;
    private ImageButton captureButton;
    
    //提示信息提示框
	AlertDialog dialog;

    /**
     * Called from both surfaceChanged and onResume, so the preview starts whichever of the surface
     * and the camera is ready last. If setPreviewDisplay throws, previewing stays false and
     * capture stays disabled.
     */
    private void restartPreview()
    {
        if (camera != null)
        {
            if (previewing)
            {
                camera.stopPreview();
                previewing = false;
            }
            try
            {
                camera.setPreviewDisplay(surfaceHolder);
                camera.startPreview();
                previewing = true;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.aty_camera);
        
        surfaceView = (SurfaceView) this.findViewById(R.id.holderSV);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback()
        {
            public void surfaceCreated(SurfaceHolder holder)
            {
            }
            
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
            {
                restartPreview();
            }

            public void surfaceDestroyed(SurfaceHolder holder)
            {
            }
        });
        
        xrayImageView = (ImageView) this.findViewById(R.id.xrayPicIV);
        // ImageView alpha is on a 0 to 255 scale, so 60 keeps the X-ray faint over the live
        // preview.
        xrayImageView.setAlpha(60);
        xrayImageView.setImageBitmap(ChooseXRayActivity.xrayBitmap);
        
        backButton		= (ImageButton) findViewById(R.id.backToMenuBtn);
        backButton.setOnClickListener(clickListener);
        
        captureButton	= (ImageButton) findViewById(R.id.capBtn);
        captureButton.setOnClickListener(clickListener);

        //显示拍摄提示
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle(R.string.taketitle);
		builder.setMessage(R.string.takemsg);
		builder.setPositiveButton(R.string.ok, dialogButtonListener);
		try
		{
	        // Skipped when the activity is already finishing; any exception from creating or
	        // showing the dialog is swallowed.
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
    }
    
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (v.getId() == R.id.backToMenuBtn)
            {
                CameraActivity.this.finish();
            }
            else if (v.getId() == R.id.capBtn)
            {
                // takePicture stops the preview, so a second quick press, or a camera that failed
                // to open, takes nothing.
                if (camera != null && previewing)
                {
                    previewing = false;
                    camera.takePicture(null, null, pictureCallback);
                }
            }
        }
    };
    
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback()
    {
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // The previous capture is recycled first, so only one captured bitmap is kept at a
            // time.
            BitmapUtil.recycle(ChooseXRayActivity.capturedBitmap);
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            
            int max = options.outWidth > options.outHeight ? options.outWidth : options.outHeight;
            // max and 799 are both ints, so the quotient is whole before it becomes a float: a
            // 3264 by 2448 JPEG gives 3264 / 799 = 4, so about 816 by 612 pixels are decoded. A
            // long side under 1598 gives 0 or 1, and 0 becomes 1.
            float scale = max / 799;
            options.inSampleSize = (int) scale > 0 ? (int) scale : 1;
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            
            Matrix matrix = new Matrix();
            // Always turned 90 degrees, whatever the screen orientation; width and height swap, so
            // the 816 by 612 example becomes 612 by 816.
            matrix.postRotate(90);
            Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            BitmapUtil.recycle(bmp);
            
            Bitmap returnBmp = Bitmap.createBitmap(rotateBmp.getWidth(), rotateBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnBmp);
            canvas.drawBitmap(rotateBmp, 0, 0, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            
            BitmapUtil.recycle(rotateBmp);
            // The shared static field now owns this bitmap; it is recycled when the next picture
            // arrives.
            ChooseXRayActivity.capturedBitmap = returnBmp;
            
            backButton.setVisibility(View.INVISIBLE);
            captureButton.setVisibility(View.INVISIBLE);
            
            Intent intent = new Intent();
    		intent.setClass(CameraActivity.this, ShowScanActivity.class);
    		startActivity(intent);
    		
    		CameraActivity.this.finish();
        }
    };
    
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    protected void onPause()
    {
        super.onPause();
        
        MobclickAgent.onPause(this);
        
        // If the camera never opened, the null dereference is caught and printed; otherwise it is
        // released here and reopened in onResume.
        try
        {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;   
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void onResume()
    {
        super.onResume();
        
        MobclickAgent.onResume(this);
        
        try
        {
            // If opening or reading parameters throws, camera is left null or unconfigured, and
            // restartPreview still runs below.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();

            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;
            // Only the default preview size is checked. A 1280 by 960 preview gives 960 / 1280 =
            // 0.75 and a width over 960, so both sizes become 960 by 720. A 1920 by 1080 preview
            // gives 0.5625 and becomes 1280 by 720. Other ratios, or smaller widths, keep the
            // defaults.
            if (height * 1.0 / width == 0.75 && width > 960)
            {
                parameters.setPictureSize(960, 720);
                parameters.setPreviewSize(960, 720);
            }
            else if (height * 1.0 / width == 0.5625 && width > 1280)
            {
                parameters.setPictureSize(1280, 720);
                parameters.setPreviewSize(1280, 720);
            }
            else
            {
                System.out.println("not 0.75 or 0.5625 with big size:" + height);
            }
            
            System.out.println("pic:" + parameters.getPictureSize().width + ":" + parameters.getPictureSize().height);
            System.out.println("preview:" + parameters.getPreviewSize().width + ":" + parameters.getPreviewSize().height);
            
            camera.setParameters(parameters);
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE)
            {
                camera.setDisplayOrientation(90);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        restartPreview();
    }
    
	// 提示框确认按钮
	DialogInterface.OnClickListener dialogButtonListener = new DialogInterface.OnClickListener() 
	{
		@Override
		public void onClick(DialogInterface argDialog, int argInt) 
		{
			// Only a default branch exists, so any button dismisses the dialog that onCreate
			// stored in the field.
			switch(argInt)
			{
		
			default:
				dialog.dismiss();
				break;
			}
		}
	};	
}
