/*
 * Shows a voice message with its duration, starts fetching the audio file into the voice cache on
 * bind, and toggles playback on a tap. Playing starts a countdown sized to the message's length.
 * When it ends, or when the view is tapped again while playing, a STOP_PALYER message reaches
 * mHandleMessage, which stops the animation and the activity's tracker.
 */
package com.drarazo.weimi.timeline;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.file.FileInfo;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.chat.PttAnimView;

import java.io.File;

import org.bu.android.misc.StringUtils;

/**
 * 语音
 * 
 */
@SuppressLint("ViewConstructor")
public class V2TimeLineItemSubPtt extends V2TimeLineItemSub {

	private static int STOP_PALYER = 1;
	private PttAnimView ptt_anim_v;
	private PlayTimerCount playTimer;

	public V2TimeLineItemSubPtt(WeiMiActivity t, V2TimeLineItemRowInfo rowInfo) {
		super(t, rowInfo);
	}

	@Override
	public boolean mHandleMessage(Message msg) {
		ptt_anim_v.stop();
		mActivity.stopTracker();
		return super.mHandleMessage(msg);
	}

	@Override
	protected void initUI() {
		// Sent and received messages inflate different layouts, and both hold a view with id
		// ptt_anim_v.
		if (timeLineInfo.isSend()) {
			inflater.inflate(R.layout.wm_timeline_item_sub_ptt_send, this);
		} else {
			inflater.inflate(R.layout.wm_timeline_item_sub_ptt_recive, this);
		}
		ptt_anim_v = (PttAnimView) findViewById(R.id.ptt_anim_v);
	}

	public V2TimeLineItemSubPtt bindData(TextView chatting_extends_tv) {
		ptt_anim_v.setText(timeLineInfo.getBody());
		ptt_anim_v.setOnClickListener(this);
		setOnLongClick(this);
		// This label replaces the body text set above, e.g. size 5 shows "  5 ″".
		ptt_anim_v.setText("  " + timeLineInfo.getSize() + " ″");
		DownLoadFileHolder.getInstanse(FileCache.CacheDir.DIR_PTT).download(timeLineInfo.getFileInfo(FileInfo.FileType.PTT,
				new File(timeLineInfo.getBody()).getName()), session);
		return this;
	}

	@Override
	public void onClick(View v) {

		if (!ptt_anim_v.isConfig()) {
			mActivity.startPlay(new File(timeLineInfo.getBody()));
			// Any earlier countdown is cancelled so only the newest one sends the stop message.
			if (playTimer != null) {
				playTimer.cancel();
			}
			playTimer = new PlayTimerCount(Integer.valueOf(StringUtils.getStringDigits(timeLineInfo.getSize())), ptt_anim_v);
			playTimer.start();
		} else {
			mHandler.sendEmptyMessage(STOP_PALYER);
		}

	}

	private class PlayTimerCount extends CountDownTimer {

		private PttAnimView pttAnimView;

		public PlayTimerCount(int second, PttAnimView pttAnimView) {
			// The total runs one second past the length, e.g. 5 seconds gives 6000 ms, with a tick
			// each second that does nothing.
			super(second * 1000 + 1000, 1000);
			this.pttAnimView = pttAnimView;
			this.pttAnimView.start();
		}

		@Override
		public void onFinish() {
			mHandler.sendEmptyMessage(STOP_PALYER);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

}
