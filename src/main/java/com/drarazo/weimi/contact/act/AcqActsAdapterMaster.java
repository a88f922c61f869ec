/*
 * Shows a list of AcqActInfo entries as list rows, each with the creator's avatar and name, date
 * and relative time, expandable text, an optional picture, a location and, for some adapter types,
 * a like/comment bar with the comment list. getView inflates a row or reuses one through the
 * ViewHolder stored in its tag. The fixed AdapterType picks which parts are built and shown, and
 * setActValue fills in the values. Button taps become Handler messages carrying the position and
 * entries in a Bundle, while taps and long presses on a whole row go to an optional
 * AcqActsAdapterListener. The list is changed through the update and refresh methods, each of
 * which calls notifyDataSetChanged.
 */
package com.drarazo.weimi.contact.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.TimeMatch;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.CreatorInfo;
import com.drarazo.weimi.image.ImageBrowserHolder;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterFileMaster;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.misc.FontManager;
import com.drarazo.weimi.widget.AcqActCmtsListViewHolder;
import com.drarazo.weimi.widget.AcqActCmtsTextViewMaster;
import com.drarazo.weimi.widget.WMAcqDataView;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bu.android.misc.Timer;
import org.bu.android.widget.BuExpandableTextView;

public interface AcqActsAdapterMaster{
	
	public class AcqActsAdapter extends BaseAdapter implements MatterFileMaster,IAdapter,AcqActCmtsTextViewMaster{

		WeiMiActivity mActivity ;
		AcqActsAdapterListener acqActsAdapterListener ; 
		private List<AcqActInfo> acqActInfos = new ArrayList<AcqActInfo>() ; 
		/**
		 * Overwritten by every getView call, so it always holds the holder of the row bound last.
		 * The click closures capture their own values instead.
		 */
		private ViewHolder viewHolder = null;
		private String session = "";
		/**
		 * Set only in the constructor, so every row this adapter inflates matches the same
		 * showCmts result.
		 */
		private AdapterType adapterType = AdapterType.NULL ;
		private Handler handler ;
		private LayoutInflater layoutInflater ;
		
		
		
		public AcqActsAdapter(WeiMiActivity t, Handler handler,AdapterType adapterType) {
			super();
			this.mActivity = new WeakReference<WeiMiActivity>(t).get();
			this.handler = handler ;
			this.adapterType = adapterType ;
			this.session =  WeiMiApplication.getSessionId() ;
			
			layoutInflater = LayoutInflater.from(mActivity);
		}

		 public void setAcqActsAdapterListener(AcqActsAdapterListener acqActsAdapterListener) {
			this.acqActsAdapterListener = acqActsAdapterListener;
		}

		public List<AcqActInfo> getAcqActInfos() {
			return acqActInfos;
		}


		/**
		 * Appends to the entry's own comment list and redraws. This needs a valid position and a
		 * non-null getAcqCmtInfos, since hasCmts shows that list may be null.
		 */
		public void updateUI(int position, AcqCmtInfo commentInfo){
    		acqActInfos.get(position).getAcqCmtInfos().add(commentInfo);
    		notifyDataSetChanged() ;	
    	}


		/**
		 * Inserts rather than replaces, shifting later entries down, so position 0 puts the new
		 * entry at the top.
		 */
		public void refreshAcqActInfos(int position, AcqActInfo info) {
			acqActInfos.add(position, info);
			notifyDataSetChanged() ;
		}

		/**
		 * Keeps the caller's list itself rather than a copy, so later changes the caller makes to
		 * it show up here on the next redraw.
		 */
		public void refreshAcqActInfos(List<AcqActInfo> infos) {
			acqActInfos = infos ;
			notifyDataSetChanged() ;
		}


		/**
		 * False for both a null list and an empty one, which decides the comment area background
		 * in getView.
		 */
		private boolean hasCmts(AcqActInfo titbitsInfo){
			return titbitsInfo.getAcqCmtInfos() != null && titbitsInfo.getAcqCmtInfos().size() > 0 ;
		}





		@Override
		public int getCount() {
			return acqActInfos.size();
		}


		@Override
		public AcqActInfo getItem(int position) {
			return acqActInfos.get(position);
		}


