/*
 * Draws a line chart of integer degree values that grows over an animation. setDatas stores the
 * values and calls init, which resets the path and paints, finds max and min, and posts a 5-second
 * animator to the handler. Each animator tick sets animValue and invalidates the view. onDraw then
 * adds the point at index floor(animValue) to the shared path and node list, draws a partial
 * segment toward the next point, and redraws every node with its label. The path persists across
 * frames and only init resets it, so init must run before a new series is drawn.
 */
package com.drarazo.weimi.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

import java.util.ArrayList;
import java.util.Collections;

public class WeiMiDegreeView extends View {
	/**
	 * Measured size, re-read in init and again on each draw.
	 */
	public int screenW = 0; // 屏幕宽度
	public int screenH = 0; // 屏幕高度

	/**
	 * The margins inset the plotting area from each edge.
	 */
	public int marginLeft = 50;
	public int marginRight = 50;
	public int marginTop = 20;
	public int marginBottom = 20;

	private ArrayList<Integer> datas = new ArrayList<Integer>();
	private int max = 0;
	private int min = 0;

	/**
	 * Size requested when the parent does not fix the size exactly.
	 */
	private int suggestW = 200;
	private int suggestH = 140;

	/**
	 * Points reached so far. The list is cleared when drawing reaches index 0.
	 */
	private ArrayList<CicleNode> nodes = new ArrayList<CicleNode>();

	private int lineColor = Color.WHITE; // 连接线条颜色
	private int tmpColor = Color.YELLOW; // 节点颜色

	private Paint paint;
	private Paint paintText;

	private Handler mHandler = new Handler();
	public ObjectAnimator animator;

	/**
	 * Animated progress, running from 0 to size+2. A value of 0 means nothing is drawn.
	 */
	private float animValue = 0;
	private Path path = new Path();

	/**
	 * Coordinates of the current point, used as the start of the partial segment.
	 */
	private float oldx = 0;
	private float oldy = 0;

	public WeiMiDegreeView(Context context) {
		this(context, null);

	}

	public WeiMiDegreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null array keeps the existing values but still reinitializes and restarts the animation.
	 */
	public void setDatas(Integer... datas) {
		if (datas != null) {
			this.datas.clear();
			for (Integer data : datas) {
				this.datas.add(data);
			}
		}
		init();

		this.invalidate();
		this.requestLayout();
	}

	/**
	 * Stores the caller's list itself, so later changes to that list affect the chart. The list
	 * must not be null, because init calls size on it.
	 */
	public void setDatas(ArrayList<Integer> datas) {
		this.datas = datas;
		init();
		this.invalidate();
		this.requestLayout();
	}

