/*
 * Shows one comment as a single styled line and forwards taps on it to an optional
 * WeiMiCommentsTextViewListener. bluid uses a reply form only when the comment's RPCMID is set, is
 * not the literal text "null" and is found in the supplied CMID map; otherwise it uses a plain
 * form. Names get the author colour in bold and the rest of the line is black. The click,
 * long-click and option handlers read the listener's position when the tap happens, not when bluid
 * ran.
 */
package com.drarazo.weimi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;
import com.calrelor.sptas.R;

import java.util.Map;

import org.bu.android.misc.StringUtils;

/**
 * 评论内容
 *
 */
@SuppressLint("ViewConstructor")
public class WeiMiCommentsTextView extends LinearLayout implements WeiMiCommentsTextViewMaster{
	
	private TextView content;
	private TextView option;
	private View comment_rl;
	private Context context;
	
	private WeiMiCommentsTextViewListener weiMiCommentsTextViewListener;

	/**
	 * Inflates the item layout into this view itself, so content, comment_rl and option must exist
	 * in that layout.
	 */
	public WeiMiCommentsTextView(final Context context ,WeiMiCommentsTextViewListener weiMiCommentsTextViewListener) {
		super(context);
		this.weiMiCommentsTextViewListener = weiMiCommentsTextViewListener;
	    this.context = context;
		LayoutInflater.from(context).inflate(R.layout.wm_matter_titbits_comments_item_text, this);
		content = (TextView) findViewById(R.id.content);
		comment_rl = findViewById(R.id.comment_rl);
		option = (TextView)findViewById(R.id.option);
	}

	/**
	 * querys maps CMIDs to comments and is only read, to find the display name of the replied-to
	 * comment's author. Calling bluid again rebinds the row, since it replaces the text and all
	 * three listeners.
	 */
	public void bluid(final MatterHuaXuCmtInfo commentInfo,Map<String, MatterHuaXuCmtInfo> querys) {
		
		String name = commentInfo.getCreator().getDisplayName();
		if(!StringUtils.isEmpty(commentInfo.getRPCMID()) && !"null".equals(commentInfo.getRPCMID())){
			if(querys.containsKey(commentInfo.getRPCMID())){

				String replyName = querys.get(commentInfo.getRPCMID()).getCreator().getDisplayName();

				// Span offsets assume the two-character connector between the names. Example: name
				// "Li" and reply name "Wang" give author spans over 0-2, black over 2-4, author
				// spans over 4-8, and black from 8 to the end, covering the colon and the content.
				SpannableString sp = new SpannableString(name + "回复" + replyName + "：" + commentInfo.getCMCONT());
				// With an empty name the author spans are skipped, and the next span starts at
				// offset 0.
				if(name.length()>0){
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wm_author_name)), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_color)), name.length(), name.length() + 2,  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				if(replyName.length()>0){
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wm_author_name)), name.length()+2, name.length()+2+ replyName.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new StyleSpan(Typeface.BOLD), name.length()+2, name.length()+2+ replyName.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_color)), name.length() + 2+replyName.length(), sp.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				
				content.setText(sp);
			}
			else{
				// Reached when the replied-to comment is not in the current map, so the row falls
				// back to the plain "name：content" form.
				SpannableString sp = new SpannableString(name + "：" + commentInfo.getCMCONT());
				if(name.length()>0){
					sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wm_author_name)), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					sp.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_color)), name.length(), sp.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				
				content.setText(sp);
				
			}
		}
		else{
			SpannableString sp = new SpannableString(name + "：" + commentInfo.getCMCONT());
			if(name.length()>0){
				sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.wm_author_name)), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				sp.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black_color)), name.length(), sp.length(),  Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			
			content.setText(sp);
		}
		
		// Without a listener the option control stays hidden.
		if(weiMiCommentsTextViewListener!=null && weiMiCommentsTextViewListener.showOption()){
			option.setVisibility(View.VISIBLE);
		}
		else{
			option.setVisibility(View.GONE);
		}
		
		// Each tap passes the comment captured for this binding plus getPosition() as read at the
		// moment of the tap; without a listener the tap does nothing.
		comment_rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weiMiCommentsTextViewListener!=null){
					weiMiCommentsTextViewListener.onClick(commentInfo,weiMiCommentsTextViewListener.getPosition());
				}			
			}
		});		
		
		comment_rl.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(weiMiCommentsTextViewListener!=null){
					weiMiCommentsTextViewListener .onLongClick(commentInfo,weiMiCommentsTextViewListener.getPosition());
				}
				// Returning true consumes the long press, so Android does not also deliver the
				// normal click on release.
				return true;
			}
		});
		
		
		option.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weiMiCommentsTextViewListener!=null){
					weiMiCommentsTextViewListener .onOptionClick(commentInfo, weiMiCommentsTextViewListener.getPosition());
				}				
			}
		});		
	}
}
