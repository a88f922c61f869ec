/*
 * Abstract base for views inside a history row. The constructor copies position, session, upload
 * handler, listener and item from a V2HuaXuItemRowInfo, then sets up a Handler that forwards
 * messages to mHandleMessage. It next creates an inflater, calls the subclass's initUI, and builds
 * a V2TimeLineOptLogic last. Subclasses supply initUI and bindData.
 */
package com.drarazo.weimi.matter.act.v2;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.timeline.V2TimeLineOptMaster;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public abstract class V2HuaXuItemSub extends LinearLayout implements
		View.OnClickListener, V2TimeLineOptMaster {

	protected String TAG = "";
	protected WeiMiActivity mActivity;
	protected MatterHuaXuInfo timeLineInfo;
	protected int position;
	protected Handler mHandler;
	protected String session;
	protected LayoutInflater inflater;

	protected V2TimeLineOptListener timeLineOptListener;
	protected V2TimeLineOptLogic timeLineOptLogic;
	protected FileMultiPartHandler fileUploadHandler;

	protected abstract void initUI();

	protected abstract V2HuaXuItemSub bindData(TextView sent_time_tv);

	/**
	 * rowInfo must be non-null because its fields are read first.
	 */
	public V2HuaXuItemSub(WeiMiActivity weiMiActivity, V2HuaXuItemRowInfo rowInfo) {
		super(weiMiActivity);
		position = rowInfo.position;
		session = rowInfo.session;
		fileUploadHandler = rowInfo.fileUploadHandler;
		timeLineOptListener = rowInfo.timeLineOptListener;
		// get() is called at once, so mActivity holds a strong reference.
		mActivity = new WeakReference<WeiMiActivity>(weiMiActivity).get();
		timeLineInfo = rowInfo.huaXuInfo;
		TAG = mActivity.getClass().getSimpleName();

		// Without a Looper argument this Handler uses the constructing thread's looper, so
		// construction must happen on a looper thread.
		mHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return mHandleMessage(msg);
			}
		});

		inflater = LayoutInflater.from(mActivity);
		// initUI runs before timeLineOptLogic is assigned, so a subclass sees it as null there,
		// while mActivity and inflater are already set.
		this.initUI();

		timeLineOptLogic = new V2TimeLineOptLogic(weiMiActivity,
				timeLineOptListener);
	}

	protected void setOnLongClick(View clickView) {
	}

	/**
	 * The default returns false, so messages count as unhandled unless a subclass overrides this.
	 */
	public boolean mHandleMessage(Message msg) { 
		return false;
	}
	
	 

}
