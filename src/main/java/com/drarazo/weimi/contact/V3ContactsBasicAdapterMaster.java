/*
 * Backs a sectioned contact list with an adapter that turns ContactInfo rows into four kinds of
 * list items: contacts, section headers, tip bars and pending friend requests. refresh(contacts,
 * isFilter) stores the data through the WMAdapter base, then rebuilds the section names and
 * per-section counts that feed a BuSectionIndexer for fast scrolling. An unfiltered refresh also
 * snapshots the list into filterContacts, which DoFilter searches on its worker thread and
 * publishes back through refresh with isFilter true. Row clicks go through V3ContactsOptionLogic,
 * and the relation label sends friend requests, invites or acceptances depending on the list
 * filter of the shared ContactsBasicLogic.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.PersonManager.IPerson;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendReqHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.InviteUserAppHolder;
import com.drarazo.weimi.setting.PhoneBookMatchRelation;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

public interface V3ContactsBasicAdapterMaster {
	/**
	 * Interface fields are implicitly public static final; these values are what getItemViewType
	 * returns.
	 */
	static int ITEM_TYPE_CONTACTS = 0;
	static int ITEM_TYPE_SECTION = 1;
	static int ITEM_TYPE_TIP = 2;
	static int ITEM_TYPE_REQ_FRID = 3;
	/**
	 * Number of distinct row types (0 to 3). getViewTypeCount returns it so the list recycles a
	 * view only into a row of the same type, which keeps the holder casts in getView valid.
	 */
	static int ITEM_TYPE_VIEW_COUNT = 4;
	
	
	public static class V3ContactsBasicAdapter extends WMAdapter<ContactInfo> implements SectionIndexer, Filterable  {
		/**
		 * Number of distinct tag runs in datas; fillSections sizes mSections and mCounts from it,
		 * so it must be computed first.
		 */
		private int mSectionCounts = 0;
		private SectionIndexer mIndexer;
		private String[] mSections;
		private int[] mCounts;
		/**
		 * The holder fields are overwritten on every getView call and only point at the row
		 * currently being bound.
		 */
		private ContactViewHolder mViewHolder = null;
		private ContactViewHolder reqViewHolder = null;
		private SectionViewHolder sectionViewHolder = null;
		TipViewHolder tipViewHolder = null;
		/**
		 * Full unfiltered snapshot that DoFilter searches; it is read and written only while
		 * holding mLock.
		 */
		private ArrayList<ContactInfo> filterContacts = new ArrayList<ContactInfo>();
		private final Object mLock = new Object();
		WeiMiActivity mActivity;
		V3ContactsBasicMaster.ContactsBasicLogic _basicLogic;
		private String session = WeiMiApplication.getSessionId();
		String cuid = "";
		private boolean isTarget4Chat = false;
		/**
		 * Keys of pending requests: friend ids in request-friend mode and phone numbers in
		 * phone-book mode, matching how getView checks them.
		 */
		private Set<String> reqFridLHids = new HashSet<String>();
		private ContactDisplayNameHolder displayNameHolder;

		public V3ContactsBasicAdapter(V3ContactsBasicMaster.ContactsBasicLogic _Logic) {
			// The list starts empty, so the updateTotalCount call below builds empty section
			// arrays and a non-null indexer.
			super(new ArrayList<ContactInfo>()); 
			this._basicLogic = _Logic;
			isTarget4Chat  = _basicLogic.isTarget4Chat();
			this.mActivity = _basicLogic.getActivity();
			this.cuid =  WeiMiApplication.getCurrentUserInfo().getId();
			updateTotalCount();
			displayNameHolder = new ContactDisplayNameHolder(3, this.cuid);
			// The pending set is loaded here only for the request-friend filter; refresh(List)
			// also reloads it for the phone-book filter.
			if(_Logic.getListFilter().isReqFrid()) {
				this.reqFridLHids = FriendReqHolder.getInstance().queryAll(_Logic.getFriendReqType(), this.cuid);
			}
		}
		
		public void refresh(List<ContactInfo> datas) {
			// Reloads the pending-request set before the base refresh, so rows drawn afterwards
			// show current waiting or invited labels.
			if(_basicLogic.getListFilter().isReqFrid() || _basicLogic.getListFilter().isPhoneBk()) {
				this.reqFridLHids = FriendReqHolder.getInstance().queryAll(_basicLogic.getFriendReqType(), this.cuid);
			}
			super.refresh(datas);
		}
		

		private boolean isTheSame(String previousSection, String newSection) {
			// Null-safe equality, so an untagged item starts a new section only when the previous
			// tag was not null.
			return previousSection == null ? newSection == null : previousSection.equals(newSection);
		}

		/**
		 * Walks datas once, records each new tag in mSections and stores the size of the section
		 * just closed in mCounts. Example with tags A, B, B: at i=1 the new tag B sets mCounts[0]
		 * to 2-1=1 and resets the counter; at i=2, the last item, mCounts[1] becomes 1+1=2, which
		 * gives counts [1, 2].
		 */
		private void fillSections() {
			mSections = new String[mSectionCounts];
			mCounts = new int[mSectionCounts];

			String newSection;
			String previousSection = null;
			int count = datas.size();
			int newSectionIndex = 0;
			int newSectionCounts = 0;

			for (int i = 0; i < count; i++) {
				newSectionCounts++;

				newSection = datas.get(i).getTag();
				if (!isTheSame(previousSection, newSection)) {
					mSections[newSectionIndex] = newSection;
					previousSection = newSection;

					// The counter is not reset after the first item, so the first section's count
					// needs the minus one to leave out the item that opened the next section.
					if (newSectionIndex == 1)
						mCounts[0] = newSectionCounts - 1;
					else if (newSectionIndex != 0)
						mCounts[newSectionIndex - 1] = newSectionCounts;

					if (i != 0)
						newSectionCounts = 0;

					newSectionIndex++;
				} else if (i == count - 1) {
					mCounts[newSectionIndex - 1] = newSectionCounts + 1;
				}
			}
		}

		// counts the distinct section tags and rebuilds the section indexer
		private synchronized void updateTotalCount() {
			// Counts runs of equal tags, not distinct tags: A, B, A gives 3. This matches how
			// fillSections splits the list, assuming datas is already grouped by tag.
			mSectionCounts = 0;
			int count = datas.size();
			String previousSection = null;
			for (int i = 0; i < count; i++) {
				ContactInfo item = getItem(i);
				if (!isTheSame(previousSection, item.getTag())) {
					mSectionCounts++;
					previousSection = item.getTag();
				}
			}
			fillSections();
			// Replaced on every rebuild, so the section methods below always reflect the last
			// refresh.
			mIndexer = new BuSectionIndexer(mSections, mCounts);
		}

		@Override
		public synchronized int getCount() {
			return datas.size(); 
		}

		@Override
		public synchronized ContactInfo getItem(int position) {
			ContactInfo item = datas.get(position);
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContactInfo contactInfo = datas.get(position);
			// Starts the small avatar download for every row type, before the view is built.
			DownLoadFileHolder.getInstanse(FileCache.CacheDir.DIR_PIC).downHead4Min(contactInfo.getFrid(), session);
			int convertViewType = getItemViewType(position);
			// A null convertView means a fresh inflate and a new holder stored as the view's tag.
			// Otherwise the holder is taken back from the tag, which matches the type because the
			// list recycles only by view type.
			if (convertView == null) {
				switch (convertViewType) {
				case ITEM_TYPE_CONTACTS:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_contacts_list_item_contacts, null);
					mViewHolder = new ContactViewHolder();
					mViewHolder.avatar_iv = (ImageView)convertView.findViewById(R.id.avatar_iv);
					mViewHolder.nickname_tv = (TextView)convertView.findViewById(R.id.nickname_tv);
					mViewHolder.mobile_tv = (TextView)convertView.findViewById(R.id.mobile_tv);
					mViewHolder.relation_tv = (TextView)convertView.findViewById(R.id.relation_tv);
					mViewHolder.contact_item = convertView.findViewById(R.id.contact_item);
					convertView.setTag(mViewHolder);
					break;
				case ITEM_TYPE_SECTION:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_list_catalog, null);
					sectionViewHolder = new SectionViewHolder();
					sectionViewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
					convertView.setTag(sectionViewHolder);
					break;
				case ITEM_TYPE_TIP:
					tipViewHolder = new TipViewHolder();
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.bu_tip_bar, null);
					tipViewHolder.icon = (ImageView)convertView. findViewById(R.id.icon);
					tipViewHolder.un_read = (ImageView)convertView.findViewById(R.id.un_read);
					tipViewHolder.tip = (TextView)convertView.findViewById(R.id.tip);
					tipViewHolder.button = (Button)convertView.findViewById(R.id.button);
					convertView.setTag(tipViewHolder);
					break;
				case ITEM_TYPE_REQ_FRID:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_contacts_list_item_contacts, null);
					// A request row reuses the contact layout; its holder subclass only tells the
					// two kinds apart when the tag is cast back.
					reqViewHolder = new ReqFridViewHolder();
					reqViewHolder.avatar_iv = (ImageView)convertView.findViewById(R.id.avatar_iv);
					reqViewHolder.nickname_tv = (TextView)convertView.findViewById(R.id.nickname_tv);
					reqViewHolder.mobile_tv = (TextView)convertView.findViewById(R.id.mobile_tv);
					reqViewHolder.relation_tv = (TextView)convertView.findViewById(R.id.relation_tv);
					reqViewHolder.contact_item = convertView.findViewById(R.id.contact_item);
					convertView.setTag(reqViewHolder);
					break;
				}
			} else {
				switch (convertViewType) {
				case ITEM_TYPE_CONTACTS:
					mViewHolder = (ContactViewHolder) convertView.getTag(); 
					break;
				case ITEM_TYPE_SECTION:
					sectionViewHolder = (SectionViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE_TIP:
					tipViewHolder = (TipViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE_REQ_FRID:
					reqViewHolder = (ReqFridViewHolder) convertView.getTag(); 
					break;
				}
			}
			
			switch (convertViewType) { 
			case ITEM_TYPE_CONTACTS:
				// A placeholder resource is set first, then the avatar loader displays the
				// mid-size image into the same view.
				mViewHolder.avatar_iv.setImageResource(contactInfo.getAvatarRes());
				UserAvatarHolder.getInstance().displayImage4Mid(contactInfo.getFrid(), mViewHolder.avatar_iv, session);
				displayNameHolder.displayName(contactInfo.getDisplayName(), contactInfo.getFrid(), mViewHolder.nickname_tv);
				// The number and relation text are cleared or reset on every bind so a recycled
				// view shows none of the previous contact's values.
				mViewHolder.mobile_tv.setText("");
				if(this._basicLogic.getListFilter().isFrids()) {
					mViewHolder.mobile_tv.setVisibility(View.GONE);
					mViewHolder.relation_tv.setText("");
				}else{
					mViewHolder.mobile_tv.setVisibility(View.VISIBLE);
					// The phone number is shown only for contacts with a non-empty c_id.
					if(!StringUtils.isEmpty(contactInfo.getC_id()))
						mViewHolder.mobile_tv.setText(contactInfo.getNumber());
					mViewHolder.relation_tv.setText(contactInfo.getRelation().getName());
					if(this._basicLogic.getListFilter().isReqFrid()) {
						mViewHolder.relation_tv.setTextColor(mActivity.getResources().getColor(R.color.wm_yellow));
						// In request-friend mode the relation text becomes "等待验证" (awaiting
						// verification) when this contact's lh_id is in the pending set.
						if(this.reqFridLHids.contains(contactInfo.getLh_id())){
							mViewHolder.relation_tv.setText("等待验证");
						}
					}
					else if(this._basicLogic.getListFilter().isPhoneBk()) {
						mViewHolder.relation_tv.setTextColor(mActivity.getResources().getColor(R.color.wm_yellow));
						// In phone-book mode the pending set is checked by phone number, and a
						// match shows "已邀请" (invited).
						if(this.reqFridLHids.contains(contactInfo.getNumber())){
							mViewHolder.relation_tv.setText("已邀请");
						}
					}
 				}
				// A new option logic is created on each bind so the listeners capture this row's
				// contact and not a recycled one.
				V3ContactsOptionLogic logic = new V3ContactsOptionLogic(_basicLogic, contactInfo, isTarget4Chat);
				mViewHolder.contact_item.setOnClickListener(logic.getItemClick()); 
				mViewHolder.contact_item.setOnLongClickListener(logic.getItemLongClick()); 
				mViewHolder.relation_tv.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) { 
						// The filter is read at click time, not at bind time. In request-friend
						// mode the request targets lh_id, falling back to the phone number when
						// lh_id is empty, and the list is refreshed right after sending.
						if(V3ContactsBasicAdapter.this._basicLogic.getListFilter().isReqFrid()) {
							String number = contactInfo.getLh_id();
							if(StringUtils.isEmpty(number)){
								number = contactInfo.getNumber();
							}
							UdpNetworkCommUtils.sendAddFriendRequest(WeiMiApplication.getSessionId(),
		   						   number, RelationFrom.PHONE_BK, contactInfo.getNumber(),"");
							V3ContactsBasicAdapter.this._basicLogic.onOptionRefresh();
						}
						else if(V3ContactsBasicAdapter.this._basicLogic.getListFilter().isPhoneBk()) {
							// In phone-book mode the list is refreshed only from the invite
							// callback, once the SMS has been sent.
							InviteUserAppHolder.getInstance().invit(mActivity, contactInfo.getNumber(), new InviteUserAppHolder.InviteCallback() {
								@Override
								public void onSendSms(String mobile) {
									V3ContactsBasicAdapter.this._basicLogic.onOptionRefresh();
								}
							});
						}
					}
				});
 				break;
			case ITEM_TYPE_SECTION:
				sectionViewHolder.tv_catalog.setText(contactInfo.getTag());
				break;
			case ITEM_TYPE_TIP:
				initTipView(convertView, contactInfo);
				break;
			case ITEM_TYPE_REQ_FRID:
				reqViewHolder.avatar_iv.setImageResource(contactInfo.getAvatarRes());
				UserAvatarHolder.getInstance().displayImage4Mid(contactInfo.getFrid(), reqViewHolder.avatar_iv, session);
				displayNameHolder.displayName(contactInfo.getDisplayName(), contactInfo.getFrid(), reqViewHolder.nickname_tv);
				// Request rows always show the accept label "同意" in green, with the request
				// message in the number field.
				reqViewHolder.relation_tv.setText("同意");
				reqViewHolder.relation_tv.setTextColor(mActivity.getResources().getColor(R.color.v2_item_green));
				reqViewHolder.mobile_tv.setVisibility(View.VISIBLE);
				reqViewHolder.mobile_tv.setText(contactInfo.getAdmsg());
				V3ContactsOptionLogic reqLogic = new V3ContactsOptionLogic(_basicLogic, contactInfo, isTarget4Chat);
				reqViewHolder.contact_item.setOnClickListener(reqLogic.getItemClick()); 
				reqViewHolder.contact_item.setOnLongClickListener(reqLogic.getItemLongClick()); 
				reqViewHolder.relation_tv.setOnClickListener(new OnClickListener() { 
					@Override
					public void onClick(View v) {   
						// Shows loading, looks up the stored friend record for this contact and
						// the current user, and passes it to the accept handler.
						mActivity.showLoading();
		            	FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(contactInfo.getFrid(),mActivity.cuid);
		            	ProcessAddFriendOptMaster.ProcssAddFriendHolder.getInstance().agreen(friendsInfo, cuid);  
					}
				});
				break;
			} 
			return convertView;
		}

		/**
		 * Binds a tip bar and routes both the button and the whole row to one listener, which then
		 * tells them apart by view id.
		 */
		private void initTipView(View convertView, final ContactInfo contactInfo) {
			tipViewHolder.icon.setImageResource(contactInfo.getAvatarRes());
			tipViewHolder.tip.setText(contactInfo.getDisplayName()); 
			tipViewHolder.button.setText(null); 
			// Hidden first and shown again only for unread tips, so a recycled bar never keeps a
			// stale unread mark.
			tipViewHolder.un_read.setVisibility(View.GONE);
			if(contactInfo.isUnRead()) {
				tipViewHolder.un_read.setVisibility(View.VISIBLE);
			}
			OnClickListener l = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tip kind is chosen by comparing the row's frid with the TipId names.
					if(PersonManager.TipId.NON_UPLOAD_PHONEBK_BAR.name.equals(contactInfo.getFrid())){
						// Any click on the phone-book-not-uploaded bar records the click for the
						// contact's cuid, whether it dismisses the bar or opens the match screen.
						CustomerParamHolder.saveOrUpdate("PHONE_BK_SELECT_TIP_CLICK", "1", contactInfo.getCuid());
						// Ids are compared, not holder instances, because every tip bar inflates
						// the same layout and its button has the same id.
						if(v.getId() == tipViewHolder.button.getId()){
							// Only this button dismisses the bar, by removing the contact from the
							// shown data and redrawing. A click on the row itself opens the
							// phone-book match screen.
							datas.remove(contactInfo);
							notifyDataSetChanged();
						}else{
							mActivity.startActivity(new Intent(mActivity, PhoneBookMatchRelation.class));
						}
					}else if(PersonManager.TipId.NEW_FRIEND_BAR.name.equals(contactInfo.getFrid())) {
						// Runs the basic logic's new-friend hook before opening the new-friend
						// list.
						_basicLogic.newFriendClick();
	               	    mActivity.startActivity(new Intent(mActivity, V3NewFriendList.class)); 
					}
					else if(PersonManager.TipId.PHONEBK_BAR.name.equals(contactInfo.getFrid())) {
	               	    mActivity.startActivity(new Intent(mActivity, V3PhoneBkList.class)); 
					}
				}
			};
			tipViewHolder.button.setOnClickListener(l);
			convertView.setOnClickListener(l);
		}

		@Override
		public int getViewTypeCount() {
			return V3ContactsBasicAdapterMaster.ITEM_TYPE_VIEW_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			ContactInfo contactInfo = datas.get(position);
			int view = ITEM_TYPE_CONTACTS;
			// Types are compared by ordinal; any type other than SECTION, ALERT or REQ_FRID falls
			// back to a plain contact row.
			if (contactInfo.getType().ordinal() == IPerson.DataType.SECTION.ordinal()) {
				view = ITEM_TYPE_SECTION;
			}
			else if(contactInfo.getType().ordinal() == IPerson.DataType.ALERT.ordinal()) {
				view = ITEM_TYPE_TIP;
			}
			else if (contactInfo.getType().ordinal() == IPerson.DataType.REQ_FRID.ordinal()) {
				view = ITEM_TYPE_REQ_FRID;
			}
			return view;
		}

		@Override
		public Object[] getSections() {
			// Without an indexer, a single empty section is reported so callers never get null.
			return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			// Returns -1 when no indexer exists, which callers must treat as no matching section.
			return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
		}
		
		@Override
		public void refresh(List<ContactInfo> contacts, boolean isFilter) {
			// The session id is re-read so avatar loads after a refresh use the current session.
			session = WeiMiApplication.getSessionId();
			super.refresh(contacts, isFilter);
			// Sections are rebuilt on each refresh, including filtered ones, so the fast-scroll
			// index follows the list actually shown.
			updateTotalCount();
			// Filtered results must not replace the master snapshot, or a later empty query could
			// not bring back the full list.
			if(!isFilter) {
				synchronized (mLock) {
					filterContacts.clear();
					filterContacts.addAll(contacts);
				}
			}
		}
		
		@Override
		public Filter getFilter() {
			// A new filter instance is returned on each call.
			return new DoFilter();
		}
		
		private class DoFilter extends Filter {
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// An empty or null query returns a copy of the whole snapshot.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(filterContacts);
						results.values = list;
						results.count = list.size();
					}
				} else {
					String prefixString = prefix.toString().toLowerCase();
					ArrayList<ContactInfo> values;
					synchronized (mLock) {
						values = new ArrayList<ContactInfo>(filterContacts);
					}
					int count = values.size();

					ArrayList<ContactInfo> newValues = new ArrayList<ContactInfo>(count);

					for (int i = 0; i < count; i++) {
						ContactInfo value = values.get(i);
						// Matches the query anywhere in the display name, ignoring case, so "an"
						// keeps "Dan" as well as "Anna".
						if (value.getDisplayName().toLowerCase().indexOf(prefixString) != -1) {
							newValues.add(value);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence key, FilterResults results) {
				// Published with isFilter true, which updates the shown rows and sections but
				// leaves filterContacts alone.
				refresh((List<ContactInfo>) results.values, true);
			}
		}
		 
		
	}

	static class SectionViewHolder {
		TextView tv_catalog;
	}

	static class ContactViewHolder {
		ImageView avatar_iv;
		TextView nickname_tv;
		TextView mobile_tv;
		TextView relation_tv;
		View contact_item;
	}
	
	/**
	 * Adds no fields; it exists so request rows get a holder type of their own.
	 */
	static class ReqFridViewHolder extends ContactViewHolder {
	 
	}
	
	/**
	 * Holder for the tip bar layout: icon, unread mark, text and action button.
	 */
	static class TipViewHolder {
		ImageView icon;
		ImageView un_read;
		TextView tip;
		Button button;
	}
	
	/**
	 * Builds the click listeners for one contact row from the shared basic logic, the row's
	 * contact and the chat-target flag.
	 */
	static class V3ContactsOptionLogic extends UILogic<V3ContactsBasicMaster.ContactsBasicLogic, ContactInfo> {
		boolean isTarget4Chat = false;

		protected V3ContactsOptionLogic(V3ContactsBasicMaster.ContactsBasicLogic basicLogic, ContactInfo contact, boolean isTarget4Chat) {
			super(basicLogic, contact);
			this.isTarget4Chat = isTarget4Chat;
		}

		protected OnClickListener getItemClick() {
			return new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Branch order matters: request-friend items always open the request details,
					// even when the list was opened to pick a chat target.
					if(mViewHolder.getType().isReqFrid()){
						new ProcessAddFriendMaster.ProcessAddFriendGo(mActivity.getActivity()).watchRequestFridInfo(mViewHolder);
					}else
					if (isTarget4Chat) {
						// When picking a chat target, the timeline opens for the chosen friend and
						// the picker activity closes.
						mActivity.getActivity().redirectToTimeLine(mViewHolder.friendsCreator(), IPerson.DataType.NEWS);
						mActivity.getActivity().finish();
					} else{
						mActivity.getActivity().redirectContactDetail(mViewHolder, V2ContactAppMaster.CdRedirect.DETAIL);
					}
				}
			};
		}

		protected OnLongClickListener getItemLongClick() {
			return new OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					// Returning true consumes the long press, so it triggers nothing else.
					return true;
				}
			};
		}

		protected OnClickListener getDeleteClick(final ContactInfo contactInfo) {
			return new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the contact captured at creation time to delete.
					mActivity.delete(contactInfo);
				}
			};
		} 

		 
	}
}
