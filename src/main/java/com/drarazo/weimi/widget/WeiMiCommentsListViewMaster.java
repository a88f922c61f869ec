/*
 * Renders a post's comments into a caller-supplied LinearLayout. refresh splits them into ordinary
 * comments and all other types, shows the authors of the other types as one deduplicated line of
 * names, and builds one WeiMiCommentsTextView per ordinary comment. initUI must run before
 * refresh, because it stores the container and inflates the ellipsis and names rows that refresh
 * reuses. With more than four ordinary comments the list is collapsed around an ellipsis row, and
 * clicking that row re-runs refresh on the last list with collapsing off. The names text is filled
 * in through a Handler on the main looper, so it is set when that message is processed, not inside
 * refresh.
 */
package com.drarazo.weimi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.matter.act.MatterHuaXuCmtInfo;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiCommentsListViewMaster {
      

	/**
	 * 点赞人
	 *
	 */
	class PraisePersonLabel{
		public PraisePersonLabel(String text) {
		}
	}

	class WeiMiCommentsListViewLogic extends UILogic<Context, WeiMiCommentsListViewHolder> implements IUI ,WeiMiCommentsTextViewMaster{

		private LinearLayout layout;

		private WeiMiCommentsTextViewListener commentsTextViewListener;

		private LayoutInflater inflater;

		private Handler handler;

		public WeiMiCommentsListViewLogic(Context context,
				WeiMiCommentsTextViewListener matterTitbitsCommentsListener) {
			super(context, new WeiMiCommentsListViewHolder());
			this.commentsTextViewListener = matterTitbitsCommentsListener;
			inflater = LayoutInflater.from(mActivity);
			// The message obj must be a List of MatterHuaXuCmtInfo. The set drops repeated display
			// names, so a person with several such entries appears once, in HashSet order rather
			// than list order, and each name is followed by a space.
			handler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {
				
				@SuppressWarnings("unchecked")
				@Override
				public boolean handleMessage(Message msg) {
					mViewHolder.wm_matter_praise_persons.setText("");			
					List<MatterHuaXuCmtInfo> praiseCommentInfos = (List<MatterHuaXuCmtInfo>) msg.obj;
					Set<String> strings = new HashSet<String>();
					for (MatterHuaXuCmtInfo info : praiseCommentInfos) {
						strings.add(info.getCreator().getDisplayName());
					}
					StringBuilder names = new StringBuilder(); 
					for(String name:strings){
						names.append(name+" ");
					}
					mViewHolder.wm_matter_praise_persons.setText(names.toString());
					return false;
				}
			});
		}

		/**
		 * Last list passed to refresh, kept so the ellipsis click can rebuild the same comments
		 * expanded; it is null until the first refresh.
		 */
		private List<MatterHuaXuCmtInfo> tempComments ;
		
		@Override
		public void onClick(View v) {
			refresh(tempComments, false);
		}

		@SuppressLint("InflateParams")
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// params[0] must be the LinearLayout that refresh clears and fills.
			layout = (LinearLayout) params[0];
			mViewHolder.comments_ellipsis = inflater.inflate(R.layout.wm_matter_titbits_comments_item_ellipsis, null);
			mViewHolder.comments_ellipsis_text = (TextView) mViewHolder.comments_ellipsis.findViewById(R.id.comments_ellipsis_text);
			
			mViewHolder.praise_psersons = inflater.inflate(R.layout.wm_matter_titbits_comments_praise_psersons, null);
			mViewHolder.wm_matter_praise_persons = (TextView) mViewHolder.praise_psersons.findViewById(R.id.wm_matter_praise_persons);
			
			mViewHolder.comments_ellipsis.setOnClickListener(this);
		}

		/**
		 * Each call removes every child of the container and rebuilds it, re-adding the same
		 * inflated ellipsis and names views instead of creating new ones.
		 */
		public void refresh(List<MatterHuaXuCmtInfo> matterTitbitsCommentInfos, boolean colpad) {
			
			this.tempComments = matterTitbitsCommentInfos;
					
			List<MatterHuaXuCmtInfo> generalCommentInfos = new ArrayList<MatterHuaXuCmtInfo>();
			List<MatterHuaXuCmtInfo> praiseCommentInfos = new ArrayList<MatterHuaXuCmtInfo>();
			// Maps each comment's CMID to its comment across both kinds, so a reply row can look
			// up the author of the comment it answers; a repeated CMID keeps the later entry.
			Map<String, MatterHuaXuCmtInfo> querys = new HashMap<String, MatterHuaXuCmtInfo>();
			for (MatterHuaXuCmtInfo info : matterTitbitsCommentInfos) {
				if (info.getCommentType().index == MatterHuaXuCmtInfo.CommentType.Genera.index) {
					generalCommentInfos.add(info);
				}
				 else {
					praiseCommentInfos.add(info);
				}
				querys.put(info.getCMID(), info);
			}

			layout.removeAllViews();
			
			if(praiseCommentInfos.size()>0){
				Message msg = new Message();
				msg.what= 0x10;
				msg.obj = praiseCommentInfos;
				handler.sendMessage(msg);
				layout.addView(mViewHolder.wm_matter_praise_persons);
			}

			// The collapsed form keeps the first comment and the last two. Example: 7 ordinary
			// comments show entry 0, then an ellipsis counting 7-3 = 4 hidden ones (entries 1 to
			// 4), then entries 5 and 6. With 4 or fewer comments, or with colpad false, all are
			// shown.
			int index = generalCommentInfos.size();
			if(index>4 && colpad){
				
				WeiMiCommentsTextView comment_1 = new WeiMiCommentsTextView(mActivity, commentsTextViewListener);
				comment_1.bluid(generalCommentInfos.get(0), querys);
				layout.addView(comment_1);
				
				
				mViewHolder.comments_ellipsis_text.setText(mActivity.getString(R.string.matter_comments_clopd_btn,(index - 3)+""));
				layout.addView(mViewHolder.comments_ellipsis);
				
				WeiMiCommentsTextView comment_length_2 = new WeiMiCommentsTextView(mActivity, commentsTextViewListener);
				comment_length_2.bluid(generalCommentInfos.get(index-2), querys);
				layout.addView(comment_length_2);
				
				WeiMiCommentsTextView comment_length_1 = new WeiMiCommentsTextView(mActivity, commentsTextViewListener);
				comment_length_1.bluid(generalCommentInfos.get(index-1), querys);
				layout.addView(comment_length_1);
			}
			else{
				for (MatterHuaXuCmtInfo commentInfo : generalCommentInfos) {
					WeiMiCommentsTextView commentsTextView = new WeiMiCommentsTextView(mActivity, commentsTextViewListener);
					commentsTextView.bluid(commentInfo, querys);
					layout.addView(commentsTextView);
				}			
			}		
		}	
		
		/**
		 * Defaults to the collapsed form.
		 */
		public void refresh(List<MatterHuaXuCmtInfo> matterTitbitsCommentInfos) {
			refresh(matterTitbitsCommentInfos , true);
		}
		
		
	}	
	
	/**
	 * 评论列表ViewHolder
	 *
	 */
	class WeiMiCommentsListViewHolder { 
		
		TextView comments_ellipsis_text;
		View comments_ellipsis;
		View praise_psersons;
		TextView wm_matter_praise_persons;
	 
	}
	
	

}
