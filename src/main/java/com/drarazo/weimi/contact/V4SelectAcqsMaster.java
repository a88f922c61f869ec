/*
 * Runs a contact picker screen that returns a list of chosen people to the screen that opened it.
 * The creator starts it with flags and the already-chosen people in a bundle, and the logic copies
 * those people into a keyed map of checked entries. The logic then runs an asynchronous contact
 * query chosen by the current list filter. It turns the cursor into a sectioned list, with tip
 * rows first and a header row wherever the tag changes. The view holder connects the filter radio
 * group, the search box, the confirm button and the horizontal list of checked people. Confirming
 * sends back the launch bundle, with "selectedInfos" replaced by the checked adapter's data.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WMListMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.ContactInfoProvider;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.widget.HorizontalListView;
import com.drarazo.weimi.widget.WeiMiSearchView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.rapid.RapidView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;

public interface V4SelectAcqsMaster extends WMListMaster {

	/**
	 * Launches the picker screen with request code 770 in both modes, so the caller tells the
	 * result apart by that code alone.
	 */
	public static class V4SelectAcqsCreator extends WeiMiActyCreator {

		public V4SelectAcqsCreator( WeiMiActivity t) {
			super(t,V4SelectAcqs.class);
		}
 
		/**
		 * Starts an ordinary selection with isGroup false. isFilter makes the picker hide people
		 * already in selectedInfos and start with an empty checked list.
		 */
		public void toSelect(List<PersonInfo> selectedInfos,boolean isFilter, boolean isAll ) { 
			final Intent intent = new Intent(mActivity, actyClass);
			final Bundle bundle = new Bundle();
			bundle.putBoolean("isFilter",isFilter);
			bundle.putBoolean("isAll", isAll);
			bundle.putBoolean("isGroup", false);
			bundle.putSerializable("selectedInfos",(Serializable)selectedInfos);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, 770); 

		}
		
		/**
		 * Starts a selection for a group. isGroup true hides the filter radio group and changes
		 * the title. The groupId is carried in the bundle and comes back unchanged in the result.
		 */
		public void toSelect4Group(List<PersonInfo> selectedInfos,String groupId ) { 
			final Intent intent = new Intent(mActivity, actyClass);
			final Bundle bundle = new Bundle();
			bundle.putBoolean("isFilter",false);
			bundle.putBoolean("isGroup", true);
			bundle.putBoolean("isAll", false);
			bundle.putString("groupId", groupId);
			bundle.putSerializable("selectedInfos",(Serializable)selectedInfos);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, 770); 

		}

	}
	
	public static class V4SelectAcqsLogic extends
			WMActyMaster.WMActyLogic<V4SelectAcqsViewHolder> {

		V4SelectAcqsLogic(WeiMiActivity t) {
			super(t, new V4SelectAcqsViewHolder(t));
		}
		
		
		/**
		 * Rows last built from the query, including tip and section rows. The index lookup and
		 * adapter refreshes read this list.
		 */
		List<ContactInfo> contactInfos =new ArrayList<ContactInfo>();
		
		private ContactsAsyncQueryHandler asyncQueryHandler;
		
		/**
		 * Checked people keyed by PersonInfo.getKey(). The linked map keeps insertion order, and a
		 * repeated key overwrites the earlier entry.
		 */
		private LinkedHashMap<String, V4SelectAcqsCheckedAdapterMaster.CheckedInfo> checkedInfos = new LinkedHashMap<String, V4SelectAcqsCheckedAdapterMaster.CheckedInfo>();
		
		private boolean isFilter = false;
		private boolean isGroup = false;
		/**
		 * The launch extras. They are kept because setResult puts the final selection into this
		 * same bundle and returns it.
		 */
		private Bundle bundle = new Bundle();
		
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) { 
			
			
			// params[0] is expected to be the launch Bundle. Any failure to read it, such as a
			// missing element or another type, falls back to an empty bundle, so every flag reads
			// as false.
			try {
				this.bundle = (Bundle) params[0];
			} catch (Exception e) {
				this.bundle = new Bundle();
			}
			this.isFilter = bundle.getBoolean("isFilter", false);
			this.isGroup = bundle.getBoolean("isGroup",false);
		 
			this.asyncQueryHandler = new ContactsAsyncQueryHandler(mActivity.getContentResolver());
			
			// This must run before select_group and checkedAdapter are used below, because the
			// view holder creates them in its own initUI.
			mViewHolder.initUI(this, savedInstanceState, params);
			
			mViewHolder.select_group.setVisibility(isGroup ? View.GONE : View.VISIBLE);
			
			if(isGroup){
				mActivity.getWmActionBar().setTitle("选择熟人");
			}
			
			List <PersonInfo> selectedInfos = (List <PersonInfo>)bundle.getSerializable("selectedInfos");
			for (PersonInfo pInfo: selectedInfos) {
				checkedInfos.put(pInfo.getKey(), new V4SelectAcqsCheckedAdapterMaster.CheckedInfo(-1,  pInfo)); 
			}
			// In filter mode the chips start empty, but checkedInfos still holds the earlier
			// choices, and the query handler uses it to leave those people out of the list.
			if (isFilter) {
				mViewHolder.checkedAdapter
						.refresh(new LinkedHashMap<String, V4SelectAcqsCheckedAdapterMaster.CheckedInfo>());
			} else {
				mViewHolder.checkedAdapter.refresh(checkedInfos);
			}
			
			 
			// Sets selectorRapidView before the query starts, because onQueryComplete writes the
			// index letters into it.
			initSelectorView();
			
			contactsAsyncQuery();
		}
		/**
		 * Chooses which query contactsAsyncQuery runs. The view holder sets it from the tag of the
		 * checked radio button: 0, 1 or 2.
		 */
		int _listFilter = 0;
		
		/**
		 * Shows the loading bar, then starts one of three queries, each keeping only rows for the
		 * current phone (cuid) and sorted by sort_key. A _listFilter outside 0–2 starts no query.
		 */
		final void contactsAsyncQuery() {
			
			mActivity.wmBarLoading();
			
			if(_listFilter == 0){
				// Filter 0 keeps rows that have both info_id and friend_id with a MUTUAL relation.
				// The relation-type test drops DELETED rows but keeps rows where the type is null.
				this.asyncQueryHandler.startQuery(0, true,
						ContactInfoProvider.CONTENT_URI,
						ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? " + " OR i_relation_type is NULL or i_relation_type=? ) " +
								" AND info_id IS NOT NULL " +
								" AND friend_id IS NOT NULL " +
								" AND i_relation=? " +
								"  AND cur_phone=? ", // 当前手机号码
							new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()) , Integer.toString(PersonManager.IPerson.Relation.MUTUAL.ordinal()) , mActivity.cuid }, // 占位符
								" sort_key   COLLATE LOCALIZED ASC" // sort
					);
			}else if(_listFilter ==1){
				// Filter 1 matches filter 0 except that it keeps SINGLE relations instead of
				// MUTUAL ones.
				this.asyncQueryHandler.startQuery(0, true,
						ContactInfoProvider.CONTENT_URI,
						ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? " + " OR i_relation_type is NULL or i_relation_type=? ) " +
								" AND info_id IS NOT NULL " +
								" AND friend_id IS NOT NULL " +
								" AND i_relation=? " +
								"  AND cur_phone=? ", // 当前手机号码
							
							new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex())  , Integer.toString(PersonManager.IPerson.Relation.SINGLE.ordinal()) , mActivity.cuid }, // 占位符
								" sort_key   COLLATE LOCALIZED ASC" // sort
					);
			}else if(_listFilter ==2){
				
				// Filter 2 keeps phone-book entries: info_id and friend_id are each null or equal
				// to the blank bound argument, and the relation is neither SINGLE nor MUTUAL.
				this.asyncQueryHandler.startQuery(0, true,
						ContactInfoProvider.CONTENT_URI,
						ContactInfoHolder.Table.CLOUMNS,
						"(i_relation_type <>? " + " OR i_relation_type is NULL or i_relation_type=? ) " +
								" AND (info_id IS NULL OR info_id =?  ) " +
								" AND (friend_id IS NULL OR friend_id =?  ) " +
								" AND (i_relation<>? AND i_relation<>? )" +
								" AND cur_phone=? ",
						
							new String[] { Integer.toString(PersonManager.IPerson.RelationType.DELETED.getIndex()),
								Integer.toString(PersonManager.IPerson.RelationType.HAS_RELATION.getIndex()) , 
								"", "",
								Integer.toString(PersonManager.IPerson.Relation.SINGLE.ordinal()),
								Integer.toString(PersonManager.IPerson.Relation.MUTUAL.ordinal()),
								mActivity.cuid }, // 占位符
								" sort_key   COLLATE LOCALIZED ASC" // sort
					);
				
			}
		}
		
		private static final int CNTS_ITM = 0;
		private static final int FRIDS_ITM = 1;
		private static final int PHBKS_ITM = 2;
		
	
		@SuppressLint("HandlerLeak")
		private class ContactsAsyncQueryHandler extends AsyncQueryHandler {

			public ContactsAsyncQueryHandler(ContentResolver cr) {
				super(cr);
			}

			/**
			 * Rebuilds contactInfos from scratch each time, so a newer query result fully replaces
			 * the older list.
			 */
			@Override
			protected void onQueryComplete(int token, Object cookie,
					Cursor cursor) {
				contactInfos.clear(); 
				
				// Tip rows are added before any cursor rows, so they always lead the list.
				optionTipsBar(contactInfos);
				
				Set<String> tags = new HashSet<String>();
				// Numbers of existing friends, used below to hide phone-book rows for people who
				// are already friends.
				Set<String> numbers = FriendsInfoHolder
						.queryPhoneNumbers(mActivity.cuid); // 现有的号码
				Set<String> frids =	new HashSet<String>();  // 同一个frid要过滤掉;
			
				if (cursor != null && cursor.moveToFirst()) {
  
					String lastCatalog = null;
					
					do {

						ContactInfo info = ContactInfoHolder
								.cursorContactInfo(cursor);
						// Marks a row as selected when its key is in the checked map, so earlier
						// choices show as ticked.
						info.setSelected(checkedInfos.containsKey(info.getKey()));
 
						
						if(isFilter && info.isSelected()  )  continue; // 过滤掉勾选的
						
						
						{
							boolean canAdd = true;
							
							// 外通道过滤
							if(!info.isFridUser()){
								if(numbers.contains(info.getNumber())){
									canAdd = false;
								} 
								
							}  
							 
							if(!canAdd){
								continue;
							}
							
							// Only the first row for each non-empty frid is kept. Rows with an
							// empty frid are never dropped by this check.
							if(frids.contains(info.getFrid()) && (!StringUtils.isEmpty(info.getFrid()))){
								continue;
							}
							
						} 
						
						// 跟上一次catalog 不同则 添加新的Catalog
						String catalog = info.getTag();
						// lastCatalog starts as null, so the first kept row always gets a header.
						// Example: kept tags A, A, B give [header A, a1, a2, header B, b1].
						// Skipped rows do not change lastCatalog.
						if (!catalog.equals(lastCatalog)) {

							lastCatalog = catalog;
							ContactInfo thisInfo = new ContactInfo();
							thisInfo.setType(PersonManager.IPerson.DataType.SECTION);
							thisInfo.setTag(catalog);
							contactInfos.add(thisInfo);
						}
						

						contactInfos.add(info);
						
						tags.add(info.getTag());
						
						
						frids.add(info.getFrid());
					} while (cursor.moveToNext());
					
				}
				
				if(cursor!= null)cursor.close();

 
				numbers.clear();

				frids.clear();
				
				mViewHolder.selectAdapter.refreshInfos(contactInfos ,false);
				
				// The index letters are the distinct tags of kept rows, sorted. Header and tip
				// rows do not add tags.
				ArrayList<String> indexItems = new ArrayList<String>(tags);
				Collections.sort(indexItems);
				mViewHolder.selectorRapidView.setIndexItems(indexItems); //快速联系人索引
				
				mActivity.wmBarDisloading();
				 
				
			}
		}
		
		/**
		 * Adds up to three tip rows in this order. The first is the phone-book tip, added on
		 * filter 2 until it has been clicked. The second is the recent-persons row, added when not
		 * picking for a group. The third is the upload-phone-book tip, added on filter 2 when
		 * automatic phone-number upload is off.
		 */
		private void optionTipsBar(List<ContactInfo> contactInfos){
 
		   if( (_listFilter == 2) && ! CustomerParamHolder.isPhoneBkTipClick(mActivity.cuid)){
				
				ContactInfo tipInfo = new ContactInfo();
				tipInfo.setFrid(PersonManager.TipId.PHONE_BK_SELECT_TIP.name);
		 
				tipInfo.setType(PersonManager.IPerson.DataType.ALERT);
				tipInfo.setNoteName("通讯录中熟人将会采用短信进行邀请，其注册后即可参与");
				tipInfo.setTag("#");
				tipInfo.setAvatarRes(R.drawable.v2_tip_item);
				tipInfo.setCuid(mActivity.cuid);
				contactInfos.add(tipInfo);
			} 
		   
			 boolean isAutoPhoneNumber = CustomerParamHolder.isAutoPhoneNumbers(mActivity.cuid);
			 // needAdd is 1 only when automatic phone numbers are off. It gates the upload tip
			 // below.
			 int needAdd =isAutoPhoneNumber ? 0 :1; 
			 
			if(!isGroup){
				 ContactInfo recentyPersons = new ContactInfo();
				 recentyPersons.setFrid(PersonManager.TipId.RECENTY_PERSONS.name);
				 
		    	 recentyPersons.setType(PersonManager.IPerson.DataType.ALERT);
		    	 recentyPersons.setNoteName("最近联系人");
		    	 recentyPersons.setTag("");
		    	 recentyPersons.setAvatarRes(R.drawable.v2_contact_newadd);
		    	 recentyPersons.setCuid(mActivity.cuid);
		    	 contactInfos.add(recentyPersons); 
			}
		
			 // 添加 未上传通讯录的提示
			 if((needAdd != 0) && _listFilter == 2){
				    ContactInfo upbkInfo = new ContactInfo();
			    	upbkInfo.setFrid(PersonManager.TipId.NON_UPLOAD_PHONEBK_BAR.name);
			    	
			    	upbkInfo.setType(PersonManager.IPerson.DataType.ALERT);
			    	upbkInfo.setNoteName(mActivity.getString(R.string.not_load_phone_book_tip));
			    	upbkInfo.setTag(mActivity.getString(R.string.prompt_to_identification));
			    	upbkInfo.setAvatarRes(R.drawable.v2_contact_nobook);
			    	upbkInfo.setCuid(mActivity.cuid); 
			    	contactInfos.add(upbkInfo); 
			 }

			 
		}
		
		TextView overlay;
		
		Handler mHandler;
		
		Runnable overlayThread;
		/**
		 * Sets up the letter index bar and a floating text overlay that shows the touched letter.
		 */
		@SuppressLint("InflateParams") private void initSelectorView(){
			mViewHolder.selectorRapidView = (RapidView)mActivity.findViewById(R.id.letterList);
			mViewHolder.selectorRapidView.setOnTouchingLetterChangedListener(
       		    new RapidView.OnTouchIndexListener(){
           			@Override
           			public void onTouchIndexChanged(String s) {
           				// Each touch shows the letter and restarts a one-second timer. Removing
           				// the pending callback first means the overlay hides one second after the
           				// last touch, not the first.
           				overlay.setText(s);
           				overlay.setVisibility(View.VISIBLE);
           				mHandler.removeCallbacks(overlayThread);
           				mHandler.postDelayed(overlayThread, 1000);
           				
           				// Scrolls only when the lookup returns a value above zero. A miss returns
           				// 0, so it does not scroll.
           				if(alphaIndexer(s) > 0){
           					int index = alphaIndexer(s); 
           					 mViewHolder.setSelection(index);
           				
           				}
           			}
           			
           			/**
           			 * 返回第一个标签以 s 开头的条目位置，没有则为 0
           			 * @param s
           			 * @return
           			 */
           			private int alphaIndexer(String s){ 
           				int position = 0; 
           				// Checks rows from the top, header and tip rows included. For example,
           				// with rows [tip, header A, a1], touching "A" returns 1.
           				for (int i = 0; i < contactInfos.size(); i++) {
           					if (contactInfos.get(i).getTag().startsWith(s)) {
           						position = i;
           						break;
           					} 
           				}
           				return position;
           			} 
           	});
		
			
			// mHandler, overlayThread and overlay are used by the listener above and are assigned
			// here, later in this same method.
			mHandler = new Handler();
       		overlayThread = new Runnable() {
       			@Override
       			public void run() {
       				overlay.setVisibility(View.GONE);
       			}
       		};
       		
       		overlay = (TextView)LayoutInflater.from(mActivity).inflate(R.layout.overlay, null);
			overlay.setVisibility(View.INVISIBLE);
			// The overlay is added to the window only once. The flags keep it from taking focus or
			// touches, so the list beneath still gets them.
			if(!overlayAdded){  
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
	
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
				
				WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				windowManager.addView(overlay, lp);
				overlayAdded = true;
			}
		}
		/**
		 * Records whether the overlay was added to the window manager, so onDestroy removes it
		 * only in that case.
		 */
		private boolean overlayAdded = false;
	
		@Override
		protected void onDestroy() {
			// Removes the window-level overlay when the screen is destroyed. It was added straight
			// to the window manager, not to the activity's layout.
			if(overlayAdded){
				WindowManager windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(overlay);
			}
		}




		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);

			// Only a RESULT_OK with RecentlyGo's request code is handled. Its "invits" are turned into
			// ContactInfo rows and marked as checked.
			if(requestCode == RecentlyMaster.RecentlyGo.REQ_CODE  && resultCode == Activity.RESULT_OK ){
				
				List<PersonInfo> invits  = (List<PersonInfo>) data.getExtras().getSerializable("invits");
				List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
				for(PersonInfo info : invits){
					contactInfos.add(ContactInfo.creator(info)); 
				}
				
				// Passes the converted invitees to the list adapter's checkedRefreshed, which
				// receives them as checked rows.
				mViewHolder.selectAdapter.checkedRefreshed(contactInfos);
				return;
			}

		}

	}
	
	public static class V4SelectAcqsViewHolder 
			extends WMListMaster.WMListViewHolder<ContactInfo> 
			implements V4SelectAcqsAdapterMaster , V4SelectAcqsCheckedAdapterMaster{

		public V4SelectAcqsViewHolder(WeiMiActivity t) {
			super(t);
		}

		
		V4SelectAcqsLogic selectAcqsLogic;
		
		/**
		 * Holds the checked people shown as chips. Its data is what setResult returns.
		 */
		private V4SelectAcqsCheckedAdapter checkedAdapter;
		
		private HorizontalListView chckedListView;
		
		private WeiMiSearchView searchView;
		V4SelectAdapter selectAdapter;
		Button make_sure_btn;
		
		private RapidView selectorRapidView;
		
		@Override
		public void onClick(View v) { 
			// Only the confirm button is handled here.
			if (v.getId() == this.make_sure_btn.getId()) {
				setResult();
			}
		}
		
		private void setResult() {
			final Intent data = new Intent();
			// Reuses the launch bundle, so flags such as isFilter, isGroup and groupId go back to
			// the caller with the new selection.
			final Bundle bundle = selectAcqsLogic.bundle;
			bundle.putSerializable("selectedInfos", (Serializable) checkedAdapter.getData());

			data.putExtras(bundle);
			mT.setResult(Activity.RESULT_OK, data);
			mT.finish();
		}
		
		private RadioGroup select_group;
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {
			this.selectAcqsLogic =(V4SelectAcqsLogic)logic;
			
			select_group = (RadioGroup)mT.findViewById(R.id.select_group);
			select_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					
					// The checked radio button's tag must hold an integer string. It becomes
					// _listFilter before the query is rerun.
					selectAcqsLogic._listFilter = Integer.valueOf(
							group.findViewById(checkedId).getTag().toString())
						.intValue();
					
					selectAcqsLogic.contactsAsyncQuery();
				}
				
			});
		 
			make_sure_btn = (Button) mT.findViewById(R.id.make_sure_btn);
			make_sure_btn.setOnClickListener(this);
			
			searchView = new WeiMiSearchView(mT);
			searchView.setSearchListener(new WeiMiSearchView.WeiMiSearchListener() {
				@Override
				public void afterTextChanged(Editable s) { //关键字为空时 重新查询
					// A non-empty keyword filters the adapter's current rows. Clearing the text
					// reruns the query to restore the full list.
					if (s != null && s.length() > 0) {
						selectAdapter.getFilter().filter(s.toString());
					} else {
						selectAcqsLogic.contactsAsyncQuery();
					}
				}
			});
		  
			checkedAdapter = new V4SelectAcqsCheckedAdapter(
					mT, new V4CheckedAdapterListener() {
						
						@Override
						public void onRefreshed(int count) {
							// The button shows the checked count and is enabled only while at
							// least one person is checked.
							make_sure_btn.setText(" 确定("+count+") ");
							if(count <=0){
								make_sure_btn.setEnabled(false);
							}else{
								make_sure_btn.setEnabled(true);
							} 
						}
						
						@Override
						public void onDelete(String key, PersonInfo personInfo) { 
							   // Sets the data version of one randomly chosen row to its 1-based
							   // position, then refreshes the list from the logic's rows. Example:
							   // with 5 rows and index 2 chosen, that row's version becomes "3".
							   List<ContactInfo> infos = selectAdapter.getDatas();
							   if (!infos.isEmpty()) {
								   int index = random.nextInt(infos.size());
								   infos.get(index).setDataVersion((index+1)+"");
							   }
							   selectAdapter.refreshInfos(selectAcqsLogic.contactInfos, false);
						}
					},(mT.cuid));
			
			
			selectAdapter = new V4SelectAdapter(mT, checkedAdapter,(mT.cuid));
			

			 
			// The base list holder is initialized only after selectAdapter exists, because the
			// adapter is passed to it here.
			super.initUI(logic , selectAdapter,new WMListListener(){});
			
			 
			 
			chckedListView = (HorizontalListView)mT.findViewById(R.id.selected_listView);
			chckedListView.setAdapter(checkedAdapter);
			 
		}

		   /**
		    * Used only by onDelete to pick a row.
		    */
		   Random random = new Random();

 
	}

 

}
