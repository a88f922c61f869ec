/*
 * Drives a screen for picking one phone number from the current user's contacts. initUI sets up,
 * in order, the search box, the query handler, the list with its adapter, and the letter index
 * with its overlay, then starts an asynchronous provider query. That order matters because
 * onQueryComplete uses both the adapter and the RapidView. The results are grouped under inserted
 * section rows and pushed into the adapter. Typing filters the list, touching a letter scrolls to
 * that letter's first row, and tapping a contact returns its number.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.rapid.RapidView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;

public interface V2SelectPhoneMaster extends WMListMaster {

	class ContactsListViewHolder 
			extends WMListViewHolder<ContactInfo> implements V2SelectPhoneAdapterMaster {

		 WeiMiSearchView mSearchView;
		 RapidView mRapidView;
		 TextView mOverlay;
		 
		public ContactsListViewHolder(WeiMiActivity t) {
			super(t);
		}
		
		@Override
		public void initUI(BuMaster.BuLogic<?, ?>  logic, Bundle savedInstanceState,
				Object... args) {
			// On selection, the number is passed through PhoneHolder.getPhone and handed to
			// StartHelper.setResultOK under the key "number".
			super.initUI(logic,new V2SelectPhoneAdapter(new V2SelectPhoneListener() {
				
				@Override
				public void onSelected(ContactInfo contactInfo) {
					Bundle data = new Bundle();
					data.putString("number", PhoneHolder.getPhone(contactInfo.getNumber()));
					StartHelper.setResultOK(mT, data);
				}
				
				@Override
				public Context getContext() {
					return mT;
				}
			}), new WMListListener() {
			});

		}
		
		final void resetOriginalLists() {
			((V2SelectPhoneAdapter) mAdapter).resetOriginalLists();	
		}
	}
	
	class V2SelectPhoneLogic extends WMActyMaster.WMActyLogic<ContactsListViewHolder> {
		
		/**
		 * The same list is cleared and refilled on each completed query and given to the adapter;
		 * alphaIndexer searches this full query result.
		 */
		private List<ContactInfo> contactInfos=new ArrayList<ContactInfo>();
		private ContactsAsyncQueryHandler asyncQueryHandler;
		private OverlayThread overlayThread;
		private Handler handler;
		 private WindowManager windowManager ;

		public V2SelectPhoneLogic(WeiMiActivity t) {
			super(t, new ContactsListViewHolder(t));
			windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... args) {
			
			mViewHolder.mSearchView = new WeiMiSearchView(mActivity);
			mViewHolder.mSearchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener(){
				@Override
				public void afterTextChanged(Editable s) {
					// Empty text restores every original row through resetOriginalLists instead of
					// running the filter.
					if (null != s && s.length() > 0) {
						mViewHolder.getFilter().filter(s.toString());
					} else {
						mViewHolder.resetOriginalLists();
					}
				}
			});	
			asyncQueryHandler = new ContactsAsyncQueryHandler(mActivity.getContentResolver());
			
			initLaucherListView();
			
			initSelectorView();
			
			contactsAsyncQuery();
			
		}
		
		
		private void initLaucherListView(){
			mViewHolder.initUI(this, null);
		}
		
		private void contactsAsyncQuery() {
			mActivity.wmBarLoading();
			if (StringUtils.isEmpty(mActivity.cuid)) {
				mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
				mActivity.cuid = mActivity.currentUserInfo.getId();
			}
			filterContactsAsyncQuery();
		}
		
		private void filterContactsAsyncQuery() {
			mActivity.wmBarLoading();
			if (StringUtils.isEmpty(mActivity.cuid)) {
				mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
				mActivity.cuid = mActivity.currentUserInfo.getId();
			}
			// Token 0 with cookie true, which onQueryComplete requires before reading the cursor.
			// The selection admits rows for cur_phone equal to cuid with a non-null u_id, whose
			// i_relation_type is NULL, differs from the DELETED index, or equals the HAS_RELATION
			// index.
			asyncQueryHandler.startQuery(0, true, ContactInfoProvider.CONTENT_URI,
					ContactInfoHolder.Table.CLOUMNS,
					"(i_relation_type <>?  or i_relation_type is NULL or i_relation_type=? ) and u_id is NOT NULL and cur_phone=? ",
					new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),
						Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()),
						mActivity.cuid},
					" sort_key  COLLATE LOCALIZED ASC"); // 按首字母排序
		}
		
		private void initSelectorView(){
			mViewHolder.mRapidView = (RapidView) mActivity.findViewById(R.id.letterList);
			mViewHolder.mRapidView.setOnTouchingLetterChangedListener(new RapidViewListener());
			handler = new Handler();
			overlayThread = new OverlayThread();
			initOverlay();
		}
		
		@SuppressLint("InflateParams")
		private void initOverlay() {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			mViewHolder.mOverlay = (TextView) inflater.inflate(R.layout.overlay, null);
			mViewHolder.mOverlay.setVisibility(View.INVISIBLE);
			// A separate application window that is neither focusable nor touchable, so touches
			// pass through to the list beneath.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(mViewHolder.mOverlay, lp);
		}
		
		/**
		 * Returns the index of the first row whose tag starts with s, or 0 when none does; each
		 * header row precedes its contacts with the same tag, so a match lands on the header.
		 */
		private int alphaIndexer(String s) {
			int position = 0;
			for (int i = 0; i < contactInfos.size(); i++) {
				if (contactInfos.get(i).getTag().startsWith(s)) {
					position = i;
					break;
				}
			}
			return position;
		}
		
		@Override
		protected void onDestroy() {
			// Removes the window added in initOverlay; a view added through WindowManager stays
			// attached until removed.
			windowManager.removeView(mViewHolder.mOverlay);
		}
		@SuppressLint("HandlerLeak")
		class ContactsAsyncQueryHandler extends AsyncQueryHandler {

			public ContactsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			@Override
			protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
				contactInfos.clear();
				Set<String> tags = new HashSet<String>();
				Set<String> numbers = new HashSet<String>();
				// A continue inside this do-while still evaluates cursor.moveToNext(), so a
				// skipped row still advances the cursor.
				if (Boolean.valueOf(cookie.toString()) && cursor != null	&& cursor.moveToFirst()) {
					String lastCatalog=null;
					do {
						ContactInfo info = ContactInfoHolder.cursorContactInfo(cursor);
						// Only the first row for a number is kept; later rows with the same number
						// are dropped.
						if (numbers.contains(info.getNumber())) continue;
						String catalog = info.getTag();
						
						// A header is inserted whenever the tag differs from the last kept row's
						// tag, so tags A,A,B become header A, A, A, header B, B; catalog must be
						// non-null here.
						if(!catalog.equals(lastCatalog)){
							 lastCatalog = catalog;
							ContactInfo contactInfo=new ContactInfo();
							contactInfo.setType(PersonManager.IPerson.DataType.SECTION);
							contactInfo.setTag(catalog);
							contactInfos.add(contactInfo);
						}
						
						contactInfos.add(info);
						numbers.add(info.getNumber());
						tags.add(info.getTag());
					} while (cursor.moveToNext());
				}
				
				if (cursor != null) {
					cursor.close();
				}
				
				numbers.clear();
				mViewHolder.refresh(contactInfos);
				
				// The RapidView gets the distinct tags sorted in natural String order.
				ArrayList<String> indexItems = new ArrayList<String>(tags);
				Collections.sort(indexItems);
				
				mViewHolder.mRapidView.setIndexItems(indexItems);
				mActivity.wmBarDisloading();
			}
		}
		
		private class RapidViewListener implements RapidView.OnTouchIndexListener {
			
			@Override
			public void onTouchIndexChanged(String s) {
				mViewHolder.mOverlay.setText(s);
				mViewHolder.mOverlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the one-second timer, so the overlay
				// stays until a second after the last letter change.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1000);
				if (alphaIndexer(s)>=0) {
					int position = alphaIndexer(s);
					mViewHolder.setSelection(position);
				}
			}
		}
		/**
		 * A Runnable posted to handler, not a separate thread.
		 */
		private class OverlayThread implements Runnable {

			@Override
			public void run() {
				mViewHolder.mOverlay.setVisibility(View.GONE);
			}

		}


	}
}
