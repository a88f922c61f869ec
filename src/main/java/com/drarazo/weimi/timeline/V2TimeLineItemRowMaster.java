/*
 * Holds the row's view holder and the logic that binds one timeline entry into it. bindData sets
 * the time header first, then the avatar and its click handling, then clears the content area and
 * adds a V2TimeLineItemSub chosen by body type. The time header relies on state kept across calls:
 * lastTimeLong remembers the last parsed time, so entries within a minute of each other format to
 * the same text and the header is hidden.
 */
package com.drarazo.weimi.timeline;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.me.Me;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.Timer;

public interface V2TimeLineItemRowMaster {

	interface V2TimeLineItemRowListener {
		void bindData(V2TimeLineItemRowInfo rowInfo);
	}

	class V2TimeLineItemRowViewHolder {
		TextView time_tv;
		TextView chatting_extends_tv;
		ImageView avatar_iv;
		LinearLayout extends_ll;
	}

	class V2TimeLineItemRowLogic extends UILogic<V2TimeLineItemRow, V2TimeLineItemRowViewHolder> implements IUI,
			V2TimeLineItemRowListener {

		/**
		 * Clicks redirect only for MUTUAL or SINGLE. With any other value, including this starting
		 * RECOMEND, tapping a received avatar that isn't a fixed phone does nothing.
		 */
		PersonManager.IPerson.Relation relation = PersonManager.IPerson.Relation.RECOMEND;
		/**
		 * Last parsed message time in milliseconds. It starts at construction time and every
		 * successful getRlatTime call overwrites it, so results depend on call order.
		 */
		private long lastTimeLong = System.currentTimeMillis();
		private long ONE_MINUTE = 60 * 1000;
		WeiMiActivity weiMiActivity;

		public V2TimeLineItemRowLogic(final V2TimeLineItemRow t) {
			super(t, new V2TimeLineItemRowViewHolder());
			// The row's context is cast to WeiMiActivity, so the row must be inflated with a
			// WeiMiActivity context or this throws ClassCastException.
			weiMiActivity = (WeiMiActivity) this.mActivity.getContext();
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(final Bundle savedInstanceState, Object... __) {
			this.mViewHolder.avatar_iv = (ImageView) mActivity.findViewById(R.id.avatar_iv);
			this.mViewHolder.time_tv = (TextView) mActivity.findViewById(R.id.time_tv);
			this.mViewHolder.extends_ll = (LinearLayout) mActivity.findViewById(R.id.extends_ll);
			this.mViewHolder.chatting_extends_tv = (TextView) mActivity.findViewById(R.id.chatting_extends_tv);
		}

		private CharSequence getRlatTime(String serverTime, CharSequence lastTime) {
			int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
			CharSequence rst;
			try {
				// Parses the server time with the format that Timer.getSDFyyyyMMddHHmmssS
				// supplies; any failure lands in the catch and returns lastTime unchanged.
				long time = Timer.paser(Timer.getSDFyyyyMMddHHmmssS(), serverTime);
				// Snaps to the previous time when the two are within one minute either way, e.g.
				// 10:00:40 after 10:00:00 becomes 10:00:00, so both format to identical text.
				if (Math.abs(time - this.lastTimeLong) <= ONE_MINUTE) {
					time = lastTimeLong;
				}
				this.lastTimeLong = time;
				// Formats relative to now with a one-minute minimum resolution; the flags ask for
				// date and time where an absolute form is used.
				rst = DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), 60 * 1000, flags);
			} catch (Exception e) {
				rst = lastTime;
			}
			return rst;
		}

		private void bindTimeTextView(final TimeLineInfo timeLineInfo, final TimeLineInfo aheadInfo) {
			// The current entry is parsed first, so lastTimeLong holds its time when the previous
			// entry is parsed. E.g. current 10:00:50 and previous 10:00:10 both give the current's
			// text, and the header hides. If the current time fails to parse, its text is "".
			CharSequence time = getRlatTime(timeLineInfo.getServerTime(), "");
			this.mViewHolder.time_tv.setText(time);
			if (aheadInfo == null) {
				this.mViewHolder.time_tv.setVisibility(View.VISIBLE);
				this.mViewHolder.time_tv.setText(time);
			} else {
				// The current text is passed as the fallback, so an unparseable previous time
				// returns an equal string and hides the header.
				CharSequence lastTime = getRlatTime(aheadInfo.getServerTime(), time);
				if (time.equals(lastTime)) {
					this.mViewHolder.time_tv.setVisibility(View.GONE);
				} else {
					this.mViewHolder.time_tv.setVisibility(View.VISIBLE);
					this.mViewHolder.time_tv.setText(time);
				}
			}
		}

