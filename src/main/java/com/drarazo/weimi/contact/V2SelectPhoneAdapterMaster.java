/*
 * Adapts a list of ContactInfo rows for a phone picker, showing rows of type SECTION as letter
 * headers and the rest as contacts, with a side index and text filtering. Each refresh rebuilds
 * the section arrays: updateTotalCount counts tag changes, and fillSections records each run's tag
 * and row count. Both are wrapped in a BuSectionIndexer that answers the SectionIndexer calls.
 * Unfiltered loads are appended to mOriginalValues, which DoFilter reads under mLock on its worker
 * thread and then publishes back through refreshContacts without changing it. Tapping a contact
 * row reports its ContactInfo to the V2SelectPhoneListener.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuSectionIndexer;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.misc.StringUtils;

public interface V2SelectPhoneAdapterMaster {
	
	/**
	 * Supplies the context, read once in the adapter constructor to build the inflater, and
	 * receives the contact behind a tapped row.
	 */
	public interface V2SelectPhoneListener {
		public void onSelected(ContactInfo contactInfo);
		public Context getContext();
	}
	
	static class SectionViewHolder{
		TextView tv_catalog;
	}
	
	
	/**
	 * Stored as the tag of each inflated contact row so that a recycled row skips the findViewById
	 * lookups; SectionViewHolder does the same for header rows.
	 */
	static class ContactViewHolder{
		//头像
		ImageView avatar_iv;
		//昵称
		TextView nickname_tv;
		//手机号
		TextView number_tv;
		//整个item
		View contact_item;
	}
	
	class V2SelectPhoneAdapter extends WMAdapter<ContactInfo> implements SectionIndexer, Filterable{
		
		private SectionIndexer mIndexer;
		/**
		 * Parallel arrays of length mSectionCounts: the tag of each run of equal tags in datas,
		 * and the number of rows in that run.
		 */
		private String[]	mSections;
		private int[]		mCounts;
		private int mSectionCounts =0;
		private Context context;
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call, so these fields only hold the holder of the row
		 * currently being bound.
		 */
		private ContactViewHolder contactViewHolder=null;
		private SectionViewHolder sectionViewHolder =null;
		/**
		 * Guards mOriginalValues between refreshes and the filter's worker thread.
		 */
		private final Object mLock = new Object();
		/**
		 * Every row handed to a non-filter refresh, in arrival order; filtering always starts from
		 * this list, not from the rows currently shown.
		 */
		private ArrayList<ContactInfo> mOriginalValues= new ArrayList<ContactInfo>();
		public String session = "";
		public String cuid = "";
		V2SelectPhoneListener selectPhoneListener;
		
		
		/**
		 * The listener must be non-null, since its context is read at once; the section build runs
		 * here so mIndexer exists before the first refresh.
		 */
		public V2SelectPhoneAdapter(V2SelectPhoneListener selectPhoneListener) {
			super(new ArrayList<ContactInfo>());
			this.selectPhoneListener = selectPhoneListener;
			context = this.selectPhoneListener.getContext();
			session = WeiMiApplication.getSessionId();
			cuid = WeiMiApplication.getCurrentUserInfo().getId();
			inflater = LayoutInflater.from(context);
			updateTotalCount();
		}
		
		
		/**
		 * Null-safe tag comparison: two null tags count as one section, a null against a non-null
		 * does not.
		 */
		private boolean isTheSame(String previousSection, String newSection){
			return (null != previousSection) ? previousSection.equals(newSection) : newSection == null;
		}
		
	    /**
	     * Counts are stored one tag change late and with an offset, because the counter is not
	     * reset after row 0 but is reset at every later change. So the first section subtracts
	     * one, middle sections store the counter as is, and the last gets the counter plus one
	     * when the final row repeats its tag. Example: tags A,A,B,C,C give sections A,B,C and
	     * counts 2,1,2, with B stored as 1 at i=3 and C as 1+1 at i=4.
	     */
	    private void fillSections() {
	        mSections = new String[mSectionCounts];
	        mCounts = new int[mSectionCounts];
	        int count = datas.size();
	        int newSectionIndex = 0;
	        int newSectionCounts = 0;
	        String previousSection = null;
	        for (int i = 0; i < count; i++) {
	            newSectionCounts++;
	            ContactInfo item = datas.get(i);
	            String currentSection = item.getTag();
	            if (!isTheSame(previousSection, currentSection)) {
	                mSections[newSectionIndex] = currentSection;
	                previousSection = currentSection;
	                
	                if(newSectionIndex == 1){
	                	 mCounts[0] = newSectionCounts - 1;
	                }else if(newSectionIndex != 0){
	                	mCounts[newSectionIndex-1] = newSectionCounts;
	                }
	                
	                newSectionCounts = (i != 0) ? 0 : newSectionCounts;
	                newSectionIndex ++;
	            } else if (i == count - 1) {
	                mCounts[newSectionIndex - 1] = newSectionCounts + 1;
	            }
	        }
	    }
	    
	    /**
	     * Counts the tag changes in datas before fillSections sizes its arrays. The counter is
	     * reset on each call.
	     */
	    private synchronized void updateTotalCount(){
	        mSectionCounts = 0;
	        int count = datas.size();
	        String previousSection = null;
	        for (int i = 0; i < count; i++) {
	        	ContactInfo item = getItem(i);
	        	if (!isTheSame(previousSection, item.getTag())) {
	        		mSectionCounts ++;
	        		previousSection = item.getTag();
	        	}
	        }
	        // fillSections sizes its arrays from mSectionCounts, so it must run after the count
	        // above is final.
	        this.fillSections();
	        this.mIndexer = new BuSectionIndexer(this.mSections, this.mCounts);
	    }
		
	    
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final ContactInfo contactInfo = datas.get(position);
			View view = convertView;
			
			// The view type picks both the layout to inflate and the holder class expected in a
			// recycled view's tag.
			int convertViewType = getItemViewType(position);
			
			if(view == null){
				 switch (convertViewType) {
	                case ITEM_TYPE_CONTACTS: 
	                	view = inflater.inflate(R.layout.wm_select_phone_list_item, null);
	                	contactViewHolder = new ContactViewHolder();
	                	contactViewHolder.avatar_iv=(ImageView) view.findViewById(R.id.avatar_iv);
	                	contactViewHolder.nickname_tv=(TextView)view.findViewById(R.id.nickname_tv);
	                	contactViewHolder.number_tv=(TextView) view.findViewById(R.id.number_tv);
	                	contactViewHolder.contact_item=view.findViewById(R.id.contact_item);
	                	view.setTag(contactViewHolder);
	                    break;
	                case ITEM_TYPE_SECTION: 
	                	view = inflater.inflate(R.layout.wm_matter_list_catalog, null);
	                	sectionViewHolder = new SectionViewHolder();
	                	sectionViewHolder.tv_catalog=(TextView) view.findViewById(R.id.tv_catalog);
	                	view.setTag(sectionViewHolder);
	                    break;
	                default:
	                    break;
	            }
			  } else {
				 switch (convertViewType) {
	                case ITEM_TYPE_CONTACTS: 
	                	contactViewHolder=(ContactViewHolder) view.getTag();
	                    break;
	                case ITEM_TYPE_SECTION: 
	                	sectionViewHolder=(SectionViewHolder) view.getTag();
	                    break;
	                default:
	                    break;
	            }
			}
			 
			switch (convertViewType) {
	            case ITEM_TYPE_CONTACTS: 
	            	
	    			// Setting the contact's own avatar resource first replaces any image left on a
	    			// recycled view, before the loader is asked for the image by frid and session.
	    			contactViewHolder.avatar_iv.setImageResource(contactInfo.getAvatarRes());
	    			UserAvatarHolder.getInstance().displayImage4Mid(contactInfo.getFrid(), contactViewHolder.avatar_iv,session);
	            	contactViewHolder.nickname_tv.setText(contactInfo.getDisplayName());
	            	contactViewHolder.number_tv.setText(contactInfo.getNumber());
	            	
	            	// A new listener on each bind captures this position's contactInfo, replacing
	            	// the one left from the contact the recycled view showed before.
	            	View.OnClickListener logic = new View.OnClickListener() {
	                    
						@Override
						public void onClick(View v) {
							selectPhoneListener.onSelected(contactInfo);
						}
					};
					contactViewHolder.contact_item.setOnClickListener(logic);
	                break;
	            case ITEM_TYPE_SECTION: sectionViewHolder.tv_catalog.setText(contactInfo.getTag());
	                break;
	            default:
	                break;
	        }
			return view;
		}
		
		/**
		 * Must exceed every value getItemViewType returns (0 and 1), as ListView requires for
		 * recycling by type.
		 */
		@Override
		public int getViewTypeCount(){
			return ITEM_TYPE_VIEW_COUNT;
		}
	    
	    @Override
	    public int getItemViewType(int position){
	        int type = ITEM_TYPE_CONTACTS;
	        
	        ContactInfo contactInfo = datas.get(position);
	        if(contactInfo.getType().ordinal() == (PersonManager.IPerson.DataType.SECTION.ordinal())){
	            type = ITEM_TYPE_SECTION;
	        }
	        
	        return type;
	    }

		@Override
		public Object[] getSections() {
			// Fallbacks for when no indexer exists: one empty section and position -1.
			return (null == this.mIndexer) ? new String[]{""} : this.mIndexer.getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return (null == this.mIndexer) ? -1 : this.mIndexer.getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return (null == this.mIndexer) ? -1 : this.mIndexer.getSectionForPosition(position);
		}

		@Override
		public void refresh(List<ContactInfo> datas) {
			refreshContacts(datas, false);
		}
		/**
		 * Only fresh data (isFilter false) re-reads the session and is appended, not substituted,
		 * to mOriginalValues, under mLock because DoFilter copies that list off the UI thread. In
		 * both cases the given list becomes the shown list and the sections are rebuilt.
		 */
		public void refreshContacts(List<ContactInfo> eventMainListInfos,boolean isFilter){
			if (!isFilter) {
				session = WeiMiApplication.getSessionId();
				synchronized (mLock) {
					mOriginalValues.addAll(eventMainListInfos);
				}
			}
			datas = eventMainListInfos;
			updateTotalCount();
			this.notifyDataSetChanged();
		}
		/**
		 * Afterwards datas refers to the mOriginalValues list itself, not a copy.
		 */
		public void resetOriginalLists(){
			datas = mOriginalValues;
			updateTotalCount();
			this.notifyDataSetChanged();
		}
		
		@Override
		public Filter getFilter() {
			return new DoFilter();
		}
		
		private class DoFilter extends Filter{
			@SuppressLint("DefaultLocale")
			@Override
			protected FilterResults performFiltering(CharSequence prefix) {
				FilterResults results = new FilterResults();

				if (prefix == null || StringUtils.isEmpty(prefix.toString())) {
					synchronized (mLock) {
						ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(mOriginalValues);
						results.values = list;
						results.count = list.size();
					}
				} else {
					String prefixString = prefix.toString().toLowerCase();

					ArrayList<ContactInfo> values;
					synchronized (mLock) {
						values = new ArrayList<ContactInfo>(mOriginalValues);
					}
					int count = values.size();

					ArrayList<ContactInfo> newValues = new ArrayList<ContactInfo>(count);
					for (ContactInfo value : values) {
						if (value.getDisplayName().toLowerCase().indexOf(prefixString) !=-1) {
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
				refreshContacts((List<ContactInfo>) results.values,true);
			}
			
		}


	}

	
	/**
	 * Row view types; ITEM_TYPE_VIEW_COUNT must stay one above the largest of them.
	 */
	static final int ITEM_TYPE_CONTACTS = 0;
	static final int ITEM_TYPE_SECTION = 1;
	static final int ITEM_TYPE_VIEW_COUNT = 2;
}
