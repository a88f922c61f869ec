package com.drarazo.weimi.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarazo.weimi.app.WeiMiActivity;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.calrelor.sptas.R;

import java.io.File;

/**
 * 大图展示
 *
 */
public class BuImageShower extends WeiMiActivity {

	private ImageView imageView;
	
	private ProgressBar progressBar;
	
	/**
	 * Empty by default, so a missing extras bundle still gives the loader a string.
	 */
	private String httpUrl = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bu_image_shower);
		imageView = (ImageView) findViewById(R.id.shower_iv);
		progressBar = (ProgressBar) findViewById(R.id.shower_pd);
		if (getIntent() != null && getIntent().getExtras() != null) {
			httpUrl = getIntent().getExtras().getString("httpUrl");
			// a copy already on the card is shown instead of the server's
			String localPath = getIntent().getExtras().getString("localPath");
			// isFile rather than exists, so a directory at that path is not used.
			if (localPath != null && new File(localPath).isFile()) {
				httpUrl = ImageLoaderHolder.formatUrl(ImageLoaderHolder.UriType.FILE, localPath);
			}
		}
		ImageLoaderHolder.displayImage(httpUrl,  imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				// Replaces whatever the loader showed with the default photo resource.
				imageView.setImageResource(R.drawable.ic_default_photo);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Any touch, including the first down event, closes the viewer.
		finish();
		return true;
	}
}
