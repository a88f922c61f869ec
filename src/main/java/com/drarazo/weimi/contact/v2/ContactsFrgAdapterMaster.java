/*
 * Backs an Android contacts list in which a single adapter shows contact rows, alphabetical
 * section headers, tip bars and pending friend-request rows, choosing a layout per row from the
 * record's data type. V2ContactsFrgAdapter takes its data through refresh, which rebuilds the
 * section index and, when called with false, also replaces the master copy that DoFilter searches.
 * DoFilter copies the master list under a lock, matches display names, and hands the result back
 * through refresh with true, so filtering never overwrites the master copy. Each contact or
 * request row gets a fresh V3ContactsOptionLogic whose click and long-click listeners hold that
 * row's record.
 */
package com.drarazo.weimi.contact.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.contact.V2ContactAppMaster;
import com.drarazo.weimi.contact.V3NewFriendList;
import com.drarazo.weimi.contact.V3PhoneBkList;
import com.drarazo.weimi.contact.act.AcqActs;
import com.drarazo.weimi.contact.ProcessAddFriendMaster;
import com.drarazo.weimi.contact.v2.ContactsFrgMaster.ContactsFrgLogic;
import com.drarazo.weimi.db.ContactDisplayNameHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.file.DownLoadFileHolder;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.PhoneBookMatchRelation;
import com.drarazo.weimi.widget.WeiMiDo;
import com.drarazo.weimi.widget.WeiMiDoItemPop;
import com.drarazo.weimi.widget.WeiMiDoMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;

