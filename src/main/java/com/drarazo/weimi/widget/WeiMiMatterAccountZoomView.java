/*
 * Wheel picker of persons. It inflates a wheel with cyclic scrolling turned off and fills it
 * through a new adapter on each initAdapter or refresh call. formatData reports the selected
 * position and person to a single listener. initAdapter must run before formatData, which reads
 * from the adapter.
 */
package com.drarazo.weimi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.drarazo.weimi.contact.PersonInfo;
import com.calrelor.sptas.R;

import java.util.List;

import org.bu.android.widget.ztime.AbstractZoomView;
import org.bu.android.widget.ztime.ZoomWheelView;

public class WeiMiMatterAccountZoomView extends AbstractZoomView {
	// 控件
	private ZoomWheelView mItem = null;
	private WeiMiMatterAccountZoomAdapter adapter;

	public WeiMiMatterAccountZoomView(Context context) {
		super(context);
		initUI();
	}

	public WeiMiMatterAccountZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	// 初始化用户界面
	private void initUI() {
		LayoutInflater.from(getContext()).inflate(R.layout.bu_zoom_wheel_txt,
				this);
		mItem = (ZoomWheelView) findViewById(R.id.items);
		// Turns off cyclic scrolling on the wheel.
		mItem.setScrollCycle(false);
	}

	public void initAdapter(List<PersonInfo> datas,int selection) {
		adapter = new WeiMiMatterAccountZoomAdapter(getContext(),datas);
		mItem.setAdapter(adapter);
		mItem.setSelection(selection, true);
		mItem.setOnItemSelectedListener(this);// 在setAdapter后执行
		mItem.setUnselectedAlpha(0.5f);// 未被选择的item，透明度
	}

	/**
	 * Builds a fresh adapter instead of updating the old one, so each refresh also resets the
	 * wheel to the given index.
	 */
	public void refresh(List<PersonInfo> datas,int selection) {
		initAdapter(datas,selection);
	}

	@Override
	public void formatData() {
		// Does nothing until a listener is set; otherwise it looks up the person at the wheel's
		// selected position and passes both to the listener.
		if (selectChangedListener != null) {
			int location= mItem.getSelectedItemPosition();
			PersonInfo info=adapter.getItem(location);
			selectChangedListener.onSelectChanged(location,info);
		}
	}

	public int getSelection() {
		return mItem.getSelectedItemPosition();
	}

	public void setSelection(int selection) {
		mItem.setSelection(selection, true);
	}

	// 监听
	private OnSelectChangedListener selectChangedListener = null;

	public void setOnSelectChangedListener(
			OnSelectChangedListener selectChangedListener) {
		this.selectChangedListener = selectChangedListener;
	}

	public interface OnSelectChangedListener {
		void onSelectChanged(int position,PersonInfo info);
	}
}