		/**
		 * The id is just the index, so ids change for entries that shift after an insert.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final AcqActInfo acqActInfo = acqActInfos.get(position);
			
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.wm_acq_acts_item, null);
				viewHolder = new ViewHolder();
				viewHolder.author_icon = (ImageView) convertView.findViewById(R.id.author_icon);
				viewHolder.author_name = (TextView) convertView.findViewById(R.id.author_name) ;
				viewHolder.author_time = (TextView) convertView.findViewById(R.id.author_time) ;
				viewHolder.author_date = (WMAcqDataView) convertView.findViewById(R.id.author_date) ;
				viewHolder.author_location = (TextView) convertView.findViewById(R.id.author_location) ;
				viewHolder.weimi_delete = (ImageButton) convertView.findViewById(R.id.weimi_delete) ;
			    viewHolder.act_content = (BuExpandableTextView) convertView.findViewById(R.id.act_content) ;
			    viewHolder.act_pic = (ImageView) convertView.findViewById(R.id.act_pic) ;
			    viewHolder.act_cmts = (LinearLayout) convertView.findViewById(R.id.act_cmts) ;
			    
				// The option bar and comment container exist only in rows built while showCmts is
				// true. Because the type never changes, reused rows have them exactly when the
				// binding branch below uses them.
				if(showCmts()){
					
					 LinearLayout wm_acq_acts_option_bar = (LinearLayout) layoutInflater.inflate(R.layout.wm_acq_acts_option_bar , null);
					 viewHolder.like_btn = (ImageButton) wm_acq_acts_option_bar.findViewById(R.id.like_btn);
					 viewHolder.cmt_btn = (ImageButton) wm_acq_acts_option_bar.findViewById(R.id.cmt_btn);
					 viewHolder.act_cmts.addView(wm_acq_acts_option_bar);

					 viewHolder.cmts_list = (LinearLayout) layoutInflater.inflate(R.layout.wm_acq_act_cmts_container , null);
					 viewHolder.act_cmts.addView((viewHolder.cmts_list));
					
				}
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			if(showCmts()){
				viewHolder.author_icon.setVisibility(View.VISIBLE);
				viewHolder.author_name.setVisibility(View.VISIBLE);
				viewHolder.author_date.setVisibility(View.GONE);
				viewHolder.cmts_list.setBackgroundResource(hasCmts(acqActInfo)?R.drawable.v2_acq_act_ctms_bg:R.drawable.translate1x1);
				initCommentsListView(viewHolder,acqActInfo,position,acqActInfo.getAcqCmtInfos()) ;
			}else{
				viewHolder.author_icon.setVisibility(View.GONE);
				viewHolder.author_name.setVisibility(View.GONE);
				viewHolder.author_date.setVisibility(View.VISIBLE);
			}
			setActValue(convertView,viewHolder,position,acqActInfo) ;
			FontManager.changeFonts((ViewGroup) convertView);
			
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(acqActsAdapterListener!=null){
						acqActsAdapterListener.onClick(acqActInfo,position);
					}
				}
			}) ;
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					if(acqActsAdapterListener!=null){
						acqActsAdapterListener.onLongClick(acqActInfo,position);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			}) ;
			return convertView;
		}
		
		
	    
	    /**
	     * True for ACQ_ACTS (2) and ACQ_ACT_DETAIL (1). CONTACT_DETAIL, ME and NULL hide the
	     * author and comments and show the date view instead.
	     */
	    private boolean showCmts() {
	    	return adapterType.index == AdapterType.ACQ_ACTS.index || adapterType.index == AdapterType.ACQ_ACT_DETAIL.index ;
		}