/**
 * The type constants run consecutively from 0 because getViewTypeCount returns
 * ITEM_TYPE_VIEW_COUNT, and Android requires every value from getItemViewType to lie in the range
 * 0 to count minus 1.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public interface ContactsFrgAdapterMaster {
	/*
	 * 列表项的类型
	 */
	/**
	 * 联系人列表项
	 **/
	int ITEM_TYPE_CONTACTS = 0;
	/**
	 * 联系人表头列表项
	 **/
	int ITEM_TYPE_SECTION = ITEM_TYPE_CONTACTS + 1;
	/**
	 * 提示列表项
	 **/
	int ITEM_TYPE_TIP = ITEM_TYPE_CONTACTS + 2;
	/**
	 * 需要查看好友列表项
	 **/
	int ITEM_TYPE_REQ_FRID = ITEM_TYPE_CONTACTS + 3;
	/**
	 * 列表类型计数
	 **/
	int ITEM_TYPE_VIEW_COUNT = ITEM_TYPE_CONTACTS + 4;

	/**
	 * 重要提醒列表项
	 */
	class TipViewHolder {
		/**
		 * Hidden on every bind and shown again only when the record reports itself unread.
		 */
		ImageView un_read;
		/**
		 * Its text is cleared on each bind; on the non-uploaded phone book bar, a click on it
		 * removes the bar instead of opening the matching screen.
		 */
		Button button;
		TextView tip;
		ImageView icon;
	}

	/**
	 * 联系人表头列表项
	 */
	class SectionViewHolder {
		TextView tv_catalog;
	}

	/**
	 * 联系人列表项
	 */
	class ContactViewHolder {
		ImageView avatar_iv;
		TextView nickname_tv;
		TextView mobile_tv;
		/**
		 * Click and long-click listeners go on this inner view rather than on the whole row.
		 */
		View contact_item;
		TextView relation_tv;
	}

	/**
	 * 需要查看好友列表项
	 */
	class ReqFridViewHolder extends ContactViewHolder {

	}

	class V2ContactsFrgAdapter extends WMAdapter<ContactInfo> implements SectionIndexer, Filterable {
		/**
		 * Number of runs of equal tags in the data, counted by updateTotalCount; it sizes
		 * mSections and mCounts.
		 */
		private int mSectionCounts = 0;
		/**
		 * These holder fields are reassigned on each getView call, so they only point at the row
		 * currently being bound.
		 */
		private ContactViewHolder mViewHolder = null;
		private ContactViewHolder reqViewHolder = null;
		private SectionViewHolder sectionViewHolder = null;
		TipViewHolder tipViewHolder = null;
		WeiMiActivity mActivity;
		ContactsFrgLogic _basicLogic;
		/**
		 * Full unfiltered list that DoFilter searches; only refresh with false replaces it, so
		 * filtered results never overwrite it.
		 */
		private ArrayList<ContactInfo> filterContacts = new ArrayList<ContactInfo>();
		/**
		 * Guards filterContacts, which refresh changes on the UI thread while performFiltering
		 * reads it on the filter's worker thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Session id passed to the avatar download and display calls; read again on each refresh.
		 */
		private String session = "";
		/**
		 * Rebuilt by every updateTotalCount; the three SectionIndexer methods fall back to
		 * defaults while it is null.
		 */
		private SectionIndexer mIndexer;
		private String cuid = "";
		/**
		 * When true, a contact click opens the chat timeline and finishes the activity instead of
		 * opening contact details.
		 */
		private boolean isTarget4Chat = false;
		private ContactDisplayNameHolder displayNameHolder;

		/**
		 * The list starts empty, so updateTotalCount builds zero-length section arrays and an
		 * indexer exists from the start.
		 */
		public V2ContactsFrgAdapter(ContactsFrgLogic _Logic) {
			super(new ArrayList<ContactInfo>());
			session = WeiMiApplication.getSessionId();
			_basicLogic = _Logic;
			isTarget4Chat = _basicLogic.isTarget4Chat();
			mActivity = _basicLogic.getContext();
			cuid = WeiMiApplication.getCurrentUserInfo().getId();
			updateTotalCount();
			displayNameHolder = new ContactDisplayNameHolder(1, cuid);
		}

		/**
		 * Null-safe equality, so records with a null tag form one run together.
		 */
		private boolean isTheSame(String previousSection, String newSection) {
			return previousSection == null ? newSection == null : previousSection.equals(newSection);
		}

		// 计算每一组的资料的数目
		private void fillSections() {
			// Walks the data once, storing each run's tag and its size. For tags A, A, B, B: at B,
			// mCounts[0] is set to 3 minus 1, so 2; the counter resets and the final item writes
			// mCounts[1] as 1 plus 1, so 2, giving sections {A, B} and counts {2, 2}.
			mSections = new String[mSectionCounts];
			mCounts = new int[mSectionCounts];
			final int count = datas.size();
			int newSectionIndex = 0;
			int newSectionCounts = 0;
			String previousSection = null;
			for (int i = 0; i < count; i++) {
				newSectionCounts++;
				String currentSection = datas.get(i).getTag();

				if (!isTheSame(previousSection, currentSection)) {
					mSections[newSectionIndex] = currentSection;
					previousSection = currentSection;

					// When the second section starts, the counter has already counted the first
					// item of the new section, so one is subtracted; the first section's counter
					// was never reset at index 0.
					if (newSectionIndex == 1) {
						mCounts[0] = newSectionCounts - 1;
					} else if (newSectionIndex != 0) {
						mCounts[newSectionIndex - 1] = newSectionCounts;
					}
					// At index 0 the counter keeps its 1 so the first section includes its opening
					// item; later sections restart from 0 and count their opening item on the next
					// pass.
					newSectionCounts = (i != 0) ? 0 : newSectionCounts;
					newSectionIndex++;
				} else if (i == count - 1) {
					mCounts[newSectionIndex - 1] = newSectionCounts + 1;
				}

			}
		}

		/**
		 * 计算每组条目有几个
		 */

		synchronized private void updateTotalCount() {
			mSectionCounts = 0;
			final int count = datas.size();
			String currentSection = null;
			for (int i = 0; i < count; i++) {
				ContactInfo item = getItem(i);
				if (!isTheSame(currentSection, item.getTag())) {
					mSectionCounts++;
					currentSection = item.getTag();
				}
			}
			fillSections();
			mIndexer = new BuSectionIndexer(mSections, mCounts);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContactInfo contactInfo = datas.get(position);
			// Runs for every row, before its type is known, so the small avatar for the record's
			// frid is downloaded whatever the row shows.
			DownLoadFileHolder.getInstanse(FileCache.CacheDir.DIR_PIC).downHead4Min(contactInfo.getFrid(), session);
			int convertViewType = getItemViewType(position);
			// A recycled view always comes from the same view type, because getViewTypeCount and
			// getItemViewType let the list keep separate pools, so casting its tag to the matching
			// holder is safe.
			if (convertView == null) {
				switch (convertViewType) {
				case ITEM_TYPE_CONTACTS:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_contacts_list_item_contacts, null);
					mViewHolder = new ContactViewHolder();
					mViewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
					mViewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
					mViewHolder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
					mViewHolder.relation_tv = (TextView) convertView.findViewById(R.id.relation_tv);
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
					tipViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					tipViewHolder.un_read = (ImageView) convertView.findViewById(R.id.un_read);
					tipViewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
					tipViewHolder.button = (Button) convertView.findViewById(R.id.button);
					convertView.setTag(tipViewHolder);
					break;
				case ITEM_TYPE_REQ_FRID:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_contacts_list_item_contacts, null);
					reqViewHolder = new ReqFridViewHolder();
					reqViewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
					reqViewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
					reqViewHolder.mobile_tv = (TextView) convertView.findViewById(R.id.mobile_tv);
					reqViewHolder.relation_tv = (TextView) convertView.findViewById(R.id.relation_tv);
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
				// set view
				mViewHolder.avatar_iv.setImageResource(contactInfo.getAvatarRes());
				UserAvatarHolder.getInstance().displayImage4Mid(contactInfo.getFrid(), mViewHolder.avatar_iv, session);
				displayNameHolder.displayName(contactInfo.getDisplayName(), contactInfo.getFrid(), mViewHolder.nickname_tv);
				// Cleared first because a recycled row may still show the previous contact's
				// number.
				mViewHolder.mobile_tv.setText("");
				// In the friends-only filter the mobile line is hidden and the relation text
				// emptied; other filters show the number and relation.
				if (_basicLogic.getListFilter().isFrids()) {
					mViewHolder.mobile_tv.setVisibility(View.GONE);
					mViewHolder.relation_tv.setText("");
				} else {
					mViewHolder.mobile_tv.setVisibility(View.VISIBLE);
					// The number is shown only when the record has a non-empty c_id.
					if (!StringUtils.isEmpty(contactInfo.getC_id())) {
						mViewHolder.mobile_tv.setText(contactInfo.getNumber());
					}
					if (_basicLogic.getListFilter().isReqFrid()) {
						mViewHolder.relation_tv.setTextColor(mActivity.getResources().getColor(R.color.wm_yellow));
					}
					mViewHolder.relation_tv.setText(contactInfo.getRelation().getName());
				}
				// A new logic object per bind, so the listeners capture this row's contact and not
				// the one the recycled view last showed.
				V3ContactsOptionLogic logic = new V3ContactsOptionLogic(_basicLogic, contactInfo, isTarget4Chat);
				mViewHolder.contact_item.setOnClickListener(logic.getItemClick());
				mViewHolder.contact_item.setOnLongClickListener(logic.getItemLongClick());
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
				// Request rows reuse the contact layout but show a fixed agree label in green and
				// the request message in place of a number.
				reqViewHolder.relation_tv.setText("同意");
				reqViewHolder.relation_tv.setTextColor(mActivity.getResources().getColor(R.color.v2_item_green));
				reqViewHolder.mobile_tv.setVisibility(View.VISIBLE);
				reqViewHolder.mobile_tv.setText(contactInfo.getAdmsg());
				V3ContactsOptionLogic reqLogic = new V3ContactsOptionLogic(_basicLogic, contactInfo, isTarget4Chat);
				reqViewHolder.contact_item.setOnClickListener(reqLogic.getItemClick());
				reqViewHolder.contact_item.setOnLongClickListener(reqLogic.getItemLongClick());
				break;
			}

			return convertView;
		}

		/**
		 * The listener reads contactInfo through its closure, so each tip bar acts on its own
		 * record.
		 */
		private void initTipView(View convertView, final ContactInfo contactInfo) {
			tipViewHolder.icon.setImageResource(contactInfo.getAvatarRes());
			tipViewHolder.tip.setText(contactInfo.getDisplayName());
			// Button text is reset before binding so recycled tip bars show no leftover label.
			tipViewHolder.button.setText(null);
			tipViewHolder.un_read.setVisibility(View.GONE);
			if (contactInfo.isUnRead()) {
				tipViewHolder.un_read.setVisibility(View.VISIBLE);
			}

			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chooses the action by comparing the record's frid with the names of the
					// PersonManager.TipId constants; a frid matching none of them does nothing.
					if (PersonManager.TipId.NON_UPLOAD_PHONEBK_BAR.name.equals(contactInfo.getFrid())) {
						// Saved for the record's cuid before either branch, so the click is
						// recorded whether the bar is dismissed or opened.
						CustomerParamHolder.saveOrUpdate("PHONE_BK_SELECT_TIP_CLICK", "1", contactInfo.getCuid());
						// Compares ids, which works with any current holder because every tip row
						// inflates the same layout.
						if (v.getId() == tipViewHolder.button.getId()) {
							datas.remove(contactInfo);
							notifyDataSetChanged();
						} else {
							mActivity.startActivity(new Intent(mActivity, PhoneBookMatchRelation.class));
						}
					} else if (PersonManager.TipId.NEW_FRIEND_BAR.name.equals(contactInfo.getFrid())) {
						_basicLogic.newFriendClick();
						mActivity.startActivity(new Intent(mActivity, V3NewFriendList.class));
					} else if (PersonManager.TipId.PHONEBK_BAR.name.equals(contactInfo.getFrid())) {
						mActivity.startActivity(new Intent(mActivity, V3PhoneBkList.class));
					} else if (PersonManager.TipId.ACQ_ACTS.name.equals(contactInfo.getFrid())) {
						mActivity.startActivity(new Intent(mActivity, AcqActs.class));
					}
				}

			};
			// The same listener serves the button and the whole row; the view id tells the two
			// apart.
			tipViewHolder.button.setOnClickListener(listener);
			convertView.setOnClickListener(listener);
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_VIEW_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Compares the ordinals of the record's type; any type other than SECTION, ALERT or
			// REQ_FRID is drawn as a plain contact row.
			ContactInfo contactInfo = datas.get(position);
			int view = ITEM_TYPE_CONTACTS;
			if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.SECTION.ordinal()) {
				view = ITEM_TYPE_SECTION;
			} else if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.ALERT.ordinal()) {
				view = ITEM_TYPE_TIP;
			} else if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.REQ_FRID.ordinal()) {
				view = ITEM_TYPE_REQ_FRID;
			}
			return view;

		}

		private String[] mSections;
		private int[] mCounts;

		@Override
		public Object[] getSections() {
			// Without an indexer, a single empty section is returned so callers always get a
			// non-empty array.
			return (mIndexer == null) ? (new String[] { "" }) : mIndexer.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return (mIndexer == null) ? -1 : mIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return (mIndexer == null) ? -1 : mIndexer.getSectionForPosition(position);
		}

		@Override
		public void refresh(List<ContactInfo> data, boolean isRegisterDataSetObservable) {
			session = WeiMiApplication.getSessionId();
			super.refresh(data, isRegisterDataSetObservable);
			updateTotalCount();
			// Only external refreshes, passed false, replace the master list; results from
			// DoFilter come in with true.
			if (!isRegisterDataSetObservable) {
				synchronized (mLock) {
					filterContacts.clear();
					filterContacts.addAll(data);
				}
			}
		}

		@Override
		public Filter getFilter() {
			// Each call returns a fresh filter object.
			return new DoFilter();
		}

		// 过滤控件要实现的具体filter
		private class DoFilter extends Filter {
			// 执行过滤操作
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();
				// An empty or null query returns a copy of the whole master list, undoing any
				// earlier filtering.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(filterContacts);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// Matching is a case-insensitive substring test, not a prefix test: "ann"
					// matches "Joanna".
					String prefixString = prefix.toString().toLowerCase();
					ArrayList<ContactInfo> values;
					synchronized (mLock) {
						// The list is copied under the lock and searched outside it, so refresh is
						// not blocked while names are compared.
						values = new ArrayList<ContactInfo>(filterContacts);
					}
					int count = values.size();
					ArrayList<ContactInfo> newValues = new ArrayList<ContactInfo>(count);
					for (ContactInfo value : values) {
						// 联系人的名称中包含过滤的关键字
						if (value.getDisplayName().toLowerCase().indexOf(prefixString) != -1) {
							newValues.add(value);
						}
					}
					results.values = newValues;
					results.count = newValues.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence key, FilterResults results) {
				// Passing true loads the filtered rows and rebuilds the section index without
				// touching filterContacts.
				V2ContactsFrgAdapter.this.refresh((List<ContactInfo>) results.values, true);// 刷新新的数据
			}
		}

	}

	// The inherited mViewHolder is used here as the row's contact and mActivity as the list logic,
	// whose getContext supplies the activity.
	class V3ContactsOptionLogic extends UILogic<ContactsFrgLogic, ContactInfo> {
		boolean isTarget4Chat = false;

		protected V3ContactsOptionLogic(ContactsFrgLogic basicLogic, ContactInfo contactInfo, boolean isTarget4Chat) {
			super(basicLogic, contactInfo);
			this.isTarget4Chat = isTarget4Chat;
		}

		protected View.OnClickListener getItemClick() {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Request records open the request details; other records go to the chat
					// timeline or contact details, depending on isTarget4Chat.
					if (mViewHolder.getType().isReqFrid()) {
						new ProcessAddFriendMaster.ProcessAddFriendGo(mActivity.getContext()).watchRequestFridInfo(mViewHolder);
					} else {
						if (isTarget4Chat) {
							mActivity.getContext().redirectToTimeLine(mViewHolder.friendsCreator(), PersonManager.IPerson.DataType.NEWS);
							// Finishing after the redirect closes the picker once a chat target
							// has been chosen.
							mActivity.getContext().finish();
						} else {
							mActivity.getContext().redirectContactDetail(mViewHolder, V2ContactAppMaster.CdRedirect.DETAIL);
						}
					}
				}
			};
		}

		protected View.OnLongClickListener getItemLongClick() {
			return new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press so that no click follows it.
					new WeiMiDo(mActivity.getContext()).show(v, new WeiMiDoMaster.WeiMiDoListener() {

						@Override
						public View getMenus(final WeiMiDo menu) {
							WeiMiDoItemPop itemPop = new WeiMiDoItemPop(mActivity.getContext());

							itemPop.builderItem("删除").setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									menu.dismiss();
									// The menu is dismissed before the delete is handed to the
									// list logic.
									mActivity.delete(mViewHolder);
								}
							});
							return itemPop;
						}

						@Override
						public String getTitle() {
							return mViewHolder.getDisplayName();
						}
					});
					return true;
				}

			};
		}

	}

}
