/*
 * Shows the signed-in user's conversation list. The logic class queries the history content
 * provider off the main thread, fills in display names from phone contacts, adds the phone's SMS
 * threads, sorts everything newest first and hands the list to the view holder. The view holder
 * sends a tap to open a conversation and mark it read, a long press to a delete menu, and
 * pull-to-refresh to a reload. Reloads come from onResume, a new-message broadcast, refresh and
 * delete. initUI must run first: it builds the list and registers the receiver and observer that
 * onDestroy unregisters.
 */
package com.drarazo.weimi.msg.v2;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.HistoryHolder;
import com.drarazo.weimi.db.HistoryProvider;
import com.drarazo.weimi.db.SmsHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;

/**
 * Contract for the message list screen: a view holder that renders MessageInfo rows and a logic
 * class that loads them from the history provider and the phone's SMS threads.
 */
public interface MsgMainFrgMaster extends WMListFrgMaster{

	public static class MsgMainFrgViewHoler extends WMListFrgViewHolder<MessageInfo> implements MsgMainFrgAdapterMaster{

		protected MsgMainFrgLogic mainFrgLogic;
		
		private WeiMiDo weiMiDo;
		
		public MsgMainFrgViewHoler(View t) {
			super(t);
		}

		@Override
		public void onClick(View v) { }
 
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> buLogic, Bundle savedInstanceState,
							Object... params) {
			// The logic passed in must be a MsgMainFrgLogic; the item handlers below call back
			// into it through this field.
			mainFrgLogic = (MsgMainFrgLogic) buLogic;
			super.initUI(buLogic, new MsgMainFrgAdapter(mainFrgLogic.getContext()), new WMListListener(true,false) {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					onSwipeItemClick(getOnItemData(position));
				}
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					showWeiMiDo(getOnItemData(position));
					return super.onItemLongClick(parent, view, position, id);
				}
				
				@Override
				public void onRefresh() {
					// Pull-to-refresh asks for offline data for this session and user, then
					// reloads the list from the local history.
					NetworkDataFetchHolder.fetchOffInfo(WeiMiApplication.getSessionId(), mainFrgLogic.getContext().cuid);
					mainFrgLogic.asyncQueryHistoryList();
				}
			});
			
			// Built once in initUI and reused for every long-press menu.
			weiMiDo = new WeiMiDo(mainFrgLogic.getContext());
		}
		
		final void onSwipeItemClick(final MessageInfo messageInfo){
			// Group conversations open by their frid used as the group id; any other flag opens
			// the one-to-one timeline with the friend info and data type. In both cases the row is
			// then marked read.
			if(messageInfo.getMutilFlag().ordinal() == MutilFlag.MUTIL.ordinal()){
				mainFrgLogic.redirectToTimeLine4Mutil(messageInfo.getFrid(), false, false);
			}else{
				mainFrgLogic.redirectToTimeLine(messageInfo.getFriendInfo(), messageInfo.getType());
			}
			HistoryHolder.updateReaded(messageInfo.getFrid(), messageInfo.getCuid(), true);
		}
		
		final void showWeiMiDo(final MessageInfo messageInfo){
			weiMiDo.show(common_listView, new WeiMiDoMaster.WeiMiDoListener() {
				
				@Override
				public String getTitle() { return messageInfo.getNickName(); }
				
				@Override
				public View getMenus(final WeiMiDo menu) {
					final WeiMiDoItemPop itemPop = new WeiMiDoItemPop(mainFrgLogic.getContext());
					// The only menu item: it dismisses the menu first, then deletes, and the
					// delete reloads the list.
					itemPop.builderItem("删除").setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							menu.dismiss();
							mainFrgLogic.deleteMessage(messageInfo);
						}
					});
					return itemPop;
				}
			});
		}
	}
	
	public static class MsgMainFrgLogic extends WMFrgMaster.WMFrgLogic<MsgMainFrgViewHoler>{
		
		/**
		 * Passed to the query as its cookie. When true, every row's nickname is replaced by the
		 * contact name (or the frid), even if history stores one. It is reset to false after each
		 * completed query.
		 */
		protected boolean isFixedupdate = false;
		private MessageInRefresh messageInRefresh = new MessageInRefresh();
		private ContentObserver msgContentObserver = new MessageContentObserver(new Handler());
		private HistoryAsyncQueryHandler asyncQueryHandler;
		public MsgMainFrgLogic(WeiMiFragment t, View convertView) {
			super(t, new MsgMainFrgViewHoler(convertView), convertView);
			// AsyncQueryHandler delivers results on the thread that created it, so onQueryComplete
			// runs on the thread that constructed this logic.
			this.asyncQueryHandler = new HistoryAsyncQueryHandler(wmActivity.getContentResolver());
		}
 
		@Override
		public void onClick(View v) { }
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			// Registration is paired with onDestroy, so calling initUI twice would register the
			// receiver twice.
			register();
		}
  
		final void asyncQueryHistoryList() {
			wmActivity.wmBarLoading();
			// Selects the current user's history rows whose frind_id is neither null nor empty,
			// newest info_time first; the loading bar shown above is cleared only in
			// onQueryComplete.
			asyncQueryHandler.startQuery(0, isFixedupdate, HistoryProvider.CONTENT_URI, HistoryHolder.Table.CLOUMNS, "cur_phone=? and frind_id IS NOT NULL and frind_id<>'' ", new String[]{mActivity.cuid}, "info_time desc ");
		}
		
		@SuppressLint("HandlerLeak")
		class HistoryAsyncQueryHandler extends AsyncQueryHandler{
			HistoryAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}
			
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				List<MessageInfo> messages = new ArrayList<MessageInfo>();
				HashMap<String,String> numberNicknames = ContactInfoHolder.getOsNumberNickNames();
				if (cursor != null && cursor.moveToFirst()) {
					do { 
						MessageInfo laucherInfo = HistoryHolder.cursorHistoryInfo(cursor);
						laucherInfo.setNickName(cursor.getString(cursor.getColumnIndex("info_nick_name")));
						// A stored nickname is kept unless it is empty, equals the frid, or the
						// cookie forces an update. Then the contacts map keyed by frid is tried,
						// with the frid itself as the last fallback. Example: frid "u7" stored as
						// "u7" with contact "Ann" shows "Ann", and with no contact it shows "u7".
						if(StringUtils.isEmpty(laucherInfo.getNickName()) || laucherInfo.getNickName().equals(laucherInfo.getFrid()) || ((Boolean) cookie)){
							laucherInfo.setNickName(numberNicknames.get(laucherInfo.getFrid()));
							if(StringUtils.isEmpty(laucherInfo.getNickName())){
								laucherInfo.setNickName(laucherInfo.getFrid());
							}
						}
						// Duplicate rows are dropped by MessageInfo equality; SMS threads added
						// later skip this check.
						if (!messages.contains(laucherInfo))
							messages.add(laucherInfo);
					} while (cursor.moveToNext());
				}
				if (cursor != null)
					cursor.close();
				// The phone's SMS threads join the list, newest first with the history rows.
				messages.addAll(SmsHolder.queryThreads(mActivity.cuid));
				// Descending by time: with lhs at 5 and rhs at 9, Long.compare(9, 5) returns 1, so
				// 9 comes first; Long.compare avoids subtraction overflow.
				Collections.sort(messages, new Comparator<MessageInfo>() {
					@Override
					public int compare(MessageInfo lhs, MessageInfo rhs) {
						return Long.compare(rhs.getTime(), lhs.getTime());
					}
				});
				mViewHolder.refresh(messages);
				isFixedupdate = false;
				wmActivity.wmBarDisloading();
			}
		}
		
		private class MessageInRefresh extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (null != bundle) {
					String phone = bundle.getString("number");
					// Reloads only when the broadcast carries a non-empty "number" extra; intents
					// without extras are ignored.
					if (!StringUtils.isEmpty(phone)) {// contact sender
						asyncQueryHistoryList();
					}
				}
			}
		}
 
		private void redirectToTimeLine(FriendsInfo friendsInfo,PersonManager.IPerson.DataType type){
			getContext().redirectToTimeLine(friendsInfo, type);
		}
		
		private void redirectToTimeLine4Mutil(String groupId,boolean clearTop,boolean tip){
			getContext().redirectToTimeLine4Mutil(groupId, clearTop, tip);
		}

		/**
		 * Removes the history entry and all timeline rows for this frid under the current user,
		 * then reuses onResume to reload.
		 */
		final void deleteMessage(MessageInfo messageInfo){
			HistoryHolder.delete(messageInfo.getFrid(), mActivity.cuid);
			TimeLineHolder.deleteAll(messageInfo.getFrid(), mActivity.cuid);
			onResume();
		}
		
		private class MessageContentObserver extends ContentObserver {

			public MessageContentObserver(Handler handler) {
				super(handler);
			}
			@Override
			public void onChange(boolean selfChange) {
				if (selfChange)
					WeiMiLog.e("数据变化了", "的撒旦时间的话撒娇");
				super.onChange(selfChange);
			}
		}
		
		private void register() {
			wmActivity.registerReceiver(messageInRefresh, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
			// true also matches URIs below the history provider URI; onChange runs on the Handler
			// created with this logic.
			wmActivity.getContentResolver().registerContentObserver(HistoryProvider.CONTENT_URI,true, msgContentObserver);
		}
		
		@Override
		protected void onResume() {
			// cuid must be filled before querying because it is the selection argument.
			if(StringUtils.isEmpty(mActivity.cuid)){
				mActivity.cuid = WeiMiApplication.getCurrentUserInfo().getId();
			}
			asyncQueryHistoryList();
		}
		
		@Override
		protected void onPause() { }
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) { }
		
		@Override
		protected void onDestroy() {
			// Undoes register(); unregisterReceiver throws IllegalArgumentException if initUI
			// never registered the receiver.
			wmActivity.unregisterReceiver(messageInRefresh);
			wmActivity.getContentResolver().unregisterContentObserver(msgContentObserver);
		}
		 
	}

}