		private void setActValue(View convertView , ViewHolder viewHolder,final int position, final AcqActInfo acqActInfo){
	    	// Resets to the default photo before passing the view to UserAvatarHolder, so a reused
	    	// row starts from the placeholder instead of the previous entry's avatar.
	    	viewHolder.author_icon.setImageResource(R.drawable.ic_default_photo);
	    	
	    	String createCid = acqActInfo.getCreator().getCID() ;
			UserAvatarHolder.getInstance().displayImage4Mid(createCid,  viewHolder.author_icon , session) ;
			
			if(showCmts()){
				viewHolder.author_icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(acqActsAdapterListener!=null){
							acqActsAdapterListener.onAuthorClick(acqActInfo.getCreator());
						}
					}
				}) ;
			}
			
			viewHolder.author_name.setText(acqActInfo.getCreator().getDisplayName());
			// The same Date feeds both the two-part date view (month and day formats) and the
			// relative time span text.
			Date date = TimeMatch.getDate(acqActInfo.getACTCTM()) ;
	    	viewHolder.author_date.setText(Timer.getSDF_YUE().format(date) , Timer.getSDF_RI().format(date));
	    	viewHolder.author_time.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));
	    	viewHolder.act_content.setText(acqActInfo.getACTCONT());
	    	// Only entries for which canDelete accepts the current user's cuid show the delete
	    	// button.
	    	viewHolder.weimi_delete.setVisibility(acqActInfo.canDelete(mActivity.cuid) ? View.VISIBLE : View.GONE);
	    	
	    	// The placeholder is set even when the picture is hidden, so a reused row never keeps
	    	// the previous entry's image.
	    	viewHolder.act_pic.setVisibility(acqActInfo.hasMimes() ? View.VISIBLE : View.GONE);
	    	viewHolder.act_pic.setImageResource(R.drawable.ic_matter_detail_normal_matter);
	        ImageLoaderHolder.displayImage4Act(acqActInfo. getValidMime() , viewHolder.act_pic , session);
			viewHolder.author_location.setText(acqActInfo.getSITE());
			viewHolder.author_location.setVisibility(acqActInfo.hasSTIE() ? View.VISIBLE : View.GONE);
			viewHolder.act_pic.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Always opens the browser at index 0 of the entry's file list.
					ImageBrowserHolder.browser4Urls(mActivity, 0, acqActInfo.getFileInfos());
				}
			}) ; 
			
			viewHolder.weimi_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			         sendMessage(61220, position, acqActInfo, null);
				}
			}) ;
			
			
	    }
		
		/**
		 * arg1 and the "position" extra carry the same value. acqCmtInfo is null for actions on a
		 * whole entry, and receivers tell the actions apart by what.
		 */
		final void sendMessage(int what,int position,AcqActInfo acqActInfo,AcqCmtInfo acqCmtInfo) {
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = position;
			Bundle data = new Bundle();
			data.putSerializable("acqCmtInfo", acqCmtInfo);
			data.putSerializable("acqActInfo", acqActInfo);
			data.putInt("position", position);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	    
	    /**
	     * Called only when showCmts is true, because cmt_btn, like_btn and cmts_list are null in
	     * rows built without the bar.
	     */
	    private  void initCommentsListView(ViewHolder viewHolder ,  final AcqActInfo acqActInfo,final int position,List<AcqCmtInfo> commentInfos){

			viewHolder.cmt_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   sendMessage(61217, position, acqActInfo, null);
				}
			}) ;
			viewHolder.like_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					   sendMessage(61218, position, acqActInfo, null);
				}
			}) ;  	
			
			AcqActCmtsListViewHolder holder =  new AcqActCmtsListViewHolder(viewHolder.cmts_list ,  commentInfos ,new AcqActCmtsTextViewListener() {
				
				@Override
				public void onLongClick(AcqCmtInfo commentInfo , int position) {
					 // own comment: offer deletion; otherwise reply to it
					 if(commentInfo.getCreator().getCID().equals(mActivity.cuid)){
						 // This position is the long-click parameter, which shadows the entry
						 // position. So this message carries the comment's position, while
						 // getPosition below returns the entry's.
						 sendMessage(61221, position, acqActInfo, commentInfo);
					 }else{
						 sendMessage(61217, position, acqActInfo, commentInfo);
					 }
				}
				
				@Override
				public int getPosition(){ 
					return position ; 
				};
			}) ;
			
			// The holder is built again on every bind from the current comment list, so refresh
			// draws this entry's comments into the reused container.
			holder.refresh();
		}  	


	}
	
	
	 /**
	  * Every method has an empty default, so a subclass overrides only the events it needs.
	  */
	 public static abstract class  AcqActsAdapterListener{

		
     	public void onClick(AcqActInfo acqActInfo, int position){};
     	public void onLongClick(AcqActInfo acqActInfo, int position){};
     	public void onAuthorClick(CreatorInfo creatorInfo){};

     }
	
	
	
	/**
	 * Code compares the index values rather than the constants themselves.
	 */
	enum AdapterType{
		NULL(-1), CONTACT_DETAIL(0) , ACQ_ACT_DETAIL(1) , ACQ_ACTS(2) , ME(3) ;
		public int index = -1 ;
		AdapterType(int index){
			this.index = index;
		}
	}

	
	interface IAdapter{
		/**
		 * A message code exposed to every implementing class, including AcqActsAdapter.
		 */
		public static final int MATTER_FILE_WHAT = -16738031;
		
		/**
		 * The first nine views are looked up in every row. like_btn, cmt_btn and cmts_list stay
		 * null unless the row was built with the comment bar.
		 */
		class ViewHolder {
			ImageView author_icon;
			TextView author_name;
			TextView author_time;
			WMAcqDataView author_date;
			TextView author_location;
			BuExpandableTextView act_content  ;
			ImageView act_pic;
			ImageButton weimi_delete;
			LinearLayout act_cmts;
			LinearLayout cmts_list;
			ImageButton cmt_btn;
			ImageButton like_btn;
		}
	}
	
	
	
}
