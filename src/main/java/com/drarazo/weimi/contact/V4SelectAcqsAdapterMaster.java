/*
 * Backs a sectioned, filterable list for picking contacts, in which each row is a contact, a
 * section header or a tip bar, chosen from the ContactInfo type. refreshInfos replaces the rows
 * and rebuilds the section index, and DoFilter feeds its matches back through the same method.
 * Checked state is not stored here: each bind and click asks or updates the shared
 * V4SelectAcqsCheckedAdapter, so the two lists stay in step. Tip rows run actions keyed on the
 * row's frid.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.PhoneBookMatchRelation;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface V4SelectAcqsAdapterMaster {
	
	
	/**
	 * Row kinds returned by getItemViewType; ITEM_TYPE_VIEW_COUNT must stay equal to the number of
	 * kinds, since the list recycles views per kind.
	 */
	int ITEM_TYPE_CONTACTS = 0;
	int ITEM_TYPE_SECTION = 1;
	int ITEM_TYPE_TIP = 2;
	int ITEM_TYPE_VIEW_COUNT = 3;
	
	static class ListTipViewHolder {
		ImageView icon;
		ImageView un_read;
		TextView tip;
		Button button;
	}
	
	static class ListItemViewHolder {
		ImageView avatar_iv;
		TextView nickname_tv;
		TextView number_tv;
		ImageView selected_iv;
	}
	
	static class ListSectionViewHolder {
		TextView tv_catalog;
	}

	/**
	 * The adapter starts empty and is filled through refreshInfos. It implements SectionIndexer by
	 * passing each call to mIndexer, which is rebuilt from the tags of the current rows.
	 */
	static class V4SelectAdapter extends WMAdapter<ContactInfo> implements SectionIndexer {
		
		/**
		 * mSections and mCounts are parallel arrays: the tag of each run of equal tags and how
		 * many rows that run has.
		 */
		private int[] mCounts;
		private String[] mSections;
		private int mSectionCounts = 0;
		
		/**
		 * Holders for the row being bound; getView sets them on each call, so they point at the
		 * most recently bound row of each kind.
		 */
		ListTipViewHolder tipViewHolder = null;
		private ListItemViewHolder contactViewHolder = null;
		private ListSectionViewHolder sectionViewHolder = null;
		private SectionIndexer mIndexer;
		private List<ContactInfo> filterContactInfos = new ArrayList<ContactInfo>();
		private final Object mLock = new Object();
		
		WeiMiActivity mActivity;
		private String session = "session";
		
		String cuid = "";
		V4SelectAcqsCheckedAdapterMaster.V4SelectAcqsCheckedAdapter v3CheckedAdapter;

		public V4SelectAdapter(WeiMiActivity activity, V4SelectAcqsCheckedAdapterMaster.V4SelectAcqsCheckedAdapter v3CheckedAdapter,String cuid ) {
			// datas starts empty, so the updateTotalCount call below builds an index with no
			// sections.
			super(new ArrayList<ContactInfo>());
			this.v3CheckedAdapter = v3CheckedAdapter;
			
			this.cuid = cuid ;
			WeakReference<WeiMiActivity> contextRef = new WeakReference<WeiMiActivity>(activity);
			this.mActivity = contextRef.get();

			// The session id is read once here and passed to every avatar load.
			this.session = WeiMiApplication.getSessionId();

			this.updateTotalCount();
		}

		private boolean isTheSame(String previousSection, String newSection) {
			return previousSection == null ? newSection == null : previousSection.equals(newSection);
		}

		private void fillSections() {
			mSections = new String[mSectionCounts];
			mCounts = new int[mSectionCounts];

			// The counting trick: the counter is reset to zero on each new tag after the first
			// row, which drops that row, and the next change counts its own row, which makes up
			// for it. The first run gets no reset, hence the minus one.
			int count = datas.size();
			int newSectionIndex = 0;
			int newSectionCounts = 0;
			String currentSection;
			String previousSection = null;
			for (int i = 0; i < count; i++) {
				newSectionCounts++;
				ContactInfo item = datas.get(i);
				currentSection = item.getTag(); // 这里获取title值

				if (!isTheSame(previousSection, currentSection)) {
					mSections[newSectionIndex] = currentSection;
					previousSection = currentSection;
					if (newSectionIndex == 1) {
						mCounts[0] = newSectionCounts - 1;
					} else if (!(newSectionIndex == 0)) {
						mCounts[newSectionIndex - 1] = newSectionCounts;
					}
					if (i != 0) {// 新section开始
						newSectionCounts = 0;
					}

					newSectionIndex++;
				} else {
					// Example with tags A, B, B: at i=1 the change writes mCounts[0]=2-1=1 and
					// resets; at i=2 the counter is 1 and this is the last row, so
					// mCounts[1]=1+1=2, giving [1, 2].
					if (i == count - 1) {
						mCounts[newSectionIndex - 1] = newSectionCounts + 1;
					}
				}
			}
		}

		/**
		 * Counts tag changes the same way fillSections does, so the arrays it sizes get one slot
		 * per change. It runs from the constructor and again from refreshInfos, so mIndexer
		 * follows the shown data.
		 */
		private synchronized void updateTotalCount() {
			mSectionCounts = 0;
			int count = datas.size();
			ContactInfo item;
			String currentSection = null;
			for (int i = 0; i < count; i++) {
				item = this.getItem(i);
				if (!isTheSame(currentSection, item.getTag())) {
					mSectionCounts++;
					currentSection = item.getTag();
				}
			}
			// fillSections sizes its arrays from mSectionCounts, so that count must be set first.
			fillSections();
			this.mIndexer = new BuSectionIndexer(mSections, mCounts);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final ContactInfo contactInfo = datas.get(position);
			int itemViewType = getItemViewType(position);
			if (convertView == null) {
				switch (itemViewType) {
				case ITEM_TYPE_CONTACTS:
					// Each kind inflates its own layout and keeps its holder in the view tag; a
					// recycled view is always of the same kind, so the casts below match.
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.contactselect_list_item, null);
					contactViewHolder = new ListItemViewHolder();
					contactViewHolder.avatar_iv = (ImageView) convertView.findViewById(R.id.avatar_iv);
					contactViewHolder.nickname_tv = (TextView) convertView.findViewById(R.id.nickname_tv);
					contactViewHolder.number_tv = (TextView) convertView.findViewById(R.id.number_tv);
					contactViewHolder.selected_iv = (ImageView) convertView.findViewById(R.id.selected_iv);
					convertView.setTag(contactViewHolder);
					break;
				case ITEM_TYPE_SECTION:
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.wm_matter_list_catalog, null);
					sectionViewHolder = new ListSectionViewHolder();
					sectionViewHolder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
					convertView.setTag(sectionViewHolder);
					break;
				case ITEM_TYPE_TIP:
					tipViewHolder = new ListTipViewHolder();
					convertView = LayoutInflater.from(mActivity).inflate(R.layout.bu_tip_bar, null);
					tipViewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
					tipViewHolder.un_read = (ImageView) convertView.findViewById(R.id.un_read);
					tipViewHolder.tip = (TextView) convertView.findViewById(R.id.tip);
					tipViewHolder.button = (Button) convertView.findViewById(R.id.button);
					convertView.setTag(tipViewHolder);
					break;
				}
			} else {
				switch (itemViewType) {
				case ITEM_TYPE_CONTACTS:
					contactViewHolder = (ListItemViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE_SECTION:
					sectionViewHolder = (ListSectionViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE_TIP:
					tipViewHolder = (ListTipViewHolder) convertView.getTag();
					break;
				}
			}

			switch (itemViewType) {
			case ITEM_TYPE_CONTACTS:
				// The fixed avatar resource shows first and is then passed, with the frid and
				// session, to UserAvatarHolder to display by id.
				contactViewHolder.avatar_iv.setImageResource(contactInfo.getAvatarRes());
				UserAvatarHolder.getInstance().displayImage4Mid(contactInfo.getFrid(), contactViewHolder.avatar_iv,session);
				contactViewHolder.nickname_tv.setText(contactInfo.getDisplayName());
				contactViewHolder.number_tv.setText(contactInfo.getNumber());

				// For contacts where isWeiMi is true, the number line is left blank.
				if (contactInfo.isWeiMi()) {
					contactViewHolder.number_tv.setText("");
				}

				Boolean isChecked = v3CheckedAdapter.isChecked(contactInfo.getKey());
				imageChecked(isChecked, contactViewHolder.selected_iv);

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// A contact whose frid equals cuid cannot be toggled.
						if (cuid.equals(contactInfo.getFrid())) {
							return;
						}

						boolean isChecked = v3CheckedAdapter.isChecked(contactInfo.getKey());
						boolean toCheck = !isChecked;
						// The new state is read from the checked adapter at click time, not from
						// the value captured at bind, so a row that changed elsewhere still flips
						// correctly.
						checkedRefresh(contactInfo, toCheck, (ImageView) v.findViewById(R.id.selected_iv));
					}
				});
				break;
			case ITEM_TYPE_SECTION:
				sectionViewHolder.tv_catalog.setText(contactInfo.getTag());
				break;
			case ITEM_TYPE_TIP:
				this.initTipView(convertView, contactInfo);
				break;
			}

			return convertView;
		}

		private void imageChecked(boolean isChecked, ImageView imageView) {
			imageView.setImageResource(isChecked ? R.drawable.v2_checked_img : R.drawable.translate1x1);
		}

		/**
		 * Updates the shared checked state, then the tick icon right away, then asks the list to
		 * rebind so other rows showing this contact agree.
		 */
		final void checkedRefresh(ContactInfo contactInfo, boolean isChecked, ImageView imageView) {
			this.v3CheckedAdapter.refresh(contactInfo, isChecked);
			this.imageChecked(isChecked, imageView);
			this.notifyDataSetChanged();
		}
		
		/**
		 * Only marks each given contact as checked in the shared adapter; it neither redraws icons
		 * nor notifies the list.
		 */
		public void checkedRefreshed(List<ContactInfo> datas){
			for(ContactInfo contactInfo : datas ){
				this.v3CheckedAdapter.refresh(contactInfo, true);
			}
		}

		private void initTipView(View itemView, final ContactInfo contactInfo) {
			tipViewHolder.icon.setImageResource(contactInfo.getAvatarRes());
			tipViewHolder.tip.setText(contactInfo.getDisplayName());
			tipViewHolder.button.setText(null);

			tipViewHolder.un_read.setVisibility(View.GONE);

			if (PersonManager.TipId.PHONE_BK_SELECT_TIP.name.equals(contactInfo.getFrid())) {
				tipViewHolder.button.setText(null);
				tipViewHolder.button.setBackgroundResource(R.drawable.ic_filter_clear);
			}

			// One listener serves both the button and the whole row; comparing the clicked view's
			// id with the button's id tells the two apart.
			View.OnClickListener l = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					if (PersonManager.TipId.NON_UPLOAD_PHONEBK_BAR.name.equals(contactInfo.getFrid())) {
						if (v.getId() == tipViewHolder.button.getId()) {
							// Removing the tip row changes datas without rebuilding the section
							// index.
							datas.remove(contactInfo);
							notifyDataSetChanged();
						} else {
							mActivity.startActivity(new Intent(mActivity, PhoneBookMatchRelation.class));
						}
					} else if (PersonManager.TipId.RECENTY_PERSONS.name.equals(contactInfo.getFrid())) {
						new RecentlyMaster.RecentlyGo(mActivity).go();
					} else if (PersonManager.TipId.PHONE_BK_SELECT_TIP.name.equals(contactInfo.getFrid())) {
						if (v.getId() == tipViewHolder.button.getId()) {
							// Stores a flag for this contact's cuid before the tip row is dropped;
							// clicks on the row itself do nothing for this tip.
							CustomerParamHolder.saveOrUpdate("PHONE_BK_SELECT_TIP_CLICK", "1", contactInfo.getCuid());
							datas.remove(contactInfo);
							notifyDataSetChanged();
						}
					}
				}
			};
			tipViewHolder.button.setOnClickListener(l);
			itemView.setOnClickListener(l);
		}

		@Override
		public int getViewTypeCount() {
			return ITEM_TYPE_VIEW_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			ContactInfo contactInfo = datas.get(position);
			int view = ITEM_TYPE_CONTACTS;
			// Type enums are compared by ordinal; anything that is neither SECTION nor ALERT is
			// drawn as a contact.
			if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.SECTION.ordinal()) {
				view = ITEM_TYPE_SECTION;
			} else if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.ALERT.ordinal()) {
				view = ITEM_TYPE_TIP;
			}
			return view;
		}

		@Override
		public Object[] getSections() {
			// Until an index exists the list gets one empty section and -1 positions.
			return mIndexer == null ? new String[] { "" } : mIndexer.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return mIndexer == null ? -1 : mIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return mIndexer == null ? -1 : mIndexer.getSectionForPosition(position);
		}
		
		/**
		 * datas keeps the list itself; filterContactInfos keeps a copy, which the filter's worker
		 * thread reads while the caller refills the list. Filter results pass isFilter true, so
		 * filterContactInfos keeps the unfiltered list and the next search runs over every
		 * contact, not over the previous result.
		 */
		public void refreshInfos(List<ContactInfo> infos, boolean isFilter) {

			this.datas = infos;
			if (!isFilter) {
				this.filterContactInfos = new ArrayList<ContactInfo>(infos);
			}
			// The index is rebuilt before notifying, so fast-scroll sections match the new rows
			// when they are redrawn.
			updateTotalCount();
			notifyDataSetChanged();

		}

		@Override
		public Filter getFilter() {
			// Each call gives a new filter, which reads filterContactInfos on its first search, so
			// it sees the latest full list.
			return new DoFilter();
		}

		private class DoFilter extends Filter {

			/**
			 * The list searched; taken once from filterContactInfos and kept for the life of this
			 * filter.
			 */
			List<ContactInfo> mOriginalValues = null;

			@SuppressLint("DefaultLocale")
			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (mOriginalValues == null) {
					synchronized (mLock) {
						mOriginalValues = filterContactInfos;
					}
				}

				// An empty query returns a copy of the full list, which restores all rows.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					String prefixString = prefix.toString().toLowerCase();
					final List values = mOriginalValues;
					final int count = values.size();

					final ArrayList newValues = new ArrayList<ContactInfo>(count);

					for (int i = 0; i < count; i++) {
						final ContactInfo value = (ContactInfo) values.get(i);
						final String nickname = value.getDisplayName();
						// Matches the query anywhere in the display name, ignoring case; for
						// example "an" matches both "Andy" and "Joan".
						if (nickname.toLowerCase().indexOf(prefixString) != -1) {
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
				// Passes true so the filtered rows are shown but filterContactInfos still holds
				// the full list for later searches.
				V4SelectAdapter.this.refreshInfos((List<ContactInfo>) results.values, true);
			}

		}

	}
}