	public void init() {
		if (paint == null) {
			paint = new Paint();
		}

		if (paintText == null) {
			paintText = new Paint();
		}

		path.reset();
		paint.reset();
		paint.setAntiAlias(true);
		paint.setStyle(Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(tmpColor);
		paint.setStrokeWidth(10);

		paintText.setTextSize(16);
		paintText.setColor(Color.WHITE);

		// With empty data, max and min keep their previous values.
		if (datas.size() > 0) {
			max = Collections.max(datas);
			min = Collections.min(datas);
			Log.v("Max", String.valueOf(max));
			Log.v("Min", String.valueOf(min));
		}
		// Measured sizes are 0 until the view has been measured. onDraw re-reads the height and
		// the width.
		screenW = this.getMeasuredWidth();
		screenH = this.getMeasuredHeight();
		paint.setStyle(Style.FILL);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(tmpColor);
		paint.setStrokeWidth(20);
		// 计算最小单元
		int perW = 0;
		int perH = 0;
		int sumW = screenW - marginLeft - marginRight;
		int sumH = screenH - marginTop - marginBottom;
		if (datas.size() - 1 != 0) {
			perW = sumW / (datas.size() - 1);
			Log.v("Perw", String.valueOf(perW));
		}

		if (max - min != 0) {
			perH = sumH / (max - min);
			Log.v("PerH", String.valueOf(perH));
		}
		// Cancels any running animation so that two animators never drive animValue at once.
		if (animator != null) {
			animator.cancel();
		}
		animValue = 0;
		// The value runs from 0 to size+2. For 7 points it runs 0 to 9, so after index 6 the last
		// stretch keeps showing the final point.
		animator = ObjectAnimator.ofFloat(new Object(), "mimi", 0,
				datas.size() + 2);

		animator.setDuration(5000); // 5s

		animator.addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				animValue = (float) animation.getAnimatedValue();
				WeiMiDegreeView.this.invalidate();

			}
		});
		// The start is posted to the handler, so it runs on a later turn of the message loop,
		// after this call returns.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				animator.start();
			}
		});

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// EXACTLY uses the parent's size. Otherwise the width is 200 plus horizontal padding,
		// capped by an AT_MOST limit: padding of 10 on each side with a limit of 180 gives 180.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = suggestW + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Same rule as the width, using the suggested height of 140 plus vertical padding.
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = suggestH + getPaddingTop() + getPaddingBottom();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * One plotted point: its pixel position and the value used for its label.
	 */
	private class CicleNode {
		public int x;
		public int y;
		public int data = 0;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {

		int num = datas.size();
		// Nothing is drawn until the animator has started ticking and there is data.
		if (animValue > 0 && num > 0) {
			screenW = this.getMeasuredWidth();
			screenH = this.getMeasuredHeight();
			paint.setStyle(Style.FILL);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(tmpColor);
			paint.setStrokeWidth(20);
			// 计算最小单元
			int perW = 0;
			int perH = 0;
			// Integer spacing: a width of 400 minus 100 of margins, spread over 4 gaps between 5
			// points, gives perW 75. With max 30, min 20 and a height of 140 minus 40, perH is 10.
			// Division truncates.
			int sumW = screenW - marginLeft - marginRight;
			int sumH = screenH - marginTop - marginBottom;
			if (datas.size() - 1 != 0) {
				perW = sumW / (datas.size() - 1);
			}

			if (max - min != 0) {
				perH = sumH / (max - min);
			}
			// The index is clamped so that values past the last index stay on the last point.
			Integer now = (int) Math.floor(animValue); // 当前执行到的个数
			if (now > num - 1) {
				now = num - 1;
			}
			float nextP = animValue - now; // 下个点的百分比
			int x = marginLeft + (now * perW);
			// Larger values sit higher on screen. The value equal to max is at marginTop, and with
			// the numbers above, a value of 25 lands at 20 + 5*10 = 70.
			int y = marginTop + ((max - datas.get(now)) * perH);
			CicleNode n;
			// Each frame adds a node for the current index even if the index has not changed, so
			// nodes can hold repeats of the same point drawn on top of each other.
			if (now == 0) {
				// 首点
				nodes.clear();

				path.moveTo(x, y);
				n = new CicleNode();
				n.x = x;
				n.y = y;
				oldx = x;
				oldy = y;
			} else {
				// 后续点
				path.lineTo(x, y);
				n = new CicleNode();
				n.x = x;
				n.y = y;
				oldx = x;
				oldy = y;
			}
			n.data = datas.get(now);
			nodes.add(n);
			// Draws part of the way toward the next point by the fraction nextP: an animValue of
			// 2.4 goes 40% of the way from point 2. This is skipped at the last point and when
			// nextP is 0.
			if (!(nextP <= 0 || now == num - 1)) {
				// 最后个点后续不再增加
				float midlex = oldx + (perW * nextP);
				// The value difference is subtracted, because a higher value means a smaller y.
				float midley = oldy - ((datas.get(now + 1) - datas.get(now)) * perH * nextP);
				path.lineTo(midlex, midley);
			}
			// 绘制线条
			paint.setStyle(Style.STROKE);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(lineColor);
			paint.setStrokeWidth(2);
			canvas.drawPath(path, paint);
			paint.setStyle(Style.FILL);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setColor(tmpColor);
			paint.setStrokeWidth(20);
			for (int i = 0; i < nodes.size(); i++) {
				canvas.drawCircle(nodes.get(i).x, nodes.get(i).y, 5, paint);
				// 绘制文字
				canvas.drawText(nodes.get(i).data+"°", nodes.get(i).x - 7,
						nodes.get(i).y - 7, paintText);
			}

		}
	}
}
