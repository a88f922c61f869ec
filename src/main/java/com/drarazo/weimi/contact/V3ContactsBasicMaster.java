/*
 * Builds a contacts list screen. ContactsBasicLogic queries the contact content provider in the
 * background, using a selection chosen by the list filter. It turns the cursor into rows with a
 * section header before each new tag, then passes them to the view holder and to the side letter
 * index. The query reruns after a 500 ms delay on each resume, on a list-change broadcast, on a
 * friend-request broadcast, after deletes and when the search box is cleared. initUI must run
 * first, because it creates the query handler, the letter index and its overlay, and registers the
 * two receivers that onDestroy unregisters.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.db.ContactLocalSynchronous;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendReqHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.rapid.RapidView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.app.IUI;
import org.bu.android.misc.StringUtils;

public interface V3ContactsBasicMaster extends WMListMaster {
	
	/**
	 * Owns the list state and the query lifecycle; contactInfos holds header and contact rows in
	 * display order, is rebuilt on every query completion, and is what alphaIndexer scans.
	 */
	static class ContactsBasicLogic extends WMActyMaster.WMActyLogic<ContactsBasicViewHolder> implements IUI {
		private List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		private ContactsAsyncQueryHandler asyncQueryHandler;	
		/**
		 * Picks which SQL selection runs, and whether the delayed first query in initUI and the
		 * local address-book sync on resume happen (friends only).
		 */
		ContactsFilter _listFilter = ContactsFilter.FIRDS;
		/**
		 * Set by an incoming friend-request broadcast and cleared by newFriendClick; unRead ORs it
		 * with the stored click flag.
		 */
		private boolean hasNewReq = false;
		private ListUpdateReceiver listUpdateReceiver = new ListUpdateReceiver();
		private RapidView selectorRapidView;
		private TextView textOverlay;
		private Handler mHandler;
		private OverlayThread overlayThread;
		/**
		 * Guards the window-manager addView of the letter overlay so the view is attached at most
		 * once.
		 */
		private boolean isAdd = false;
		private V3ContactsBasicListener reqAddFridMsgListener;
		private ReqAddFridMsgReceiver reqAddFridMsgReceiver;
		
		/**
		 * The request receiver is built here but registered only in initUI.
		 */
		public ContactsBasicLogic( WeiMiActivity t,ContactsFilter _listFilter, V3ContactsBasicListener _listener) {			
			super(t, new ContactsBasicViewHolder(t));
			this._listFilter = _listFilter;	
			this.reqAddFridMsgListener = _listener;
			reqAddFridMsgReceiver = new ReqAddFridMsgReceiver(this,reqAddFridMsgListener);
		}
		
		public ContactsFilter getListFilter(){
			return this._listFilter;
		}
		public boolean isTarget4Chat(){
			return reqAddFridMsgListener.isTarget4Chat();
		}
		public boolean hasNewFilter() {	return false;		}
		
		public FriendReqHolder.FriendReqType getFriendReqType(){return FriendReqHolder.FriendReqType.LHID;}
		/**
		 * Pull-to-refresh path: asks for a network fetch with the session id and current user id;
		 * the list itself is not requeried here.
		 */
		final void onRefresh(){
			NetworkDataFetchHolder.fetchOffInfo( WeiMiApplication.getSessionId(), mActivity.cuid);
		}
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {			
			asyncQueryHandler = new ContactsAsyncQueryHandler(mActivity.getContentResolver());
			mViewHolder.initUI(this,savedInstanceState, params);
			initSelectorView();
			
			// 通讯录 不需要要加载,但需要实时读取 
			if(_listFilter.isFrids()){
				// Only the friends filter queries here; every filter also queries from onResume
				// through onOptionRefresh.
				mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
					@Override
					public void delayDo(long delayMillis) {
						contactsAsyncQuery();		
					}
				}, 500L);
			}
			// Paired with the unregisterReceiver call in onDestroy.
			mActivity.registerReceiver(listUpdateReceiver,new IntentFilter("com.valnotor.weidh.contacts.list.chanaged_ACTION"));	
			reqAddFridMsgReceiver.register();
		}
		
		/**
		 * Called by ReqAddFridMsgReceiver when a friend-request message arrives: marks unread,
		 * then reloads the list.
		 */
		private void reqAddFridMsgInner() {					
			hasNewReq = true;	
			contactsAsyncQuery();	
		}		
			
		/**
		 * Starts the loading bar that onQueryComplete stops; cuid is filled from the application
		 * when empty because every selection binds it as the cur_phone argument.
		 */
		protected void contactsAsyncQuery(){			
			mActivity.wmBarLoading(); 
			if(StringUtils.isEmpty(mActivity.cuid)){
				mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
				mActivity.cuid =  mActivity.currentUserInfo.getId();
			}
			filterContactsAsyncQuery();	
		}
		
		/**
		 * All three branches pass token 0 and cookie true and sort by sort_key with localized
		 * collation; they differ only in which relation and id conditions they keep.
		 */
		private void filterContactsAsyncQuery() {
			if(StringUtils.isEmpty(mActivity.cuid)){
				mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
				mActivity.cuid =  mActivity.currentUserInfo.getId();
			}
			// Friends: relation type not DELETED, or null, or HAS_RELATION, both info_id and
			// friend_id present, and relation MUTUAL.
			if(_listFilter.isFrids()){
				// new Contact(wjFrids).getFrid()!=null,需要进行过滤
				asyncQueryHandler.startQuery(0, true, ContactInfoProvider.CONTENT_URI,ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? "+" OR i_relation_type is NULL or i_relation_type=? )"+"  AND info_id IS NOT NULL"+"  AND friend_id IS NOT NULL"+"  AND i_relation=?" +"   AND cur_phone=? ",
						new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()), 
						Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()),
						Integer.toString(PersonManager.IPerson.Relation.MUTUAL.ordinal()), mActivity.cuid },										       
						" sort_key   COLLATE LOCALIZED ASC");	
			}else if(_listFilter.ordinal() == ContactsFilter.NEW_FRID.ordinal()){
				// New friends: same conditions as friends except the relation must be SINGLE.
				asyncQueryHandler.startQuery(0, true, ContactInfoProvider.CONTENT_URI,ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? "+" OR i_relation_type is NULL or i_relation_type=? )"+"  AND info_id IS NOT NULL"+"  AND friend_id IS NOT NULL"+"  AND i_relation=?"+"   AND cur_phone=? ",
						new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),
						Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()),
						Integer.toString(PersonManager.IPerson.Relation.SINGLE.ordinal()), mActivity.cuid },
						" sort_key   COLLATE LOCALIZED ASC");	
			}else if(_listFilter.ordinal() == ContactsFilter.PHONE_BK.ordinal()){
				// Phone book: info_id and friend_id null or empty, relation neither SINGLE nor
				// MUTUAL; the two empty-string arguments fill the "=?" of those id checks.
				asyncQueryHandler.startQuery(0, true, ContactInfoProvider.CONTENT_URI,ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? "+" OR i_relation_type is NULL or i_relation_type=? )"+"  AND (info_id IS NULL OR info_id =?  )"+"  AND (friend_id IS NULL OR friend_id =?  )"+
						"  AND (i_relation<>? AND i_relation<>? ) AND cur_phone=? ",
						new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()), 
						Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()),"","",
						Integer.toString(PersonManager.IPerson.Relation.SINGLE.ordinal()), Integer.toString(PersonManager.IPerson.Relation.MUTUAL.ordinal()),  mActivity.cuid },
						" sort_key   COLLATE LOCALIZED ASC");
			}
		}
		
		/**
		 * Saves the read state before requerying so that unRead, which reads the stored flag,
		 * reports false once the list redraws.
		 */
		public void newFriendClick() {
			// 点击后修改状态
			CustomerParamHolder.saveNewFridReqRead(mActivity.cuid );
			RequestAddFridHolder.getInstanse().updateReaded(mActivity.cuid);
			hasNewReq = false;
			contactsAsyncQuery();
			hasNewFilter();	
		}			
		
		/**
		 * Marks unread both in memory and in stored params, without requerying.
		 */
		public void newReqAddFridMsgIn() {
			hasNewReq = true;
			CustomerParamHolder.saveNewFridReqUnRead( mActivity.cuid );
		}
		
		/**
		 * True when the stored flag says the request list was not opened, or when a request
		 * arrived this session; e.g. stored clicked plus hasNewReq true still gives true.
		 */
		public boolean unRead(){			
			return !CustomerParamHolder.isNewFridReqClick( mActivity.cuid )  || hasNewReq;
		}
		
		/**
		 * Hook called with the freshly cleared list at the start of each query completion; empty
		 * here.
		 */
		public void showListTopView(List<ContactInfo> contactInfos){			}
		
		
		@Override
		protected void onResume() {
			onOptionRefresh();
		}
		
		/**
		 * 延迟同步本地通讯录后重新查询列表。
		 */
		protected void onOptionRefresh() {			 
			 mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
				      // For the friends filter the local address book is synced before the query,
				      // so the list reflects it.
				      if(_listFilter.isFrids()){
				    	  	ContactLocalSynchronous.getInstance().synchronous(mActivity, false);
				      }
					  contactsAsyncQuery();						
				}
			}, 500L);
		}
		 
		/**
		 * Requires the layout to contain letterList; the Handler binds to the calling thread's
		 * looper, which hides the overlay later.
		 */
		private void initSelectorView() {
			selectorRapidView = (RapidView)  mActivity.findViewById(R.id.letterList);
			selectorRapidView.setOnTouchingLetterChangedListener(new RapidViewListener());
			mHandler = new Handler();
			overlayThread = new OverlayThread();
			initOverlay();
		}
		
		@SuppressLint("InflateParams")
		private void initOverlay() {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			textOverlay = (TextView) inflater.inflate(R.layout.overlay, null);
			textOverlay.setVisibility(View.INVISIBLE);
			// Wrap-content, non-focusable and non-touchable window, so the letter bubble never
			// takes input from the list under it.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			// Adding a view that is already attached to the window manager would fail, hence the
			// flag.
			if(!isAdd){
				windowManager.addView(textOverlay, lp);
				isAdd = true;
			}
		}
		/**
		 * 根据字母下标查询列表
		 */
		public int alphaIndexer(String s) {
			int position = 0;
			for (int i = 0; i < contactInfos.size(); i++) {
				String tag = contactInfos.get(i).getTag();
				if (tag.startsWith(s)) {
					position = i;
					break;
				}
			}
			return position;
		}		
		 
		@Override
		protected void onDestroy() {
			mActivity.unregisterReceiver(listUpdateReceiver);		
			WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(textOverlay);
			reqAddFridMsgReceiver.unregister();
		}

		/**
		 * Request rows are removed from the request store; mutual and single friends get a network
		 * delete plus a local friend delete; recommended rows only lose the local contact; any
		 * other relation deletes nothing, but the list still reloads.
		 */
		public void delete(ContactInfo contactInfo) {
			if(contactInfo.getType().isReqFrid()){//请求添加好友					
				RequestAddFridHolder.getInstanse().delete(contactInfo.getFrid(), mActivity.cuid);
			}else if(contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.MUTUAL.ordinal()){//双放好友	
				UdpNetworkCommUtils.deleteFriendRelation(WeiMiApplication.getSessionId(), contactInfo.getFrid());
				ContactInfoHolder.delete4Friends(contactInfo.getFrid(), mActivity.cuid);
			}else if(contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.SINGLE.ordinal()){//对方单向							
				UdpNetworkCommUtils.deleteFriendRelation(WeiMiApplication.getSessionId(), contactInfo.getFrid());
				ContactInfoHolder.delete4Friends(contactInfo.getFrid(), mActivity.cuid);
			}else if(contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.RECOMEND.ordinal()){//自己不管							
				ContactInfoHolder.delete4Contact(contactInfo.getC_id(), mActivity.cuid);
			}
			contactsAsyncQuery();
		}
		
		@SuppressLint("HandlerLeak")
		class ContactsAsyncQueryHandler extends AsyncQueryHandler {
			public ContactsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}
			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				contactInfos.clear();
				showListTopView(contactInfos);
				Set<String> tags = new HashSet<String>();
				// 去除电话号码重反放(避免通过电话本快速添加)
				Set<String> numbers = FriendsInfoHolder.queryPhoneNumbers(mActivity.cuid);
				Set<String> frids = new HashSet<String>();
				// Every startQuery call passes true as cookie, so this branch runs for each
				// completed query.
				if (Boolean.valueOf(cookie.toString())) {
					if (cursor != null && cursor.moveToFirst()) {
						String lastCatalog = null;
						do {
							boolean canAdd = true;
							ContactInfo info = ContactInfoHolder.cursorContactInfo(cursor);
							// Outside the phone-book filter, a non-friend row whose number already
							// belongs to a friend is skipped, so one person does not appear twice.
							if(_listFilter.ordinal() != ContactsFilter.PHONE_BK.ordinal() ){
								if(!info.isFridUser() && numbers.contains(info.getNumber())){
									canAdd = false;
								}
							}
							// Drops repeats of the same friend id; rows with an empty id always
							// pass. Two rows with id "u1" keep only the first.
							if(canAdd && (!frids.contains(info.getFrid()) || StringUtils.isEmpty(info.getFrid()))){
								String catalog = info.getTag();
								// A header is added whenever the tag differs from the previous
								// accepted row, which relies on the sort grouping tags: tags A, A,
								// B give [A-header, a1, a2, B-header, b1].
								if (!catalog.equals(lastCatalog)){
									lastCatalog = catalog;
									ContactInfo section = new ContactInfo();
									section.setType(PersonManager.IPerson.DataType.SECTION);
									section.setTag(catalog);
									contactInfos.add(section);
								}							
								contactInfos.add(info);
								tags.add(info.getTag());
								frids.add(info.getFrid());
							}
						} while (cursor.moveToNext());
					}
				}
				// The cursor is closed here because the handler owns it after delivery.
				if(cursor != null){
					cursor.close();
				}
				numbers.clear();
				frids.clear();
				mViewHolder.refresh(contactInfos,false);
				// The index shows each distinct tag once, sorted alphabetically.
				ArrayList<String> indexItems = new ArrayList<String>(tags);
				Collections.sort(indexItems);
				selectorRapidView.setIndexItems(indexItems);
				// Ends the loading started in contactsAsyncQuery.
				mActivity.wmBarDisloading();				
			}			
		}
		
		/**
		 * Reloads the list whenever the list-changed action is broadcast.
		 */
		private class ListUpdateReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				contactsAsyncQuery();
			}
		}
		
		
		/**
		 * Shows the touched letter, then restarts the 1 s hide timer by removing any pending hide
		 * first, so the bubble stays up while the finger moves, and scrolls the list to the
		 * matching row.
		 */
		private class RapidViewListener implements com.calrelor.sptas.ui.rapid.RapidView.OnTouchIndexListener{
			@Override
			public void onTouchIndexChanged(String s) {
				textOverlay.setText(s);
				textOverlay.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(overlayThread);
				mHandler.postDelayed(overlayThread, 1000);
				if (alphaIndexer(s) >= 0) {
					int index = alphaIndexer(s);
					// 设置 ListView 选中位置
					mViewHolder.setSelection(index);
				}
			}
		}
		
		/**
		 * Not a thread: a Runnable posted to mHandler that hides the letter bubble.
		 */
		private class OverlayThread implements Runnable {
			@Override
			public void run() {
				textOverlay.setVisibility(View.GONE);
			}
		}
	}	
	
	/**
	 * Adds a search box as the list header: non-empty text filters the adapter in place, while
	 * cleared text reloads the full list from the provider.
	 */
	class ContactsBasicViewHolder extends WMListMaster.WMListViewHolder<ContactInfo> implements V3ContactsBasicAdapterMaster{		
		ContactsBasicLogic basicLogic;
		WeiMiSearchView searchView;
		
		public ContactsBasicViewHolder(WeiMiActivity t) {
			super(t);
		}
		
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, final Bundle savedInstanceState, Object... params) {	
			basicLogic = (ContactsBasicLogic)logic;
			searchView = new WeiMiSearchView(mT);
			searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {
				@Override
				public void afterTextChanged(Editable s) {	
					if (s != null && s.length() > 0) {
						mAdapter.getFilter().filter(s.toString());
					} else {
						basicLogic.contactsAsyncQuery();	
					}					
				}
			});
			super.initUI(logic, new V3ContactsBasicAdapterMaster.V3ContactsBasicAdapter(basicLogic),new WMListListener() {
				
				@Override
				public void onLayoutInflater(ListView pullListView) {
					pullListView.addHeaderView(searchView);
				}
				
				@Override
				public boolean getPullRefreshEnable() {
					return super.getPullRefreshEnable();
				}
				
				@Override
				public void onRefresh() {
					// Ends the pull indicator at once; the network fetch completes separately.
					onRefreshComplete();
					basicLogic.onRefresh();
				}
			});
		}
		
	}

	
	/**
	 * Reacts only to incoming messages whose messageInType is REQ_ADD_FRID: first reloads the
	 * list, then forwards the extras to the screen's listener.
	 */
	static class ReqAddFridMsgReceiver extends BroadcastReceiver {
		private ContactsBasicLogic basicLogic;
		private WeiMiActivity mActivity;
		private V3ContactsBasicListener reqAddFridMsgListener;

		public ReqAddFridMsgReceiver(ContactsBasicLogic t,	V3ContactsBasicListener reqAddFridMsgListener ) {
			basicLogic = t;	
			mActivity = new WeakReference<WeiMiActivity>(basicLogic.getActivity()).get();
			this.reqAddFridMsgListener = reqAddFridMsgListener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					int messageInType = bundle.getInt("messageInType");
					if(messageInType == MsgFromType.REQ_ADD_FRID.index){
						basicLogic.reqAddFridMsgInner();
						reqAddFridMsgListener.reqAddFridMsgIn(bundle);
					}
				}
			}
		}
		
		public void register(){
			mActivity.registerReceiver(this, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
		}
		
		public void unregister(){			
			mActivity.unregisterReceiver(this);
		}
	}

	/**
	 * reqAddFridMsgIn receives the broadcast extras of each friend request; isTarget4Chat defaults
	 * to false and is read through the logic's isTarget4Chat.
	 */
	public static abstract class V3ContactsBasicListener {
		public abstract void reqAddFridMsgIn(Bundle bundle);
		public boolean isTarget4Chat(){
			return false;
		}
	}
	
	/**
	 * Each isX helper compares ordinals, so it is true for exactly one constant.
	 */
	enum ContactsFilter {
		FIRDS, NEW_FRID, PHONE_BK;
		
		public boolean isFrids(){
			return this.ordinal() == FIRDS.ordinal();
		}
		
		public boolean isReqFrid(){
			return this.ordinal() == NEW_FRID.ordinal();
		}

		public boolean isPhoneBk(){
			return this.ordinal() == PHONE_BK.ordinal();
		}			
	}
}
