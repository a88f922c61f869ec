/*
 * Renders a comment list into a LinearLayout. refresh splits entries into praise entries (any type
 * other than DEFAULT) and text comments with non-empty content. It hands the praise list to a
 * main-looper handler that fills the cmts_like names line. It then adds one AcqActCmtsTextView per
 * text comment; when folding is on and there are more than four, it adds only the first, a fold
 * bar and the last two. initUI must run before refresh because it sets the target layout and
 * inflates the fold and like views, and clicking the fold bar redraws the last list unfolded.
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

import com.drarazo.weimi.contact.act.AcqCmtInfo;
import com.drarazo.weimi.contact.act.AcqCmtInfoMaster;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface AcqActCmtsListViewMaster {

	@SuppressLint("InflateParams")
	class AcqActCmtsListViewLogic   extends UILogic<Context, AcqActCmtsListViewHolder> implements
			IUI, AcqActCmtsTextViewMaster {

		private AcqActCmtsTextViewMaster.AcqActCmtsTextViewListener commentsTextViewListener;
		private LayoutInflater inflater;
		private Handler handler;
		private LinearLayout layout;
		/**
		 * Last list given to refresh, kept so a fold-bar click can redraw the same comments
		 * unfolded.
		 */
		private List<AcqCmtInfo> tempComments;

		public AcqActCmtsListViewLogic(Context t,
				AcqActCmtsTextViewMaster.AcqActCmtsTextViewListener commentsTextViewListener) {
			super(t, new AcqActCmtsListViewHolder());
			this.commentsTextViewListener = commentsTextViewListener;
			this.inflater = LayoutInflater.from(mActivity);
			// sendMessage only queues the message, so cmts_like gets its text on the main thread
			// after refresh has already added it to the layout.
			this.handler = new Handler(mActivity.getMainLooper(),
					new Handler.Callback() {
						@SuppressWarnings("unchecked")
						@Override
						public boolean handleMessage(Message msg) {
							mViewHolder.cmts_like.setText("");
							List<AcqCmtInfo> praiseCommentInfos = (List<AcqCmtInfo>) msg.obj;
							// Names are deduplicated by display name, so two praise entries from
							// one person count once, and the output order follows the set rather
							// than the list.
							Set<String> strings = new HashSet<String>();
							for (AcqCmtInfo commentInfo : praiseCommentInfos) {
								strings.add(commentInfo.getCreator()
										.getDisplayName());
							}
							StringBuilder names = new StringBuilder();
							for (String name : strings) {
								names.append(name + " ");
							}
							if (strings.size() > 0) {
								mViewHolder.cmts_like.setVisibility(View.VISIBLE);
								// For example, distinct names A and B give "A B 等2人", with the
								// names possibly in either order.
								mViewHolder.cmts_like.setText(names.toString()
										+ "等" + strings.size() + "人");
							} else {
								mViewHolder.cmts_like.setVisibility(View.GONE);
							}
							// Returning false also lets the Handler's own handleMessage run, which
							// does nothing for a plain Handler.
							return false;
						}
					});

		}

		@Override
		public void onClick(View v) {
			refresh(tempComments, false);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The first parameter must be a LinearLayout; with no parameters this throws, and with
			// another type the cast fails.
			layout = (LinearLayout) params[0];
			// The fold and like views are inflated once with no parent and then re-added on every
			// refresh.
			mViewHolder.cmts_fold = inflater.inflate(
					R.layout.wm_acq_act_cmts_fold, null);
			mViewHolder.cmts_fold_tv = (TextView) mViewHolder.cmts_fold
					.findViewById(R.id.cmts_fold_tv);
			mViewHolder.cmts_like = (TextView) inflater.inflate(
					R.layout.wm_acq_act_cmts_like, null);
			mViewHolder.cmts_fold.setOnClickListener(this);
		}

		public void refresh(List<AcqCmtInfo> matterTitbitsCommentInfos,
				boolean colpad) {
			// Entries that are not DEFAULT count as praise whatever their content. DEFAULT entries
			// with empty content are not shown but still go into querys, so replies to them can
			// still show a name.
			tempComments = matterTitbitsCommentInfos;
			List<AcqCmtInfo> generalCommentInfos = new ArrayList<AcqCmtInfo>();
			List<AcqCmtInfo> praiseCommentInfos = new ArrayList<AcqCmtInfo>();
			// Keyed by CMTID; if two entries share an id, the later one wins.
			Map<String, AcqCmtInfo> querys = new HashMap<String, AcqCmtInfo>();
			for (AcqCmtInfo info : matterTitbitsCommentInfos) {
				if (info.getCMTTP().index == AcqCmtInfoMaster.CMTTP_df.DEFAULT.index) {
					if (!StringUtils.isEmpty(info.getCMTCONT())) {
						generalCommentInfos.add(info);
					}
				} else {
					praiseCommentInfos.add(info);
				}
				querys.put(info.getCMTID(), info);
			}

			// Clearing first detaches the reused fold and like views; adding a view that still has
			// a parent would throw.
			layout.removeAllViews();

			if (praiseCommentInfos.size() > 0) {
				Message msg = new Message();
				msg.what = 16;
				msg.obj = praiseCommentInfos;
				handler.sendMessage(msg);
				// Adding it first keeps the praise line above every text comment.
				layout.addView(mViewHolder.cmts_like);
			}

			int index = generalCommentInfos.size();
			// Folding needs more than four text comments and colpad true. With 7 comments it shows
			// item 0, a fold bar reading 4 (7 - 3), then items 5 and 6, so the count matches
			// exactly the hidden items 1 to 4.
			if (index > 4 && colpad) {

				AcqActCmtsTextView comment_1 = new AcqActCmtsTextView(
						mActivity, commentsTextViewListener);
				comment_1.bluid(generalCommentInfos.get(0), querys);
				layout.addView(comment_1);

				mViewHolder.cmts_fold_tv.setText(mActivity.getString(
						R.string.matter_comments_clopd_btn, (index - 3) + ""));
				layout.addView(mViewHolder.cmts_fold);

				AcqActCmtsTextView comment_length_2 = new AcqActCmtsTextView(
						mActivity, commentsTextViewListener);
				comment_length_2.bluid(generalCommentInfos.get(index - 2),
						querys);
				layout.addView(comment_length_2);

				AcqActCmtsTextView comment_length_1 = new AcqActCmtsTextView(
						mActivity, commentsTextViewListener);
				comment_length_1.bluid(generalCommentInfos.get(index - 1),
						querys);
				layout.addView(comment_length_1);

			} else {

				// With four or fewer comments, or after a fold-bar click passes false, every text
				// comment is shown in list order.
				for (AcqCmtInfo commentInfo : generalCommentInfos) {
					AcqActCmtsTextView commentsTextView = new AcqActCmtsTextView(
							mActivity, commentsTextViewListener);
					commentsTextView.bluid(commentInfo, querys);
					layout.addView(commentsTextView);
				}

			}
		}

		public void refresh(List<AcqCmtInfo> matterTitbitsCommentInfos) {
			refresh(matterTitbitsCommentInfos, true);
		}

	}

	/**
	 * Holds views that initUI creates and that each refresh re-adds.
	 */
	class AcqActCmtsListViewHolder {
		View cmts_fold;
		TextView cmts_fold_tv;
		TextView cmts_like;
	}

	class PraisePersonLabel {

		public PraisePersonLabel(String cTTRID) {
		}
	}
}
