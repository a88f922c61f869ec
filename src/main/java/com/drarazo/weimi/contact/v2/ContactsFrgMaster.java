/*
 * Drives a fragment contact list. Rows are loaded from ContactInfoProvider through an
 * AsyncQueryHandler, grouped under letter section rows, and fed to both the list adapter and the
 * RapidView letter bar. ContactsFrgLogic owns the query, two broadcast receivers that trigger a
 * new query, and a window overlay that shows the touched letter. ContactsFrgViewHolder adds a
 * search header that filters inside the adapter, or queries again when the text is cleared.
 * ContactsFrgFilter picks the relation the query selects. initUI must run before any query, since
 * it creates the handler, the overlay and the receivers that onDestroy later removes.
 */
package com.drarazo.weimi.contact.v2;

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

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.RequestAddFriend;
import com.drarazo.weimi.contact.V3ContactsBasicMaster;
import com.drarazo.weimi.data.NetworkDataFetchHolder;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.db.ContactLocalSynchronous;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.RequestAddFridHolder;
import com.drarazo.weimi.msg.MsgFromType;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.rapid.RapidView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;

/**
 * 联系人列表的 Fragment 版本：与 V3ContactsBasicMaster 的 Activity 版本做同样的事（查询、接收器、字母条、删除），
 * 只是视图从 Fragment 的根视图中查找。
 */
public interface ContactsFrgMaster extends WMListFrgMaster {

	/**
	 * 初始化时注册两个接收器，onDestroy 时注销；字母条浮层也在 onDestroy 移除。
	 */
	class ContactsFrgLogic extends WMFrgMaster.WMFrgLogic<ContactsFrgViewHolder> {
		/**
		 * Rows of the last completed query, section rows included; alphaIndexer searches this
		 * list, while the adapter receives a copy.
		 */
		private List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
		private ContactsAsyncQueryHandler asyncQueryHandler;
		/**
		 * Chooses the relation the query selects, and whether the friends-only steps run (the
		 * initial query in initUI and the local sync in onResume).
		 */
		private ContactsFrgFilter _listFilter = ContactsFrgFilter.FIRDS;
		/**
		 * Set when an add-friend request arrives while the fragment lives, so unRead is true even
		 * if the stored flag says the requests were seen; newFriendClick clears it.
		 */
		private boolean hasNewReq = false;
		private ListUpdateReceiver listUpdateReceiver = new ListUpdateReceiver();
		private ReqAddFridMsgReceiver reqAddFridMsgReceiver = new ReqAddFridMsgReceiver();
		/**
		 * Host callbacks: supplies isTarget4Chat and receives reqAddFridMsgIn with the message
		 * extras.
		 */
		private V2ContactsFrgListener reqAddFridMsgListener;
		private RapidView selectorRapidView;
		private TextView textOverlay;
		private Handler overlayHandler;
		private OverlayThread overlayThread;
		/**
		 * Tracks whether textOverlay is attached to the WindowManager, so it is added once and
		 * removed only if it was added.
		 */
		private boolean isAdd = false;
		private View rootView;

		public ContactsFrgLogic(WeiMiFragment t, View convertView, ContactsFrgFilter _listFilter, V2ContactsFrgListener _listener) {
			super(t, new ContactsFrgViewHolder(convertView), convertView);
			this.rootView = convertView;
			this._listFilter = _listFilter;
			this.reqAddFridMsgListener = _listener;
		}

		public ContactsFrgFilter getListFilter() {
			return this._listFilter;
		}

		public boolean isTarget4Chat() {
			return reqAddFridMsgListener.isTarget4Chat();
		}

