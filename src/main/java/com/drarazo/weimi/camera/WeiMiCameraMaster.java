/*
 * Defines the extra keys, view holder and UI logic for the camera screen. initUI reads the launch
 * bundle to show or hide the settings and gallery buttons, and the back button finishes the
 * activity. startPhotoZoom returns a file path as the RESULT_OK intent under
 * MediaStore.EXTRA_OUTPUT. The launcher and this screen must share the Extras constants for the
 * flags to arrive.
 */
package com.drarazo.weimi.camera;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiCameraMaster {
 
	public final static int MEDIA_TYPE_IMAGE = 1;
	
    public interface Extras {
        /**
         * Only these string values travel in the Bundle, so both sides must use the constants
         * rather than literals.
         */
        public static final String SHOW_SETTING = "show_settiong";
        public static final String SHOW_GALLERY = "show_gallery";
    }
	
	class WeiMiCameraViewHolder {
		ImageButton back;
		ImageButton settings;
		ImageButton gallery;
	}
	
	class WeiMiCameraLogic extends UILogic<WeiMiActivity, WeiMiCameraViewHolder> implements IUI {
		private Bundle bundle = new Bundle();
		public WeiMiCameraLogic(WeiMiActivity activity) {
			super(activity, new WeiMiCameraViewHolder());
		}

		@Override
		public void onClick(View v) {
			// Ids are compared so that only the back button acts here; settings and gallery never
			// get this listener in initUI.
			if (mViewHolder.back.getId() == v.getId()) {
				mActivity.finish();
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
            try {
                // params[0] should be the launch Bundle. A missing argument or a wrong type
                // throws, which falls back to an empty Bundle, and that hides both buttons.
                bundle = (Bundle)params[0];
            } catch (Exception e) {
                bundle = new Bundle();
            }
			mViewHolder.back = (ImageButton) mActivity.findViewById(R.id.back);
			mViewHolder.settings = (ImageButton) mActivity.findViewById(R.id.settings);
			mViewHolder.gallery = (ImageButton) mActivity.findViewById(R.id.gallery);
			mViewHolder.back.setOnClickListener(this);
			
            if(bundle.getBoolean(Extras.SHOW_GALLERY, false)){
                mViewHolder.gallery.setVisibility(View.VISIBLE);
            } else {
                mViewHolder.gallery.setVisibility(View.GONE);
            }
            
            if(bundle.getBoolean(Extras.SHOW_SETTING, false)){
                mViewHolder.settings.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.settings.setVisibility(View.GONE);
            }
		}

		public void startPhotoZoom(String filePath) { 
			onResult(filePath);
		}

		/**
		 * The path goes back as a string extra before finishing, so the launching activity gets it
		 * in onActivityResult under the request code it chose.
		 */
		private void onResult(String path) {
			Intent intent = new Intent();
			intent.putExtra(MediaStore.EXTRA_OUTPUT,  path);
			mActivity.setResult(mActivity.RESULT_OK, intent);
			mActivity.finish();
		}

	}
}
