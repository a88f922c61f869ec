/*
 * Group row of the recent list, showing one matter's tag, start time and content, with emoji
 * expressions converted. bulider fills the views from a MatterInfo and keeps a reference to it. A
 * tap on the check icon can then mark the row and pass that matter's invitees to
 * RecentlyLogic.onResult, which returns them to the calling screen.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.misc.FontManager;
import com.drarazo.weimi.widget.WeiMiMatterListTimeView;
import com.calrelor.sptas.R;

import java.text.SimpleDateFormat;

import org.bu.android.misc.Timer;

@SuppressLint("ViewConstructor")
public class RecentlyGroupRow extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

	private TextView tv_catalog, tv_event_content;
	
	private WeiMiMatterListTimeView tv_happend_time;
	
	private ImageView check_iv;
	
	private SimpleDateFormat sdf = Timer.getSDFHHmm();
	/**
	 * Starts as an empty MatterInfo so a click before bulider has run does not hit a null
	 * reference.
	 */
	private MatterInfo mMatterInfo = new MatterInfo();
	private LayoutInflater inflater;
	private RecentlyMaster.RecentlyLogic recentlyLogic;

	public RecentlyGroupRow(RecentlyMaster.RecentlyLogic logic) {
		super(logic.getContext(), null);
		this.recentlyLogic = logic;
		inflater = LayoutInflater.from(getContext());
		init();
	}

	private void init() {
		inflater.inflate(R.layout.wm_select_recently_list_group, this);
		tv_catalog = (TextView) findViewById(R.id.tv_catalog);
		tv_event_content = (TextView) findViewById(R.id.tv_title);
		tv_happend_time = (WeiMiMatterListTimeView) findViewById(R.id.tv_happend_time);
		check_iv = (ImageView) findViewById(R.id.check_iv);
		// Only the check icon reacts to taps; the rest of the row is left to the list for
		// expanding and collapsing.
		check_iv.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	public RecentlyGroupRow bulider(MatterInfo matterInfo, int groupPosition) {
		mMatterInfo = matterInfo;
		tv_catalog.setText(mMatterInfo.getTag());
		// The start time is turned into a Long so the formatter reads it as epoch milliseconds.
		tv_happend_time.setText(sdf.format(Long.valueOf(mMatterInfo.getStartTime())));
		tv_event_content.setText(EmojiConversionHolder.getInstace().getExpressionString(getContext(), mMatterInfo.getContent()));
		// Changes the font of the time view only.
		FontManager.changeFonts(tv_happend_time);
		return this;
	}
	
	@Override
	public void onClick(View v) {
		check_iv.setImageResource(R.drawable.ic_item_ok);
		// onResult finishes the activity, so this tap ends the screen.
		recentlyLogic.onResult(mMatterInfo.getInvitePersons());
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}


}
