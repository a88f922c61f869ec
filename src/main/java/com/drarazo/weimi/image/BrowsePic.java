/*
 * Full-screen viewer for a local image: the intent's url extra is parsed as a Uri, its path is
 * decoded into a Bitmap and shown in a ViewScroll that fills the layout, and the bitmap is
 * recycled when the activity is destroyed.
 */
package com.drarazo.weimi.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.ViewScroll;

public class BrowsePic extends WeiMiActivity {
	
	private LinearLayout ll;

	/**
	 * Kept as a field so onDestroy can recycle it; it stays null when no extras were passed.
	 */
	private Bitmap bitmap = null;
	
	private LinearLayout.LayoutParams parm ;
	
	private ViewScroll detail ;
	
	private WeiMiActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.sptas_view_pic);
		ll = (LinearLayout) findViewById(R.id.twill);
		parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Uri url = Uri.parse(getIntent().getExtras().getString("url"));
			String path = url.getPath();
			// Only the path part of the Uri is used, so the url extra has to name a file on the
			// device.
			bitmap = BitmapFactory.decodeFile(path);
			detail = new ViewScroll(BrowsePic.this, bitmap,actionBar);
			ll.addView(detail, parm);
		}
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar weiMiActionBar) {
		actionBar = weiMiActionBar;
		weiMiActionBar.setTitle(R.string.pic_view);
		setActionBarHomeAction(weiMiActionBar);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			// Frees the decoded pixels once the activity and its view are gone.
			bitmap.recycle();
		}
	}
}
