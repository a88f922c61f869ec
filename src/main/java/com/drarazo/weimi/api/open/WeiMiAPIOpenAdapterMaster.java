/*
 * Backs a list of contacts grouped under header rows, where a header is a ContactInfo of type
 * SECTION that carries the same tag as the contacts after it. V2SelectContactsAloneAdapter copies
 * the rows it is given and rebuilds a section index from adjacent tags on every refill. It draws
 * headers and contacts with separate layouts and holders, and a click on a contact row calls back
 * into the owning V2SelectContactsAloneLogic. Text filtering reads mOriginalValues, and its result
 * comes back through setContactInfos with isFilter true, so the full list is kept for an empty
 * query.
 */
package com.drarazo.weimi.api.open;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface WeiMiAPIOpenAdapterMaster {
	
	// item的内容
	public static int ITEM_TYPE_CONTACTS = 0;

	// item的内容catalog catalog_tv
	public static int ITEM_TYPE_SECTION = 1;

	/**
	 * Must equal the number of distinct values getItemViewType returns (0 and 1), because the list
	 * view recycles convert views separately for each type.
	 */
	public static int ITEM_TYPE_VIEW_COUNT = 2;
	
	public static class SectionViewHolder {
		TextView tv_catalog;
	}
	
	/**
	 * Child views of one contact row, stored as the row view's tag so a recycled row does not
	 * search its children again.
	 */
	public static class ContactViewHolder {
		ImageView avatar_iv;
		TextView nickname_tv;
		TextView number_tv;
	}
	
	public static class TipViewHolder {
		ImageView icon;
		TextView tip;
		Button button;
	}
	

	public static class V2SelectContactsAloneAdapter extends BaseAdapter
			implements SectionIndexer,Filterable   {
		// 有section的默认分隔 默认以A-Z著名，但具体的Section由data提供
		private int mSectionCounts = 0;
		/**
		 * mSections[k] is the tag of section k, and mCounts[k] is the number of rows, header
		 * included, that belong to it.
		 */
		private String[] mSections;
		private int[] mCounts;
		private SectionIndexer mIndexer;

		/**
		 * These fields are shared across getView calls, and each call points them at the holder of
		 * the row it is binding.
		 */
		private ContactViewHolder contactViewHolder = null;
		private SectionViewHolder sectionViewHolder = null;

		/**
		 * These are the rows now shown, header rows included; getView, getItemViewType and the
		 * section index all use positions in this list.
		 */
		public List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();

		private final Object mLock = new Object();

		public String session = "";
		public String cuid = "";

		/**
		 * Holds a copy of the list passed to an unfiltered setContactInfos call, which the filter's
		 * worker thread reads while the caller refills that list. Filtering never replaces it, so
		 * an empty query can bring back the full list.
		 */
		public List<ContactInfo> mOriginalValues = new ArrayList<ContactInfo>();
		private Context mActivity;
		WeiMiAPIOpenMaster.V2SelectContactsAloneLogic mAloneLogic;

		public V2SelectContactsAloneAdapter(WeiMiAPIOpenMaster.V2SelectContactsAloneLogic aloneLogic,
				List<ContactInfo> eventMainListInfos) {
			this.session = WeiMiApplication.getSessionId();
			this.cuid = WeiMiApplication.getCurrentUserInfo().getId();
			
			this.mAloneLogic = aloneLogic;
			this.mActivity = new WeakReference<Context>(mAloneLogic.getContext()).get();

			contactInfos.clear();
			contactInfos.addAll(eventMainListInfos);

			updateTotalCount();
		}

		private boolean isTheSame(String previousSection, String newSection) {
			return previousSection == null ? newSection == null
					: previousSection.equals(newSection);
		}

		/**
		 * Closes a section whenever the tag changes, with newSectionCounts counting rows since the
		 * last change. Example with tags A,A,B,B,B: at row 2 the counter is 3 and includes B's own
		 * row, so mCounts[0] = 3 - 1 = 2. The counter then resets, and the last-row branch gives
		 * mCounts[1] = 2 + 1 = 3, adding back the row lost to the reset.
		 */
		private void fillSections() {
			mSections = new String[mSectionCounts];
			mCounts = new int[mSectionCounts];
			int count = contactInfos.size();
			int newSectionIndex = 0, newSectionCounts = 0;

			String previousSection = null;
			for (int i = 0; i < count; i++) {
				newSectionCounts++;
				String currentSection = contactInfos.get(i).getTag();
				if (!isTheSame(previousSection, currentSection)) {
					mSections[newSectionIndex] = currentSection;
					previousSection = currentSection;
					if (newSectionIndex == 1) {
						mCounts[0] = newSectionCounts - 1;
					} else if (newSectionIndex != 0) {
						mCounts[newSectionIndex - 1] = newSectionCounts;
					}
					if (i != 0) {
						newSectionCounts = 0;
					}
					newSectionIndex++;
				} else if (i == count - 1) {
					mCounts[newSectionIndex - 1] = newSectionIndex == 1 ? newSectionCounts
							: newSectionCounts + 1;
				}
			}
		}

		/**
		 * Counts tag changes in list order, so equal tags must be adjacent. A tag that comes back
		 * after a different one opens a new section. It runs from the constructor and again from
		 * setContactInfos, so the section index follows the shown rows.
		 */
		private synchronized void updateTotalCount() {
			mSectionCounts = 0;
			int count = contactInfos.size();
			String currentSection = null;
			for (int i = 0; i < count; i++) {
				ContactInfo item = getItem(i);
				if (!isTheSame(currentSection, item.getTag())) {
					currentSection = item.getTag();
					mSectionCounts++;
				}
			}

			// mSections and mCounts must be filled before the indexer is built from them, and each
			// refill replaces the indexer.
			fillSections();
			mIndexer = new BuSectionIndexer(mSections, mCounts);
		}

		@Override
		public synchronized int getCount() {
			return contactInfos.size();
		}

		@Override
		public synchronized ContactInfo getItem(int position) {
			return contactInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The type is read first because the list only hands back a recycled convertView of
			// the same type, so its tag is the matching holder.
			final ContactInfo contactInfo = contactInfos.get(position);
			int convertViewType = getItemViewType(position);
			if (convertView == null) {
				switch (convertViewType) {
				case ITEM_TYPE_CONTACTS:
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.wm_select_contacts_alone_item, null);
					contactViewHolder = new ContactViewHolder();
					contactViewHolder.avatar_iv = (ImageView) convertView
							.findViewById(R.id.avatar_iv);
					contactViewHolder.nickname_tv = (TextView) convertView
							.findViewById(R.id.nickname_tv);
					contactViewHolder.number_tv = (TextView) convertView
							.findViewById(R.id.number_tv);
					convertView.setTag(contactViewHolder);
					break;
				case ITEM_TYPE_SECTION:
					convertView = LayoutInflater.from(mActivity).inflate(
							R.layout.wm_matter_list_catalog, null);
					sectionViewHolder = new SectionViewHolder();
					sectionViewHolder.tv_catalog = (TextView) convertView
							.findViewById(R.id.tv_catalog);
					convertView.setTag(sectionViewHolder);
					break;

				default:
					break;
				}

			} else {
				switch (convertViewType) {
				case ITEM_TYPE_CONTACTS:
					contactViewHolder = (ContactViewHolder) convertView.getTag();
					break;
				case ITEM_TYPE_SECTION:
					sectionViewHolder = (SectionViewHolder) convertView
							.getTag();
					break;
				default:
					break;
				}
			}

			switch (convertViewType) {
			case ITEM_TYPE_CONTACTS:
				// Sets the bundled avatar resource first, then gives UserAvatarHolder the
				// contact's frid, the view and the current session.
				contactViewHolder.avatar_iv.setImageResource(contactInfo
						.getAvatarRes());
				UserAvatarHolder.getInstance().displayImage4Mid(
						contactInfo.getFrid(), contactViewHolder.avatar_iv,
						session);
				contactViewHolder.nickname_tv.setText(contactInfo
						.getDisplayName());
				contactViewHolder.number_tv.setText(contactInfo.getNumber());
				convertView.setId(position);

				// A new listener is set on every bind, so a recycled row sends the contact it now
				// shows and not the one it was built for.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mAloneLogic.sendMessageTo(contactInfo);
					}
				});
				
				
				break;
			case ITEM_TYPE_SECTION:
				sectionViewHolder.tv_catalog.setText(contactInfo.getTag());
				break;
			default:
				break;
			}

			return convertView;
		}

		@Override
		public int getViewTypeCount() {
			return WeiMiAPIOpenAdapterMaster.ITEM_TYPE_VIEW_COUNT;
		}

		@Override
		public int getItemViewType(int position) {

			ContactInfo contactInfo = contactInfos.get(position);

			// Types are compared by ordinal, and any type other than SECTION is drawn as a contact
			// row.
			if (contactInfo.getType().ordinal() == PersonManager.IPerson.DataType.SECTION.ordinal()) {
				return WeiMiAPIOpenAdapterMaster.ITEM_TYPE_SECTION;
			} else {
				return WeiMiAPIOpenAdapterMaster.ITEM_TYPE_CONTACTS;
			}

		}

		@Override
		public Object[] getSections() {
			if (mIndexer == null) {
				return new String[] { "" };
			} else {
				return mIndexer.getSections();
			}
		}

		@Override
		public int getPositionForSection(int section) {
			if (mIndexer == null) {
				return -1;
			}

			return mIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			if (mIndexer == null) {
				return -1;
			}

			return mIndexer.getSectionForPosition(position);
		}

		/**
		 * The rows are copied, so later changes to the passed list do not alter what is shown.
		 * When isFilter is false, mOriginalValues keeps a copy of them too. The session id is
		 * refreshed on every call.
		 */
		public void setContactInfos(List<ContactInfo> eventMainListInfos,boolean isFilter) {
			this.session = WeiMiApplication.getSessionId();
			contactInfos.clear();
			contactInfos.addAll(eventMainListInfos);
			if(!isFilter){
				mOriginalValues = new ArrayList<ContactInfo>(eventMainListInfos);
			}
			// The index is rebuilt before notifyDataSetChanged, so the list never pairs the new
			// rows with the old sections.
			updateTotalCount();
			notifyDataSetChanged();
		}
		
		@Override
		public android.widget.Filter getFilter() {
			return new DoFilter();
		}
		
		private class DoFilter extends Filter {

			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				// A null or empty query restores a copy of the full list, taken under mLock.
				if (prefix == null || prefix.length() == 0) {
					synchronized (mLock) {
						ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					// Matching ignores case, using the default locale, and finds the query
					// anywhere in the display name. Example: "an" keeps both "Ann" and "Joanna".
					String prefixString = prefix.toString().toLowerCase();

					List<ContactInfo> values = mOriginalValues;
					int count = values.size();

					ArrayList<ContactInfo> newValues = new ArrayList<ContactInfo>(
							count);

					for (ContactInfo value : values) {
						if (value.getDisplayName().toLowerCase()
								.indexOf(prefixString) != -1) {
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
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Android calls this on the UI thread, and isFilter true leaves mOriginalValues as
				// the unfiltered list.
				setContactInfos((List<ContactInfo>) results.values, true);
			}
		}
	}
	
}
