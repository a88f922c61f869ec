/*
 * Lets the user draw with a finger on an offscreen bitmap that is sized by the caller and can
 * start from a background image decoded from a file. Touch events build mPath as a smoothed curve,
 * and onDraw shows it live. On finger lift the path is painted into mBitmap through mCanvas, and a
 * copy of the path and paint is pushed onto savePath. undo moves the last stroke to canclePath and
 * replays the rest over the background. redo moves it back. Touching down to start a new stroke
 * empties the redo list.
 */
package com.calrelor.sptas.ui.finger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bu.android.misc.StringUtils;

/**
 * Has no (Context, AttributeSet) constructor, so it can only be created in code with an explicit
 * paint and size.
 */
@SuppressLint("ViewConstructor")
public class FingerContentView extends View {

	private Paint mPaint;
	/**
	 * Last accepted touch point, used as the control point of the next curve segment.
	 */
	private float mX, mY;
	private Path mPath;
	/**
	 * Holds every committed stroke; mCanvas draws into it and onDraw copies it to the screen.
	 */
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mBitmapPaint;
	private int screenWidth, screenHeight;
	/**
	 * Background image, repainted by undo before the remaining strokes are replayed.
	 */
	private Bitmap originalBitmap = null;
	private Bitmap tempBitmap = null;
	/**
	 * Record for the stroke in progress: created on ACTION_DOWN and filled and saved on ACTION_UP.
	 */
	private DrawPath dp;
	private static final float TOUCH_TOLERANCE = 1;
	/**
	 * Each instance has its own undo list and redo list.
	 */
	private List<DrawPath> savePath;
	private List<DrawPath> canclePath;

	public FingerContentView(Context context, Paint paint, int width, int height) {
		super(context);
		init(context, paint, width, height);
	}

	/**
	 * init must run first because the background is drawn through mCanvas; if the path is empty or
	 * decoding yields null, the surface stays plain white.
	 */
	public FingerContentView(Context context, Paint paint, String filepath, int width, int height) {
		super(context);
		init(context, paint, width, height);
		if (!StringUtils.isEmpty(filepath)) {
			originalBitmap = BitmapAmplification(filepath);
		}
		if (originalBitmap != null) {
			mCanvas.drawBitmap(originalBitmap, 0, 0, mBitmapPaint);
		}

	}

