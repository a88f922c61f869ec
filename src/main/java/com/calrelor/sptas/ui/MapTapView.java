/*
 * Animated map marker: a background thread drops the marker bitmap from y=10 toward the target sy
 * with growing steps, then shrinks radius_current from 80 down to radius 50 before stopping. The
 * thread only updates the shared fields and calls postInvalidate. onDraw reads height to place the
 * bitmap with its bottom edge at height, centred on sx.
 */
package com.calrelor.sptas.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.calrelor.sptas.R;

public class MapTapView extends View implements Runnable {

    private Context context;
    private int sy; 				// 标记下落的目标Y坐标

    private int sx; 				// 标记的X坐标
    /**
     * Current Y of the marker's bottom edge; starts at 10 and is clamped to sy.
     */
    private int height;
    private Bitmap bitmap;
    private int radius_current = 80;
    private int radius = 50;
    private volatile boolean stop = false;
    /**
     * Step counter; both the fall speed and the shrink rate grow with it.
     */
    private int t = 1;

    public MapTapView(Context context, int sx, int sy) {
        super(context);
        this.context = context;
        this.sx = sx;
        this.sy = sy;
        bitmap = ((BitmapDrawable) this.getResources().getDrawable(
                R.drawable.icon_mark_overall)).getBitmap();
        height = 10;
        // The thread runs until stop is set or the thread is interrupted.
        new Thread(this).start();
    }

    
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (height != sy) {
            canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2, height
                    - bitmap.getHeight(), null);
        } else {
            canvas.drawBitmap(bitmap, sx - bitmap.getWidth() / 2, height
                    - bitmap.getHeight(), null);
			Paint paint = new Paint();
			paint.setColor(context.getResources().getColor(R.color.red));
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(5);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(context.getResources().getColor(R.color.red));
        }
        
        // stop is set here and in run, so the animation thread ends once the minimum radius is
        // reached.
        if(radius_current==radius){
        	stop=true;
        }

    }

    @Override
    public void run() {

        while (!Thread.currentThread().isInterrupted() && !stop) {
            try {
            	// Steps grow by 3 each tick: from 10 the marker reaches 13, 19, 28, 40, and so on.
            	height = height + 3 * t ;
                if (height > sy) {
                    height = sy;
                }
                if (height == sy) {
                    // The compound assignment truncates back to int, so with t=20 the radius goes
                    // from 80 to (int)78.6 = 78.
                    radius_current -=0.07*t;
                }
                t++;
                // The decrement can jump past 50, so clamping here lets the equality check below
                // end the loop.
                if(radius_current<radius){
                	radius_current = radius;
                }
                if(radius_current==radius){
                	stop=true;
                }
                Thread.sleep(20);//线程暂停
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // postInvalidate is used because this runs off the UI thread.
            postInvalidate();
        }
    }
}
