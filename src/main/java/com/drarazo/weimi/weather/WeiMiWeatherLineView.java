/*
 * Draws two temperature charts, one for highs and one for lows. init collects each day's high and
 * low as Integers into two lists, then a Handler passes those lists to the charts one second
 * later.
 */
package com.drarazo.weimi.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import java.util.ArrayList;

public class WeiMiWeatherLineView extends LinearLayout {
	
	private WeiMiDegreeView weimi_degree_high;
	private WeiMiDegreeView weimi_degree_low;

	/**
	 * The lists are never cleared, so a second call to init appends to the first day set instead
	 * of replacing it.
	 */
	private ArrayList<Integer> highs = new ArrayList<Integer>();
	private ArrayList<Integer> lows = new ArrayList<Integer>();
	
	private Handler mHandler;
	public WeiMiWeatherLineView(Context context) {
		this(context, null);
	}
	
	public WeiMiWeatherLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.wm_weather_day_line, this);
		weimi_degree_high = (WeiMiDegreeView) findViewById(R.id.weimi_degree_high);
		weimi_degree_low = (WeiMiDegreeView) findViewById(R.id.weimi_degree_low);
		// The Handler uses the Looper of the thread that builds the view. What code 1 fills the
		// high chart and code 2 the low chart.
		mHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					weimi_degree_high.setDatas(highs);
					break;
				case 2:
					weimi_degree_low.setDatas(lows);
					break;
				default:
					break;
				}
				// Returning false lets Handler.handleMessage run as well, and a plain Handler does
				// nothing there.
				return false;
			}
		});
		
	}
	public WeiMiWeatherLineView init(BaiDuWthRstInfo baiDuWthRstInfo) {
		for(BaiDuWthInfo baiDuWthInfo :baiDuWthRstInfo.getWeather_data()){
			BaiDuWthDegree degree = baiDuWthInfo.getDegree();
			highs.add(Integer.valueOf(degree.getHigh()));
			lows.add(Integer.valueOf(degree.getLow()));
		}
		// Both charts get the same list objects that init filled, after a 1000 ms delay.
		mHandler.sendEmptyMessageDelayed(1, 1000);
		mHandler.sendEmptyMessageDelayed(2, 1000);
		return this;
	}

}
