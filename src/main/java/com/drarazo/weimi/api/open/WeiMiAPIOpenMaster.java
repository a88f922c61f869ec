/*
 * Runs a screen where the user picks one contact to send a message to. initUI reads the passed
 * message extras and builds the search header, the query handler, the list and the letter bar.
 * Each resume queries ContactInfoProvider, and onQueryComplete turns the cursor into contact rows
 * with header rows, which go to the adapter and to the letter bar. Picking a row starts
 * SendSessionMsg, and a successful result offers to continue or to finish. Touching a letter shows
 * a floating overlay and scrolls the list to the first row with that tag.
 */
package com.drarazo.weimi.api.open;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.widget.WeiMiAlertDailog;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.rapid.RapidView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.list.PullListView;

public interface WeiMiAPIOpenMaster {
 

	public static interface V2SelectContactsAloneListenser{
		public void onSelected(ContactInfo contactInfo);
	}
	
	public static class V2SelectContactsAloneViewHolder {
		WeiMiSearchView searchView;
	}
	
	public static class V2SelectContactsAloneLogic extends UILogic<WeiMiActivity, V2SelectContactsAloneViewHolder> implements
			IUI ,WeiMiAPIOpenAdapterMaster{
		private PullListView contactsListView;

		private RapidView selectorRapidView;
		private TextView overlay; // 对话框首字母textview
		private OverlayThread overlayThread; // 显示首字母对话框
		
		private ContactsAsyncQueryHandler asyncQueryHandler; // 异步查询数据库类对

		/**
		 * Holds the extras passed as initUI's first parameter; they are copied into every
		 * SendSessionMsg request.
		 */
		private Bundle messageBundle = new Bundle();
		
		WeiMiAPIOpenAdapterMaster.V2SelectContactsAloneAdapter contactsAdapter;

		/**
		 * Filled by onQueryComplete and copied by the adapter; alphaIndexer scans this list, not
		 * the adapter's filtered rows.
		 */
		private List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();

		V2SelectContactsAloneLogic(WeiMiActivity activity) {
			super(activity, new V2SelectContactsAloneViewHolder());
		}

		public Context getContext(){
			return mActivity;
		}
		
		@Override
		public void onClick(View v) {
			
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			try {
				// Any failure reading params[0], such as no parameters or a value that is not a
				// Bundle, falls back to an empty bundle.
				messageBundle = (Bundle) params[0];
			} catch (Exception e) {
				messageBundle = new Bundle();
			}
			
			mViewHolder.searchView = (WeiMiSearchView) mActivity
					.findViewById(R.id.search_view);
			mViewHolder.searchView = new WeiMiSearchView(mActivity);
			// Non-empty text filters the adapter's rows in memory, while cleared text runs the
			// database query again.
			mViewHolder.searchView
					.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {
						@Override
						public void afterTextChanged(Editable s) {
							if (s != null && s.length() > 0) {
								contactsAdapter.getFilter().filter(s.toString());
							} else {
								contactsAsyncQuery();
							}
						}
					});

			asyncQueryHandler = new ContactsAsyncQueryHandler(mActivity.getContentResolver());
			
			// The search view must exist before initLaucherListView adds it as a header, and the
			// adapter created there must exist before any query result arrives.
			initLaucherListView();

			initSelectorView();
		}
		
		@Override
		protected void onResume() {
			contactsAsyncQuery();
		}
		
		private void initLaucherListView() {
			contactsListView = (PullListView) mActivity
					.findViewById(R.id.common_listView);
			
			contactsListView.setPullLoadEnable(false);
			contactsListView.setPullRefreshEnable(false);
			
			// This header shifts list positions, so RapidViewListener adds getHeaderViewsCount
			// before it scrolls.
			contactsListView.addHeaderView(mViewHolder.searchView);
			
			contactsAdapter = new V2SelectContactsAloneAdapter(this, contactInfos);
			contactsListView.setAdapter(contactsAdapter);
		}
		
