/*
 * Displays one comment as a clickable row. bluid writes either "name：content" or
 * "name回复replyName：content", using the reply form only when the reply target is found in querys.
 * It then runs emoji conversion over the finished text and forwards clicks and long presses,
 * together with the listener's current position, to the listener.
 */
package com.drarazo.weimi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.contact.act.AcqCmtInfo;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.calrelor.sptas.R;

import java.util.Map;

import org.bu.android.misc.StringUtils;

@SuppressLint("ViewConstructor")
public class AcqActCmtsTextView extends LinearLayout implements
		AcqActCmtsTextViewMaster {

	private TextView content;
	private Context mContext;
	private AcqActCmtsTextViewMaster.AcqActCmtsTextViewListener weiMiCommentsTextViewListener;

	public AcqActCmtsTextView(Context context,
			AcqActCmtsTextViewMaster.AcqActCmtsTextViewListener weiMiCommentsTextViewListener) {
		super(context);
		this.mContext = context;
		this.weiMiCommentsTextViewListener = weiMiCommentsTextViewListener;
		// The row layout is inflated directly into this LinearLayout, so content is found among
		// its own children.
		LayoutInflater.from(context).inflate(R.layout.wm_acq_act_cmts_cmt,
				this);
		content = (TextView) findViewById(R.id.content);
	}

	public void bluid(final AcqCmtInfo commentInfo, Map<String, AcqCmtInfo> querys) {
		String name = commentInfo.getCreator().getDisplayName();
		// The reply form needs a non-empty RPLID that is not the literal text "null" and that is a
		// key in querys; a reply whose target was not passed in falls back to the plain form.
		if (StringUtils.isEmpty(commentInfo.getRPLID())
				|| "null".equals(commentInfo.getRPLID())
				|| !querys.containsKey(commentInfo.getRPLID())) {
			content.setText(name + "："	+ commentInfo.getCMTCONT());
		} else {
			String replyName = querys.get(
					commentInfo.getRPLID()).getCreator().getDisplayName();
			content.setText(name + "回复" + replyName + "：" + commentInfo.getCMTCONT());
		}
		// Each bluid replaces both listeners, so a reused row reports its latest comment.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weiMiCommentsTextViewListener != null)
					weiMiCommentsTextViewListener.onClick(commentInfo, weiMiCommentsTextViewListener.getPosition());
			}
		});
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(weiMiCommentsTextViewListener != null)
					weiMiCommentsTextViewListener.onLongClick(commentInfo, weiMiCommentsTextViewListener.getPosition());
				// Returning true consumes the long press.
				return true;
			}
		});
		
		// Conversion runs on the whole built string, names included, after the plain text has been
		// set.
		content.setText(EmojiConversionHolder.getInstace().getExpressionString(mContext, content.getText().toString()));
		
	}
}