		final void onRefresh() {
			// Pull-to-refresh only starts this network fetch; the method itself does not query the
			// list again.
			NetworkDataFetchHolder.fetchOffInfo(WeiMiApplication.getSessionId(), mActivity.cuid);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			// The handler must exist before any contactsAsyncQuery, which the search box created
			// by the view holder's initUI can trigger.
			asyncQueryHandler = new ContactsAsyncQueryHandler(getContext().getContentResolver());
			mViewHolder.initUI(this, savedInstanceState, params);
			initSelectorView();
			if (_listFilter.isFrids()) {
				// Only the friends list queries on creation, 500 ms later; onResume queries after
				// the same delay for every filter.
				mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
					@Override
					public void delayDo(long delayMillis) {
						contactsAsyncQuery();
					}
				}, 500L);
			}
			// Both receivers stay registered until onDestroy; this pairing must hold, because
			// unregisterReceiver throws IllegalArgumentException for a receiver that was never
			// registered.
			getContext().registerReceiver(listUpdateReceiver, new IntentFilter("com.valnotor.weidh.contacts.list.chanaged_ACTION"));
			getContext().registerReceiver(reqAddFridMsgReceiver, new IntentFilter("com.valnotor.weidh.new.message.in.process"));
		}

		/**
		 * 右上角“+”：添加熟人。
		 */
		public void triggerAdd() {
			getContext().startActivity(new Intent(getContext(), RequestAddFriend.class));
		}

		protected void contactsAsyncQuery() {
			// Loading is shown until onQueryComplete calls wmBarDisloading. The query keeps rows
			// whose relation type is not DELETED, is NULL or is HAS_RELATION, with non-null
			// info_id and friend_id, i_relation equal to the filter's relation ordinal, and
			// cur_phone equal to cuid, sorted by sort_key with the locale's collation.
			mActivity.wmBarLoading();
			// cuid is the last selection argument, matched against cur_phone, so resetUserInfo
			// runs first when it is empty.
			if (StringUtils.isEmpty(mActivity.cuid)) {
				mActivity.resetUserInfo();
			}
			// 与 V3ContactsBasicMaster 同一查询，关系类型由过滤器决定（熟人为 MUTUAL）
			asyncQueryHandler.startQuery(0, true, ContactInfoProvider.CONTENT_URI, ContactInfoHolder.Table.CLOUMNS,
					"(i_relation_type <>? " + " OR i_relation_type is NULL or i_relation_type=? )" + "  AND info_id IS NOT NULL"
							+ "  AND friend_id IS NOT NULL" + "  AND i_relation=?" + "   AND cur_phone=? ",
					new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),
							Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()),
							Integer.toString(_listFilter.relation().ordinal()), mActivity.cuid },
					" sort_key   COLLATE LOCALIZED ASC");
		}

		public void newFriendClick() {
			// Clears both the stored read flag and the in-memory hasNewReq, since unRead stays
			// true while either one says unread.
			CustomerParamHolder.saveNewFridReqRead(mActivity.cuid);
			RequestAddFridHolder.getInstanse().updateReaded(mActivity.cuid);
			hasNewReq = false;
			contactsAsyncQuery();
		}

		public void newReqAddFridMsgIn() {
			hasNewReq = true;
			// Only records the unread state; unlike the receiver, it does not query again.
			CustomerParamHolder.saveNewFridReqUnRead(mActivity.cuid);
		}

		public boolean unRead() {
			// Unread when the stored flag does not show this cuid's requests as clicked, or when a
			// request has arrived since the fragment started or since the last newFriendClick.
			return !CustomerParamHolder.isNewFridReqClick(mActivity.cuid) || hasNewReq;
		}

		/**
		 * 子类在列表头部加入提醒行。
		 */
		public void showListTopView(List<ContactInfo> contactInfos) {
		}

		@Override
		public void onResume() {
			// Every resume queries again after 500 ms; for the friends list,
			// ContactLocalSynchronous.synchronous is called first with false.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				@Override
				public void delayDo(long delayMillis) {
					if (_listFilter.isFrids()) {
						ContactLocalSynchronous.getInstance().synchronous(getContext(), false);
					}
					contactsAsyncQuery();
				}
			}, 500L);
		}

		private void initSelectorView() {
			// Depends on rootView, which the constructor stores before initUI calls this.
			selectorRapidView = (RapidView) rootView.findViewById(R.id.letterList);
			selectorRapidView.setOnTouchingLetterChangedListener(new RapidView.OnTouchIndexListener() {
				@Override
				public void onTouchIndexChanged(String s) {
					// Shows the touched letter and restarts a 1000 ms timer that hides it through
					// OverlayThread; removing the pending callback first makes the overlay vanish
					// one second after the last touch, not the first.
					textOverlay.setText(s);
					textOverlay.setVisibility(View.VISIBLE);
					overlayHandler.removeCallbacks(overlayThread);
					overlayHandler.postDelayed(overlayThread, 1000);
					// Moves the list to the first row whose tag starts with the letter, or to row
					// 0 when none does.
					mViewHolder.setSelection(alphaIndexer(s));
				}
			});
			// A Handler made with no argument binds to the looper of the thread running initUI, so
			// OverlayThread runs on that thread.
			overlayHandler = new Handler();
			overlayThread = new OverlayThread();
			initOverlay();
		}

		@SuppressLint("InflateParams")
		private void initOverlay() {
			textOverlay = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.overlay, null);
			textOverlay.setVisibility(View.INVISIBLE);
			// A non-focusable, non-touchable application window that wraps its content, so the
			// letter floats over the list without taking its input.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			if (!isAdd) {
				windowManager.addView(textOverlay, lp);
				isAdd = true;
			}
		}

		/**
		 * 根据字母下标查询列表
		 */
		public int alphaIndexer(String s) {
			// Scans in list order; each section row is added before the contacts that share its
			// tag, so the first match for a letter is its section row.
			for (int i = 0; i < contactInfos.size(); i++) {
				String tag = contactInfos.get(i).getTag();
				if (tag != null && tag.startsWith(s)) {
					return i;
				}
			}
			// With no match the result is 0, the top of the list, e.g. for a letter that has no
			// contacts.
			return 0;
		}

		@Override
		public void onDestroy() {
			// Mirrors initUI, which registered both receivers.
			getContext().unregisterReceiver(listUpdateReceiver);
			getContext().unregisterReceiver(reqAddFridMsgReceiver);
			// Detaches the overlay from the window manager so it does not stay on screen after the
			// fragment is gone.
			if (isAdd) {
				WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(textOverlay);
				isAdd = false;
			}
		}

		/**
		 * Request rows are deleted only from RequestAddFridHolder. Mutual or single friends are
		 * also sent through UdpNetworkCommUtils.deleteFriendRelation before the local delete.
		 * Recommended contacts are deleted by c_id. Any other relation deletes nothing.
		 */
		public void delete(ContactInfo contactInfo) {
			if (contactInfo.getType().isReqFrid()) {// 请求添加好友
				RequestAddFridHolder.getInstanse().delete(contactInfo.getFrid(), mActivity.cuid);
			} else if (contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.MUTUAL.ordinal()
					|| contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.SINGLE.ordinal()) {
				UdpNetworkCommUtils.deleteFriendRelation(WeiMiApplication.getSessionId(), contactInfo.getFrid());
				ContactInfoHolder.delete4Friends(contactInfo.getFrid(), mActivity.cuid);
			} else if (contactInfo.getRelation().ordinal() == PersonManager.IPerson.Relation.RECOMEND.ordinal()) {
				ContactInfoHolder.delete4Contact(contactInfo.getC_id(), mActivity.cuid);
			}
			// Queries again in every case, even when no branch matched.
			contactsAsyncQuery();
		}

		@SuppressLint("HandlerLeak")
		class ContactsAsyncQueryHandler extends AsyncQueryHandler {
			public ContactsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				// Starts from an empty list and lets a subclass insert rows at the top before the
				// contacts are appended.
				contactInfos.clear();
				showListTopView(contactInfos);
				// tags collects distinct catalog letters for the index bar; frids stops the same
				// friend id being listed twice, while rows with an empty frid are always kept.
				Set<String> tags = new HashSet<String>();
				// 去除电话号码重复的(避免通过电话本快速添加)
				Set<String> numbers = FriendsInfoHolder.queryPhoneNumbers(mActivity.cuid);
				Set<String> frids = new HashSet<String>();
				if (cursor != null && cursor.moveToFirst()) {
					String lastCatalog = null;
					do {
						ContactInfo info = ContactInfoHolder.cursorContactInfo(cursor);
						// continue inside a do-while still evaluates cursor.moveToNext(), so a
						// skipped row still advances the cursor.
						if (!info.isFridUser() && numbers.contains(info.getNumber())) {
							continue;
						}
						if (!frids.contains(info.getFrid()) || StringUtils.isEmpty(info.getFrid())) {
							String catalog = info.getTag();
							// A section row is added whenever the tag differs from the previous
							// kept row's tag; e.g. tags A, A, B give section A, two contacts,
							// section B, one contact.
							if (!catalog.equals(lastCatalog)) {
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
				if (cursor != null) {
					cursor.close();
				}
				// The adapter gets a copy, so the clear at the start of the next query does not
				// empty the list on screen.
				mViewHolder.refresh(new ArrayList<ContactInfo>(contactInfos), false);
				ArrayList<String> indexItems = new ArrayList<String>(tags);
				// Index letters are sorted in plain String order, which can differ from the
				// localized order used for the rows.
				Collections.sort(indexItems);
				selectorRapidView.setIndexItems(indexItems);
				// Ends the loading state that contactsAsyncQuery started.
				mActivity.wmBarDisloading();
			}
		}

		private class ListUpdateReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any list-changed broadcast triggers a new query, whatever its extras.
				contactsAsyncQuery();
			}
		}

		/**
		 * 只处理加好友请求：先标记并重新查询，再交给宿主。
		 */
		private class ReqAddFridMsgReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent == null ? null : intent.getExtras();
				// getInt returns 0 when messageInType is absent, so a message without that extra
				// matches only if REQ_ADD_FRID.index is 0.
				if (bundle != null && bundle.getInt("messageInType") == MsgFromType.REQ_ADD_FRID.index) {
					hasNewReq = true;
					contactsAsyncQuery();
					reqAddFridMsgListener.reqAddFridMsgIn(bundle);
				}
			}
		}

		private class OverlayThread implements Runnable {
			@Override
			public void run() {
				textOverlay.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 列表头部是搜索框：输入时在适配器内过滤，清空时重新查询。
	 */
	class ContactsFrgViewHolder extends WMListFrgMaster.WMListFrgViewHolder<ContactInfo> {
		ContactsFrgLogic frgLogic;
		WeiMiSearchView searchView;

		public ContactsFrgViewHolder(View t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
			frgLogic = (ContactsFrgLogic) logic;
			// The search view is built before super.initUI, because onLayoutInflater below adds it
			// as the list header.
			searchView = new WeiMiSearchView(mT.getContext());
			searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {
				@Override
				public void afterTextChanged(Editable s) {
					// Non-empty text filters the rows already in the adapter without a new query;
					// cleared text queries again to restore the full list.
					if (s != null && s.length() > 0) {
						mAdapter.getFilter().filter(s.toString());
					} else {
						frgLogic.contactsAsyncQuery();
					}
				}
			});
			super.initUI(logic, new ContactsFrgAdapterMaster.V2ContactsFrgAdapter(frgLogic), new WMListListener(true, false) {

				@Override
				public void onLayoutInflater(ListView pullListView) {
					pullListView.addHeaderView(searchView);
				}

				@Override
				public void onRefresh() {
					// The refresh indicator ends at once; the fetch in frgLogic.onRefresh does not
					// wait for it.
					onRefreshComplete();
					frgLogic.onRefresh();
				}
			});
		}
	}

	/**
	 * 宿主处理新的加好友请求；isTarget4Chat 默认 false。
	 */
	abstract class V2ContactsFrgListener extends V3ContactsBasicMaster.V3ContactsBasicListener {
	}

	enum ContactsFrgFilter {
		/**
		 * Each constant carries the relation whose ordinal the query matches against i_relation:
		 * FIRDS selects MUTUAL rows and NEW_FRID selects SINGLE rows.
		 */
		FIRDS(PersonManager.IPerson.Relation.MUTUAL), NEW_FRID(PersonManager.IPerson.Relation.SINGLE);

		private final PersonManager.IPerson.Relation relation;

		ContactsFrgFilter(PersonManager.IPerson.Relation relation) {
			this.relation = relation;
		}

		PersonManager.IPerson.Relation relation() {
			return relation;
		}

		public boolean isFrids() {
			// Comparing ordinals of the same enum is the same as comparing the constants
			// themselves.
			return this.ordinal() == FIRDS.ordinal();
		}

		public boolean isReqFrid() {
			return this.ordinal() == NEW_FRID.ordinal();
		}
	}
}
