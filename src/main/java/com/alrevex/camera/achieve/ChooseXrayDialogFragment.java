/*
 * A support-library DialogFragment that, when embedded in a layout, lists x-ray thumbnails in a
 * Gallery and shows the selected x-ray's full picture as its backdrop. Ids come from the xrays
 * string array, and each name counts only if it has both a drawable and a "_small" drawable.
 * Selecting an item starts a DecodeTask that decodes the full picture off the main thread and
 * passes it to CenteredDrawable, cancelling any earlier decode. Clicking an item or Go decodes the
 * drawable xray_<position+1> into ChooseXRayActivity.xrayBitmap and starts CameraActivity.
 * Dismissing the dialog finishes the host activity.
 */
package com.alrevex.camera.achieve;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

import com.alrevex.camera.CameraActivity;
import com.alrevex.camera.ChooseXRayActivity;
import com.alrevex.camera.R;

import java.util.ArrayList;

public class ChooseXrayDialogFragment extends android.support.v4.app.DialogFragment 
implements 
AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
{

	/**
	 * These two lists run in parallel: index i in each names the same x-ray, as boxed drawable
	 * ids. Thumbnail ids feed the gallery adapter, and full ids feed DecodeTask.
	 */
	private ArrayList thumbnailIds;
	private ArrayList xrayIds;
	/**
	 * True when the fragment sits in a layout. Only then does onCreateView build a view; otherwise
	 * it returns null.
	 */
	private boolean embedded;
	/**
	 * The bitmap currently drawn by previewDrawable. It is recycled when a newer decode replaces
	 * it.
	 */
	private Bitmap currentBitmap = null;
	
	private ChooseXrayDialogFragment.CenteredDrawable previewDrawable
	= new ChooseXrayDialogFragment.CenteredDrawable();
	/**
	 * The most recent decode. It is set back to null once that decode delivers its result, or when
	 * it is cancelled while unfinished.
	 */
	private DecodeTask decodeTask;


	public ChooseXrayDialogFragment() {}

	public static ChooseXrayDialogFragment newInstance() {
		final ChooseXrayDialogFragment instance = new ChooseXrayDialogFragment();
		// Cancelable, so back or an outside touch dismisses the dialog, which leads to onDismiss.
		instance.setCancelable(true);
		return instance;
	}

	
	@Override
    public final void onCreate(Bundle state) {
		super.onCreate(state);
    	// A saved embedded flag takes precedence over isInLayout() when the state is restored.
    	if (state != null && state.containsKey("com.alrevex.camera.ChooseXrayDialogFragment.EMBEDDED_KEY")) 
    		embedded = state.getBoolean("com.alrevex.camera.ChooseXrayDialogFragment.EMBEDDED_KEY");
    	else 
    		embedded = isInLayout();
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
	      super.onDismiss(dialog);
	      
	      // getActivity is null once the fragment is detached. While it is attached, dismissing
	      // also ends the host activity.
	      final Activity activity = getActivity();
	      if (activity != null) {
	            activity.finish();
	      }
	}
	
	@Override
	public final void onDetach() {
		super.onDetach();
		// Both onDetach and onDestroy cancel the decode. The second call does nothing, because
		// cancelDecodeTask sets the field to null.
		cancelDecodeTask();
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		cancelDecodeTask();
	}
	
	@Override
	public final void onSaveInstanceState(Bundle state) {
		// Saved under the same key that onCreate reads back.
		state.putBoolean("com.alrevex.camera.ChooseXrayDialogFragment.EMBEDDED_KEY", embedded);
	}


	// Keeps only x-rays that have both a full drawable and a "_small" thumbnail
	private void collectXrayIds(Resources resources, String packageName) {
		String[] xrays = resources.getStringArray(R.array.xrays);
		for (String xray : xrays) {
			// getIdentifier returns 0 when no resource has that name. A name like "abc" is
			// therefore kept only if both abc and abc_small exist as drawables.
			int resID = resources.getIdentifier(xray, "drawable", packageName);
			if (resID != 0) {
				int thumbResID = resources.getIdentifier(
						xray + "_small", "drawable", packageName);
				if (thumbResID != 0) {
					thumbnailIds.add(Integer.valueOf(thumbResID));
					xrayIds.add(Integer.valueOf(resID));
				}
			}
		}
	}
	
	private void loadXrayResources() 
	{
		// 24 is only the initial capacity. Both lists are replaced on every load, so loading from
		// both onCreateDialog() and onCreateView() never duplicates entries.
		thumbnailIds = new ArrayList(24);
		xrayIds = new ArrayList(24);
		final Resources resources = getResources();
		// The package is taken from where the array lives, so the name lookups search that same
		// package.
		String packageName = resources.getResourcePackageName(R.array.xrays);
		
		collectXrayIds(resources, packageName);
	}
	
	private void cancelDecodeTask() {
        // Only an unfinished task is cancelled. A finished one is left in the field.
        if (decodeTask != null && decodeTask.getStatus() != DecodeTask.Status.FINISHED) {
          decodeTask.cancel(true);
          decodeTask = null;
        }
  }

	private void openCameraWithXray(int position)
	{
		final Activity activity = getActivity();
		
		// The drawable is found from the position, not from xrayIds. Position 0 maps to xray_1 and
		// position 4 to xray_5, so this matches the gallery when the array lists xray_1, xray_2
		// and so on in that order.
		String drawableName = "xray_" + (position + 1);
	    String packageName = getActivity().getPackageName();
	    int xrayResId = activity.getResources().getIdentifier(
	    		drawableName,
				"drawable", 
				packageName);
		Bitmap bitmap = 
			BitmapFactory.decodeResource(activity.getResources(), xrayResId);
		// The decoded picture is handed over through a static field that the camera and scan
		// screens read.
		ChooseXRayActivity.xrayBitmap = bitmap;
		Intent intent = new Intent();
		intent.setClass(getActivity(), CameraActivity.class);
		startActivity(intent);
	}



	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Fills the id lists before any view is built.
		loadXrayResources();
		
		return null;
	}

	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View embeddedView = null;
		loadXrayResources();
		if (embedded) 
		{
			embeddedView = inflater.inflate(R.layout.xray_img_chooser, container, false);
			embeddedView.setBackgroundDrawable(previewDrawable);
			
			final Gallery gallery = (Gallery) embeddedView.findViewById(R.id.xrayGallery);
			// With fling callbacks off, selection fires only when a fling settles, so one fling
			// starts one decode instead of one per item passed.
			gallery.setCallbackDuringFling(false);
			gallery.setOnItemSelectedListener(this);
			gallery.setOnItemClickListener(this);
			gallery.setAdapter(new ChooseXrayDialogFragment.XrayGalleryAdapter(getActivity()));
			
			embeddedView.findViewById(R.id.homeBtn).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) 
				{
					getActivity().finish();
				}
			});
			embeddedView.findViewById(R.id.goBtn).setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					openCameraWithXray(gallery.getSelectedItemPosition());
				}
			});
		}
		return embeddedView;
	}


	
	private final class XrayGalleryAdapter extends BaseAdapter implements ListAdapter, SpinnerAdapter {

        private LayoutInflater inflater;

        XrayGalleryAdapter(Activity activity) {
              inflater = activity.getLayoutInflater();
        }

        public int getCount() {
              // The count comes from the thumbnails. Both lists are filled together, so every
              // position is also valid for xrayIds.
              return thumbnailIds.size();
        }

        public Object getItem(int position) {
              return position;
        }

        
        public long getItemId(int position) {
              return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
              // A recycled row view is reused, and only its image is replaced.
              if (view == null) {
                    view = inflater.inflate(R.layout.xray_img_item, parent, false);
              }
              
              ImageView imageView = (ImageView) view.findViewById(R.id.chooseXRayIV);
              int resId = (Integer) thumbnailIds.get(position);
              imageView.setImageResource(resId);
              Drawable drawable = imageView.getDrawable();
              // The drawable is null when the resource could not be loaded. The row is still
              // returned, with the error logged.
              if (drawable != null) {
                    drawable.setDither(true);
              } else {
                    System.err.println("Error decoding thumbnail resId=" + resId + " for xray #" + position);
              }
              
              return view;
        }
  }

	// Draws the preview bitmap centered on the canvas
	static final class CenteredDrawable extends Drawable {

        Bitmap bitmap;

        int bitmapWidth;
        int bitmapHeight;

        /**
         * Passing null keeps the old size and skips invalidation, so draw then paints nothing.
         */
        final void setBitmap(Bitmap bitmap) {
          this.bitmap = bitmap;
          if (this.bitmap != null) {
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
            invalidateSelf();
          }
        }

        @Override
        public final void draw(Canvas canvas) {
          if (bitmap != null) {
            final int canvasWidth = canvas.getWidth();
            int canvasHeight = canvas.getHeight();
            // For a canvas 1080 wide and a bitmap 800 wide, left is (1080 - 800) / 2 = 140. A
            // bitmap larger than the canvas gets a negative offset and is cropped equally on both
            // sides.
            final int left = (canvasWidth - bitmapWidth) / 2;
            final int top = (canvasHeight - bitmapHeight) / 2;
            canvas.drawBitmap(bitmap, left, top, null);
          }
        }

        @Override
        public final void setAlpha(int alpha) {
        }

        @Override
        public final void setColorFilter(ColorFilter cf) {
        }

        @Override
        public final int getOpacity() {
          return PixelFormat.OPAQUE;
        }
  }
	
	// Decodes the full-size x-ray for the selected gallery position in the background
	final class DecodeTask extends AsyncTask<Integer, Void, Bitmap> {

        /**
         * The options are shared so that cancelDecoding can ask a decode already in progress to
         * stop.
         */
        final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        DecodeTask() {
          // Full 32-bit colour with no dithering.
          decodeOptions.inDither = false;
          decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }

        private Bitmap decodeXray(Integer... positions) {
              Bitmap bitmap = null;
              // A task cancelled before it starts skips the decode and returns null.
              if (!isCancelled()) 
              {
                    try 
                    {
                          bitmap = BitmapFactory.decodeResource(
                        		  getResources(), ((Integer) xrayIds.get(positions[0].intValue())).intValue(), decodeOptions);
                    } 
                    catch (OutOfMemoryError oome) 
                    {
                    }
              }
              return bitmap;
        }

        final void cancelDecoding() {
              decodeOptions.requestCancelDecode();
              super.cancel(true);
        }

        @Override
        protected final Bitmap doInBackground(Integer... positions) 
        {
          return decodeXray(positions);
        }

        @Override
        protected final void onPostExecute(Bitmap result) 
        {
              if (result != null) {
                    // mCancel is set by requestCancelDecode. A result that was superseded that way
                    // is recycled rather than shown.
                    if (isCancelled() || decodeOptions.mCancel) {
                          result.recycle();
                    } else {
                          // The previous preview is recycled before the swap, so only one decoded
                          // preview is kept at a time.
                          if (currentBitmap != null) {
                                currentBitmap.recycle();
                          }
                          // getView is null once the view is gone. In that case the preview is
                          // cleared instead of kept.
                          final View fragmentView = getView();
                          if (fragmentView != null) {
                                currentBitmap = result;
                                previewDrawable.setBitmap(result);
                                fragmentView.postInvalidate();
                          } else {
                                currentBitmap = null;
                                previewDrawable.setBitmap(null);
                          }
                          decodeTask = null;
                    }
              }
        }
  }
	

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) 
	{
		openCameraWithXray(position);
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) 
	{
		// Any unfinished earlier decode is cancelled, so only the latest selection's picture
		// reaches the preview.
		if (decodeTask != null && decodeTask.getStatus() != DecodeTask.Status.FINISHED) 
		{
			decodeTask.cancelDecoding();
		}
		decodeTask = new DecodeTask();
		decodeTask.execute(Integer.valueOf(position));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		
	}
}