		private void avatarDisplay(String session, boolean isMutil, TimeLineInfo timeLineInfo) {
			if (this.mViewHolder.avatar_iv != null) {
				// Resets to the placeholder first so a recycled row doesn't keep showing the last
				// entry's avatar while the new one loads.
				this.mViewHolder.avatar_iv.setImageResource(R.drawable.ic_default_photo);
				// Sent entries load the avatar by getCuid and received ones by getFrid;
				// fixed-phone senders get their own placeholder before loading.
				if (timeLineInfo.isSend()) {
					UserAvatarHolder.getInstance().displayImage4Mid(timeLineInfo.getCuid(),
							this.mViewHolder.avatar_iv, session);
				} else {
					if (RegExpValidator.isFixedPhone(timeLineInfo.getFrid())) {
						this.mViewHolder.avatar_iv.setImageResource(R.drawable.ic_default_photo_fixedphone);
					}
					UserAvatarHolder.getInstance().displayImage4Mid(timeLineInfo.getFrid(),
							this.mViewHolder.avatar_iv, session);
				}
				// The listener is attached again on every bind so its captured timeLineInfo
				// matches the entry now shown.
				avatarClick(this.mViewHolder.avatar_iv, timeLineInfo);
			}
		}

		private void avatarClick(final View view, final TimeLineInfo timeLineInfo) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping your own avatar opens the Me screen, and a received fixed-phone
					// avatar opens the fixed-phone contact page. Other received avatars depend on
					// relation.
					if (!timeLineInfo.isSend()) {
						final String phone = timeLineInfo.getFrid();
						if (RegExpValidator.isFixedPhone(phone)) {
							weiMiActivity.toContact4FixedPhone(timeLineInfo.getContactInfo());
						} else {
							if (relation != null) {
								if (relation.getIndex() == PersonManager.IPerson.Relation.MUTUAL.getIndex())// 互粉
									weiMiActivity.redirectContactDetail(timeLineInfo.getContactInfo(),
											V2ContactAppMaster.CdRedirect.DETAIL);
								else
									// 非互粉
								if (relation.getIndex() == PersonManager.IPerson.Relation.SINGLE.getIndex())
									weiMiActivity.redirectContactDetail(timeLineInfo.getContactInfo(),
											V2ContactAppMaster.CdRedirect.SIGLE);

							}
						}
					} else
						StartHelper.startActivity(weiMiActivity, Me.class);
				}
			});
		}

		@Override
		public void bindData(V2TimeLineItemRowInfo rowInfo) {
			bindTimeTextView(rowInfo.timeLineInfo, rowInfo.aheadInfo);
			avatarDisplay(rowInfo.session, rowInfo.isMutil, rowInfo.timeLineInfo);
			if (this.mViewHolder.chatting_extends_tv != null)
				this.mViewHolder.chatting_extends_tv.setText("");
			// Cleared because the row is reused and would otherwise stack the previous entry's
			// content views.
			this.mViewHolder.extends_ll.removeAllViews();
			V2TimeLineItemSub timeLineItemSub = null;

			// Each listed body type builds its own sub-view from rowInfo. ADD_FRIEND and any type
			// not listed leave timeLineItemSub null and the content area empty.
			if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.TEXT.getIndex())
				timeLineItemSub = new V2TimeLineItemSubText(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.PIC.getIndex())
				timeLineItemSub = new V2TimeLineItemSubImage(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.NAVI.getIndex())
				timeLineItemSub = new V2TimeLineItemSubNavi(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.PTT.getIndex())
				timeLineItemSub = new V2TimeLineItemSubPtt(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.ADD_FRIEND.getIndex()) {
			} else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.WEB_PAGE.getIndex())
				timeLineItemSub = new V2TimeLineItemSubWeb(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.DOCS.getIndex())
				timeLineItemSub = new V2TimeLineItemSubDocs(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);
			else if (rowInfo.timeLineInfo.getBodyType().getIndex() == TimeLineInfoMaster.BodyType.TIP_INFO.getIndex())
				timeLineItemSub = new V2TimeLineItemSubTip(weiMiActivity, rowInfo)
						.bindData(this.mViewHolder.chatting_extends_tv);

			if (timeLineItemSub != null)
				this.mViewHolder.extends_ll.addView(timeLineItemSub);
		}
	}
}
