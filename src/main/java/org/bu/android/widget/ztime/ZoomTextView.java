/*
 * Single-wheel picker of arbitrary strings. initZoomText must run before selections or formatData,
 * because it creates the adapter, repeats the list three times, selects the given position and
 * registers this view as listener. Each selection change reaches formatData, which reports the
 * original list index and text to the listener, if one is set.
 */
package org.bu.android.widget.ztime;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.calrelor.sptas.R;

import java.util.List;

public class ZoomTextView extends AbstractZoomView {
	private ZoomTextAdapter zoomTextAdapter;

	private ZoomWheelView mItem = null;
	private OnSelectChangedListener selectChangedListener = null;

	public ZoomTextView(Context context) {
		super(context);
		initUI();
	}

	public ZoomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	private void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.bu_zoom_wheel_txt,
				this);
		mItem = (ZoomWheelView) findViewById(R.id.items);
		mItem.setScrollCycle(true);
	}

	public void initZoomText(List<String> datas, int selection) {
		zoomTextAdapter = new ZoomTextAdapter(getContext(), 3, datas);
		mItem.setAdapter(zoomTextAdapter);
		// The selection is a wheel position, so values below the list size land in the first copy.
		mItem.setSelection(selection, true);
		mItem.setOnItemSelectedListener(this);
		mItem.setUnselectedAlpha(0.5f);
	}

	@Override
	public void formatData() {
		if (selectChangedListener != null) {
			int _item = mItem.getSelectedItemPosition();
			ZoomTextInfo texts = zoomTextAdapter.getIndexValue(_item);
			selectChangedListener.onSelectChanged(texts.getIndex(), texts.getDis());
		}
	}
	
	/**
	 * Returns the raw wheel position, which can fall in a later copy: with five strings, position
	 * 7 stands for index 2.
	 */
	public int getSelection(){
		return mItem.getSelectedItemPosition();
	}
	
	public void setSelection(int selection){
		mItem.setSelection(selection, true);
	}

	public void setOnSelectChangedListener(OnSelectChangedListener selectChangedListener) {
		this.selectChangedListener = selectChangedListener;
	}
	
	public interface OnSelectChangedListener{
		void onSelectChanged(int index, String text);
	}
}
