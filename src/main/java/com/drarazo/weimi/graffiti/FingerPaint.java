/*
 * Hosts a finger-painting screen. onCreate sizes a FingerContentView to the display and adds it to
 * the finger_content frame, then builds the FingerPaintManager logic objects. Those objects wire
 * the toolbar, brush-size, effect and colour views back to this activity's public methods. One
 * Paint, mPaint, is shared by the drawing view and every handler, so colour, width, mask-filter
 * and transfer-mode changes reach the view without being passed again. Picking a picture replaces
 * the drawing view with one built from the image path, and the action-bar option saves the current
 * bitmap.
 */
package com.drarazo.weimi.graffiti;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.image.ImageProcessMaster;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.finger.FingerContentView;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.ScreenHolder;

public class FingerPaint extends GraphicsActivity

implements FingerPaintManager.IFingerPaint,FingerPaintManager.IButtom,FingerPaintManager.IBar,FingerPaintManager.IShap,FingerPaintManager.IColor,FingerPaintManager.IRound,ImageProcessMaster{

	private FingerPaintManager.IBar.BarViewlogic barViewlogic;
	private FingerPaintManager.IButtom.ButtomViewlogic buttomViewlogic;
	private FingerPaintManager.IShap.ShapLogic shapLogic;
	private FingerPaintManager.IColor.ColorLogic colorLogic;
	private FingerPaintManager.IRound.RoundLogic roundLogic;
	private ImageProcessLogic imageProcessLogic;
	
	private FingerContentView fingerContentView;
	
	private Paint mPaint;
	private MaskFilter mEmboss;
	private MaskFilter mBlur;
	
	/**
	 * Filled with the display size at the start of onCreate; its width and height size every
	 * drawing view this activity creates.
	 */
	private DisplayMetrics _dm = null;
	private int canvsHeight = 0;
	private FrameLayout fingerContentLayout;
	public FingerPaint() {
		super();
		_dm = new DisplayMetrics();
	}
	
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.action_bar_finger_plan);
		setActionBarHomeAction(actionBar);
		// The option action saves the canvas under a fresh random picture name, returns that name
		// as a String under MediaStore.EXTRA_OUTPUT with RESULT_OK, and closes the screen.
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			
			@Override
			public void callback(Activity mActivity) {
				Intent intent = new Intent();
				String fileName = FileHolder.RandomFileName.getPicFileName();
				saveBitmap(fileName);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileName );
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		getWindowManager().getDefaultDisplay().getMetrics(_dm);
		// PaintManager resolves without qualification because this class implements
		// FingerPaintManager.IFingerPaint; paintConfig below overwrites its red colour and width
		// of 12.
		mPaint = PaintManager.getDefaultPaint();
		mEmboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		//不是很明白为什么要减去 100
		initWeiMiBar(savedInstanceState, R.layout.laucher_finger_paint);
		// Example: heightPixels 1920 and a 75-pixel status bar give 1920 - 100 - 75 = 1745; if the
		// result is zero or negative, the next line falls back to the full display height.
		canvsHeight = _dm.heightPixels - 100 - ScreenHolder.getStatusHeight(this);
		canvsHeight = ( canvsHeight <= 0 ) ? _dm.heightPixels : canvsHeight ;
		// The first canvas, with no image; setImage later swaps it for one built from a file,
		// reusing the same paint, width and height.
		fingerContentView = new FingerContentView(this, mPaint, _dm.widthPixels,  canvsHeight );
		fingerContentLayout = (FrameLayout) findViewById(R.id.finger_content);
		fingerContentLayout.addView(fingerContentView);
		
		// Must run before paintConfig, because the default selections read the views that each
		// logic's initUI looks up.
		initLogic();
		paintConfig();
		
		// Picked images arrive through onActivityResult below, which forwards to this logic; the
		// chosen image's path becomes a new canvas through setImage.
		imageProcessLogic = new ImageProcessLogic(this,new ImageProcessListener() {
			
			@Override
			public void onImageSelected(Uri uri, ImageExtInfo extObj) {
				setImage(uri.getPath());
			}
		});
	}
	/**
	 * 默认配置
	 */
	private void paintConfig(){
		colorLogic.defaultColor();
		roundLogic.defaultRound();
		shapLogic.defaultShap();
	}
	/**保存画板*/
	public void saveBitmap(String fileName) {
		FileHolder.savePic( fingerContentView.getBitmap() ,fileName);
	}

	private void initLogic(){
		// The bar logic must be built and its initUI run before ButtomViewlogic is constructed,
		// because that constructor copies barViewlogic.togger_bars, which is only assigned in
		// initUI.
		barViewlogic = new FingerPaintManager.IBar.BarViewlogic(this, new FingerPaintManager.IBar.BarViewHolder());
		barViewlogic.initUI();
		buttomViewlogic = new FingerPaintManager.IButtom.ButtomViewlogic(this, new FingerPaintManager.IButtom.ButtomViewHolder(), barViewlogic);
		buttomViewlogic.initUI();
		roundLogic = new FingerPaintManager.IRound.RoundLogic(this, new FingerPaintManager.IRound.RoundViewHolder());
		roundLogic.initUI();
		shapLogic = new FingerPaintManager.IShap.ShapLogic(this, new FingerPaintManager.IShap.ShapViewHolder());
		shapLogic.initUI();
		colorLogic = new FingerPaintManager.IColor.ColorLogic(this, new FingerPaintManager.IColor.ColorViewHolder());
		colorLogic.initUI();
	}
	/** 柔化*/
	public void shape_feather(View view){
		// Clearing first drops any CLEAR or SRC_ATOP transfer mode and restores full alpha, so the
		// blur applies to a normal opaque stroke; a second tap finds mBlur still set and turns the
		// filter off.
		clearFilter();
		if( mPaint.getMaskFilter() != null && mPaint.getMaskFilter().equals( mBlur )  ){
			mPaint.setMaskFilter( null );
		}else{
			mPaint.setMaskFilter( mBlur );
		}
	}
	/** 浮雕*/
	public void shape_emboss(View view){
		clearFilter();
		if( mPaint.getMaskFilter() != null && mPaint.getMaskFilter().equals( mEmboss )  ){
			mPaint.setMaskFilter( null );
		}else{
			mPaint.setMaskFilter( mEmboss );
		}
	}
	/**圆*/
	public void shape_round(View view){
		clearFilter();
		// Plain round stroke: no transfer mode and no mask filter, whatever was chosen before.
		mPaint.setMaskFilter(null); 
	}
	
	@Deprecated
	public void shape_arca_top(View view){
		// Toggles SRC_ATOP at alpha 0x80, about half of 0xFF; calling it again while SRC_ATOP is
		// set resets through clearFilter.
		if ( mPaint.getXfermode() != null && mPaint.getXfermode().equals( SRC_ATOP) ) {
		    clearFilter();
		} else{
			mPaint.setXfermode( SRC_ATOP );
			mPaint.setAlpha(0x80);
		}
	}

	public void createPhotoDialog() {
		imageProcessLogic.selector(fingerContentLayout);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		imageProcessLogic.onActivityResult(requestCode, resultCode, data);
	}
	

	private void  setImage(String path){
		fingerContentLayout.removeAllViews();
		// Replaces the whole drawing view, so strokes on the old view are dropped; reassigning the
		// field makes save, undo and clear act on the new view.
		fingerContentView = new FingerContentView(this, mPaint, path,  _dm.widthPixels,  canvsHeight);
		fingerContentLayout.addView(fingerContentView);
	}
	
	public void deleteBack() {
		fingerContentView.undo();
		// Hands the shared paint back to the view after the undo.
		fingerContentView.setPaint( mPaint );
	}

	public void clearAll() {
		fingerContentView.clear();
	}

	public void setStrokeWidth(View view) {
		// The width is the integer parsed from the clicked view's tag, so a non-numeric tag throws
		// NumberFormatException.
		mPaint.setStrokeWidth( Integer.valueOf( view.getTag().toString() ) );
	}

	public void setColor(int color) {
		mPaint.setColor( color);
	}
	
	private void clear(){
		// Toggles the CLEAR transfer mode; calling it again while CLEAR is set goes back to normal
		// drawing through clearFilter.
		if ( mPaint.getXfermode() != null && mPaint.getXfermode().equals( CLEAR ) ) {
		    clearFilter();
		} else{
			mPaint.setXfermode( CLEAR );
		}
	}
	
	/**
	 * Removes the transfer mode and sets alpha back to 0xFF; the mask filter is left as it is.
	 */
	private void clearFilter(){
		mPaint.setXfermode( null );
		mPaint.setAlpha(0xFF);
	}
	
	/**
	 * Held as single instances, so the equals checks in clear and shape_arca_top match the object
	 * set on mPaint.
	 */
	private PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	
	private  PorterDuffXfermode SRC_ATOP  = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
	
}
