/*
 * Base class for the content view of one timeline row. The constructor copies the row's fields
 * from V2TimeLineItemRowInfo and routes its Handler to mHandleMessage. It then runs the subclass's
 * initUI, and only after that creates the V2TimeLineOptLogic used for item options. Subclasses
 * fill their views in bindData and return themselves so the row can add them.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public abstract class V2TimeLineItemSub extends LinearLayout implements View.OnClickListener, V2TimeLineOptMaster {

	protected String TAG = "";
	protected WeiMiActivity mActivity;
	protected Handler mHandler;
	protected int position;
	protected String session;
	protected boolean isMutil;
	protected TimeLineInfo timeLineInfo;
	protected LayoutInflater inflater;
	protected  FileMultiPartHandler fileUploadHandler;
	protected V2TimeLineOptListener timeLineOptListener;
	protected V2TimeLineOptLogic timeLineOptLogic;

	public V2TimeLineItemSub(WeiMiActivity weiMiActivity, V2TimeLineItemRowInfo rowInfo) {
		super(weiMiActivity);
		this.position = rowInfo.position;
		this.session = rowInfo.session;
		this.isMutil = rowInfo.isMutil;
		this.fileUploadHandler = rowInfo.fileUploadHandler;
		this.timeLineOptListener = rowInfo.timeLineOptListener;
		WeakReference<WeiMiActivity> rewActivity = new WeakReference<WeiMiActivity>(weiMiActivity);
		this.mActivity = rewActivity.get();
		this.timeLineInfo = rowInfo.timeLineInfo;
		TAG = mActivity.getClass().getSimpleName();
		// The Handler binds to the constructing thread's looper and passes each message to
		// mHandleMessage, which subclasses override.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return mHandleMessage(msg);
			}
		});
		this.inflater = LayoutInflater.from(this.mActivity);
		// initUI runs before timeLineOptLogic exists, so a subclass must not call setOnLongClick
		// from initUI.
		initUI();
		this.timeLineOptLogic = new V2TimeLineOptLogic(weiMiActivity, this.timeLineOptListener);
	}

	/**
	 * Passes the view, this row's position and its entry to timeLineOptLogic.onItemClick; valid
	 * only once the constructor has finished.
	 */
	protected void setOnLongClick(final View clickView) {
		this.timeLineOptLogic.onItemClick(clickView, this.position, this.timeLineInfo);
	}

	protected abstract void initUI();

	/**
	 * Returning false reports the message as unhandled, so the Handler falls through to its own
	 * handleMessage.
	 */
	public boolean mHandleMessage(Message msg) {
		return false;
	}

	/**
	 * Returns the sub-view itself, which the row adds to its content area; the row only guards
	 * chatting_extends_tv against null before calling this.
	 */
	protected abstract V2TimeLineItemSub bindData(TextView chatting_extends_tv);

}