	private void init(Context context, Paint paint, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		this.mPaint = paint;
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);
		mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mPath = new Path();
		savePath = new ArrayList<DrawPath>();
		canclePath = new ArrayList<DrawPath>();
		clear();
	}

	/**
	 * Decodes the image file, downsampled by its width, and scales it to the view size.
	 */
	public Bitmap BitmapAmplification(String uri) {
		// The previous decode result is recycled before a new one replaces it.
		if (tempBitmap != null) {
			tempBitmap.recycle();
			tempBitmap = null;
			if (originalBitmap != null) {
				originalBitmap = null;
			}
		}

		BitmapFactory.Options bitFactoryoptions = new BitmapFactory.Options();
		bitFactoryoptions.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled, so this first pass
		// reads the size without loading pixels.
		tempBitmap = BitmapFactory.decodeFile(uri, bitFactoryoptions);

		// Integer division, so outWidth 1600 gives a sample size of 2, and any width under 550
		// gives 0, which is raised to 1.
		int be = bitFactoryoptions.outWidth / 550;
		if (be <= 0) {
			be = 1;
		}
		bitFactoryoptions.inSampleSize = be;
		bitFactoryoptions.inJustDecodeBounds = false;
		tempBitmap = BitmapFactory.decodeFile(uri, bitFactoryoptions);

		if (tempBitmap != null) {
			int imagewidth = tempBitmap.getWidth();
			int imageheight = tempBitmap.getHeight();
			// The axes are scaled separately, so the image is stretched to exactly the view size:
			// 800x600 into 400x400 gives factors 0.5 and about 0.667.
			float h = (float) screenWidth / imagewidth;
			float H = (float) screenHeight / imageheight;
			Matrix matrix = new Matrix();
			matrix.postScale(h, H);
			tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, imagewidth, imageheight, matrix, true);
		}
		return tempBitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layers from bottom to top: white, the committed bitmap, then the unfinished stroke in
		// the current paint.
		canvas.drawColor(0xFFFFFFFF);
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		canvas.drawPath(mPath, mPaint);
	}

	private class DrawPath {
		public Path path;
		public Paint paint;
	}

	public void setPaint(Paint paint) {
		mPaint = paint;
	}

	/**
	 * Returns -1 when there is nothing to undo, after the surface has already been wiped and the
	 * background repainted; otherwise it returns the strokes left, so 3 saved strokes give 2. It
	 * also makes the removed stroke's paint the current paint.
	 */
	public int undo() {
		clear();
		reDrawBitMap();

		if (null == savePath || savePath.isEmpty()) {
			return -1;
		}

		DrawPath deledPath = savePath.remove(savePath.size() - 1);
		if (deledPath != null) {
			mPaint = deledPath.paint;
			canclePath.add(deledPath);
		}
		for (DrawPath dp : savePath) {
			mCanvas.drawPath(dp.path, dp.paint);
		}
		invalidate();

		return savePath.size();
	}

	private void reDrawBitMap() {
		if (originalBitmap != null) {
			mCanvas.drawBitmap(originalBitmap, 0, 0, mBitmapPaint);
		}
	}

	/**
	 * Returns 0 without touching the surface when the redo list is empty. Otherwise it swaps in a
	 * fresh bitmap, so getBitmap then returns a different object, replays all saved strokes onto
	 * it, and returns the redo entries left.
	 */
	public int redo() {
		if (canclePath.size() < 1) {
			return canclePath.size();
		}
		mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888);
		mCanvas.setBitmap(mBitmap);

		if (null != canclePath && canclePath.size() > 0) {
			DrawPath dPath = canclePath.get(canclePath.size() - 1);
			savePath.add(dPath);
			canclePath.remove(canclePath.size() - 1);
			Iterator<DrawPath> iter = savePath.iterator();
			while (iter.hasNext()) {
				DrawPath drawPath = iter.next();
				mCanvas.drawPath(drawPath.path, drawPath.paint);
			}
			invalidate();
		}

		return canclePath.size();
	}

	public Bitmap getBitmap() {
		return this.mBitmap;
	}

	/**
	 * Draws over the current content without wiping it and keeps the image as the background for
	 * later undo calls.
	 */
	public void setBitMap(Bitmap bitmap) {
		originalBitmap = bitmap;
		mCanvas.drawBitmap(originalBitmap, 0, 0, mBitmapPaint);
		invalidate();
	}

	/**
	 * Only paints the surface white; savePath and canclePath keep their strokes.
	 */
	public void clear() {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		mCanvas.drawRect(new Rect(0, 0, screenWidth, screenHeight), paint);
		invalidate();
	}

	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;
	}

	private void touch_move(float x, float y) {

		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// The curve uses the previous point as control and ends at the midpoint: (10,10) then
			// (20,30) gives quadTo(10,10,15,20).
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			mX = x;
			mY = y;
		}
	}

	private void touch_up() {
		// Closes the half segment left by the midpoint smoothing, so the stroke reaches the last
		// point.
		mPath.lineTo(mX, mY);

		mCanvas.drawPath(mPath, mPaint);
		// The path and paint are copied because mPath is reset next and mPaint can be replaced by
		// setPaint or undo.
		dp.path = new Path(mPath);
		dp.paint = new Paint(mPaint);
		savePath.add(dp);
		mPath.reset();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_start(x, y);
			// A new stroke discards the redo history.
			canclePath = new ArrayList<DrawPath>();
			dp = new DrawPath();
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps the MOVE and UP events of the gesture coming to this view; any
		// other action is ignored.
		return true;
	}

}
