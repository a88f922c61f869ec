/*
 * Wraps MsgMainFrgAdapter, which turns MessageInfo entries into conversation rows showing an
 * avatar, a name, the last message, a relative time and an unread marker. getView reuses row views
 * through a tagged ItemViewHolder. refresh swaps in new data after re-reading the session id used
 * for avatar requests.
 */
package com.drarazo.weimi.msg.v2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface MsgMainFrgAdapterMaster {

	@SuppressLint("DefaultLocale")
	public class MsgMainFrgAdapter extends WMAdapter<MessageInfo> {

		/**
		 * Holds only the holder of the most recently bound row; it is not tied to any position.
		 */
		private ItemViewHolder mViewHolder;
		
		private String session = "";
		
		public MsgMainFrgAdapter(Context context) {
			super(new ArrayList<MessageInfo>());
			this.mContext = new WeakReference<Context>(context).get();
			this.session = WeiMiApplication.getSessionId();
		}

		private Context mContext = null;

		class ItemViewHolder extends WMAdapter<MessageInfo>.WMItemViewHolder {

			ImageView avatar_iv = null;
			TextView nickname_tv = null;
			TextView last_msg_tv = null;
			TextView time_tv = null;
			ImageView has_new_iv = null;

			private ItemViewHolder(View itemView) {
				super(itemView);
				this.avatar_iv = (ImageView) itemView
						.findViewById(R.id.avatar_iv);
				this.nickname_tv = (TextView) itemView
						.findViewById(R.id.nickname_tv);
				this.last_msg_tv = (TextView) itemView
						.findViewById(R.id.number_tv);
				this.time_tv = (TextView) itemView.findViewById(R.id.time_tv);
				this.has_new_iv = (ImageView) itemView
						.findViewById(R.id.has_new_iv);
			}

			@Override
			public void init(int position, MessageInfo messageInfo) {
				// Set before the UserAvatarHolder call below, which gets the same ImageView along
				// with frid and the session id.
				avatar_iv.setImageResource(messageInfo.getAvatarRes());
				nickname_tv.setText(messageInfo.getNickName());
				// The view with id number_tv shows the last message after it passes through
				// EmojiConversionHolder.
				last_msg_tv.setText(EmojiConversionHolder.getInstace().getExpressionString(mContext,messageInfo.getLastMsg()));
				// Time is epoch milliseconds compared with now; for example, a time two hours back
				// shows as "2 hours ago".
				time_tv.setText(DateUtils.getRelativeTimeSpanString(messageInfo.getTime()));
				// A read entry gets the 1x1 drawable in place of the unread marker.
				if (messageInfo.isRead()) {
					has_new_iv.setBackgroundResource(R.drawable.translate1x1);
				} else {
					has_new_iv.setBackgroundResource(R.drawable.ic_un_read);
				}
				
				UserAvatarHolder.getInstance().displayImage4Mid(messageInfo.getFrid(), avatar_iv, session);
			}
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.v2_message_list_item, null);
				mViewHolder = new ItemViewHolder(convertView);
				convertView.setTag(mViewHolder);
			} else {
				
				// Recycled rows carry their holder in the tag set above, so findViewById runs only
				// when a row is first inflated.
				mViewHolder = (ItemViewHolder) convertView.getTag();
			}

			MessageInfo laucherInfo = datas.get(position);
			mViewHolder.init(position, laucherInfo);
			return convertView;
		}

		@Override
		public void refresh(List<MessageInfo> datas) {
			// Re-read before the rows rebind, so avatar requests after a refresh use the current
			// session.
			session = WeiMiApplication.getSessionId();
			super.refresh(datas);
		}

	}

}