		protected void sendMessageTo(ContactInfo contactInfo) {
			// The extras hold the chosen contact under "friendsInfo" plus every entry of
			// messageBundle. putAll runs last, so a messageBundle key with the same name replaces
			// it. Request code 244 is matched in onActivityResult.
			Intent data = new Intent(mActivity, SendSessionMsg.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("friendsInfo", contactInfo.friendsCreator());
			bundle.putAll(messageBundle);
			data.putExtras(bundle);
			mActivity.startActivityForResult(data, 244);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if(requestCode==244 && resultCode == Activity.RESULT_OK){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							builerRstAlert();
						}
					});
			}
		}
		// 是否继续分享给其他熟人
		final void builerRstAlert() {
			WeiMiAlertDailog.builder(
					mActivity,
					"提示",
					"发送成功，是否继续分享给其他熟人？",
					new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

						// Confirm only closes the dialog so another contact can be picked, while
						// cancel also finishes the activity.
						@Override
						public void onConfirm(Context context,
								DialogInterface dialog) {
							dialog.dismiss();
						}

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							mActivity.finish();
						}

						@Override
						public String getConfirmTxt() {
							return mActivity.getString(R.string.prompt_go_on);
						}

					}).show();
		}
		
		// 查询手机联系人
		@SuppressLint("HandlerLeak")
		private class ContactsAsyncQueryHandler extends AsyncQueryHandler {
			public ContactsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				// Rebuilds the list from scratch. A contact without a frid is skipped when its
				// number is already among the current user's friend numbers. A repeated frid is
				// skipped unless it is empty, so contacts without a frid are never merged.
				contactInfos.clear();
				Set<String> tags = new HashSet<String>();
				Set<String> numbers = FriendsInfoHolder
						.queryPhoneNumbers(mActivity.cuid);
				Set<String> frids = new HashSet<String>();
				if (cursor != null && cursor.moveToFirst()) {
					String lastCatalog = null;
					do {
						ContactInfo info = ContactInfoHolder
								.cursorContactInfo(cursor);
						boolean canAdd = true;
						if (!info.isFridUser()
								&& numbers.contains(info.getNumber())) {
							canAdd = false;
						}

						if (canAdd
								&& (!frids.contains(info.getFrid()) || StringUtils
										.isEmpty(info.getFrid()))) {
							// Inserts a header row whenever the tag differs from the last added
							// row, so grouping depends on the sort keeping equal tags together. A
							// null tag would throw here.
							String catalog = info.getTag();
							if (!catalog.equals(lastCatalog)) {
								lastCatalog = catalog;
								ContactInfo contactInfo = new ContactInfo();
								contactInfo
										.setType(PersonManager.IPerson.DataType.SECTION);
								contactInfo.setTag(catalog);
								contactInfos.add(contactInfo);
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
				numbers.clear();
				frids.clear();
				// isFilter false makes this list the adapter's unfiltered copy for later searches,
				// and the letter bar gets each distinct tag once, sorted.
				contactsAdapter.setContactInfos(contactInfos,false);
				ArrayList<String> indexItems = new ArrayList<String>(tags);
				Collections.sort(indexItems);
				selectorRapidView.setIndexItems(indexItems);
				mActivity.wmBarDisloading();
			}
		}
		
		// 查询手机联系人
		final void contactsAsyncQuery() {
			mActivity.wmBarLoading();
			// Keeps the current user's rows (cur_phone) that have a mutual relation and a relation
			// type that is not DELETED, is null, or equals HAS_RELATION. Rows are ordered by
			// sort_key with localized collation.
			asyncQueryHandler
					.startQuery(
							0,
							null,
							ContactInfoProvider.CONTENT_URI,
							ContactInfoHolder.Table.CLOUMNS,
							"(i_relation_type <>?  or i_relation_type is NULL or i_relation_type=? ) and i_relation =? and cur_phone=? ",
							new String[] {
									Integer.toString(PersonManager.IPerson.RelationType.DELETED
											.getIndex()),
									Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION
											.getIndex()),
									Integer.toString(PersonManager.IPerson.Relation.MUTUAL
											.ordinal()), mActivity.cuid },
							" sort_key   COLLATE LOCALIZED ASC");
		}

		// 初始化A-Z选择view的方法
		private void initSelectorView() {
			selectorRapidView = (RapidView) mActivity
					.findViewById(R.id.letterList);
			// 给rapidview设置监听
			selectorRapidView
					.setOnTouchingLetterChangedListener(new RapidViewListener());
			// 拖下来的联系人首拼
			overlayThread = new OverlayThread();

			initOverlay();
		}

		// 浮动窗口的大写字母
		@SuppressLint("InflateParams")
		private void initOverlay() {
			// The overlay is its own application window that can't take focus or touches, so input
			// reaches the screen below; it must be removed in onDestroy.
			overlay = (TextView) LayoutInflater.from(mActivity).inflate(
					R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			WindowManager windowManager = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		}

		// 触屏监听
		private class RapidViewListener implements
				RapidView.OnTouchIndexListener {
			@Override
			public void onTouchIndexChanged(String indexLetter) {
				// Each touch shows the letter and restarts the one-second hide timer, dropping any
				// pending hide first so the overlay stays up while the finger moves.
				overlay.setText(indexLetter);
				overlay.setVisibility(View.VISIBLE);
				mHandler.removeCallbacks(overlayThread);
				mHandler.postDelayed(overlayThread, 1000);
				// A result of 0, whether there is no match or the match is in the first row,
				// leaves the list where it is.
				if (alphaIndexer(indexLetter) > 0) {
					int index = alphaIndexer(indexLetter);
					contactsListView.setSelection(index + contactsListView.getHeaderViewsCount());
				}
			}
		}

		// 设置overlay不可见
		private class OverlayThread implements Runnable {
			@Override
			public void run() {
				overlay.setVisibility(View.GONE);
			}

		}

		// 搜索某首字母开头的联系人 即选中字母
		public int alphaIndexer(String indexLetter) {
			// Returns the index of the first row whose tag starts with indexLetter, or 0 if none
			// does. Example: the rows [header A, Ann, header B, Bob] with "B" give 2.
			int position = 0;
			for (int i = 0; i < contactInfos.size(); i++) {
				if (contactInfos.get(i).getTag().startsWith(indexLetter)) {
					position = i;
					break;
				}
			}
			return position;
		}
		 
		@Override
		protected void onDestroy() {
			 
			WindowManager windowManager = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.removeView(overlay);
		}
	}
	

}
