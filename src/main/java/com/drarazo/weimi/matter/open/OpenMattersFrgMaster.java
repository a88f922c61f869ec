/*
 * Wires the nearby open-matter list. The view holder builds the adapter and a list listener that
 * sends clicks and long clicks to the detail screen, pull-to-refresh to onRefresh(true), and
 * load-more to onRefresh(false). The logic requests pages of 10 for its stored location and
 * currentPage. On success it parses each JSON entry into a MatterInfo and labels it from the local
 * MineOpenMatterHolder record, then replaces or appends rows depending on the page the server
 * reports. Every onResume calls autoRefresh, so the list reloads each time the fragment comes back
 * into view.
 */
package com.drarazo.weimi.matter.open;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WMListFrgMaster;
import com.drarazo.weimi.app.WMListListener;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MineOpenMatterHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterEditMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.MatterInviteType;
import com.drarazo.weimi.matter.MatterPactCode;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.json.JSONArray;

public interface OpenMattersFrgMaster extends WMListFrgMaster{
	
	public static class OpenMattersFrgViewHoler extends WMListFrgViewHolder<MatterInfo> {

		OpenMattersFrgLogic openFrgLogic;

		public OpenMattersFrgViewHoler(View _rootView) {
			super(_rootView);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, 	Bundle savedInstanceState, Object... params) {
			openFrgLogic = (OpenMattersFrgLogic) logic;
			super.initUI(logic, new OpenMattersFrgAdapter(openFrgLogic.getContext()),
					new WMListListener(true, true) {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// getOnItemData maps the clicked list position to its MatterInfo.
							openFrgLogic.toMatterDetail(getOnItemData(position));
						}

						@Override
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							openFrgLogic.toMatterDetail(getOnItemData(position));
							// Returning true consumes the long press, so no ordinary click follows
							// it. Both gestures open the same detail screen.
							return true;
						}

						@Override
						public void onRefresh() {
							openFrgLogic.onRefresh(true);
						}

						@Override
						public void onLoadMore() {
							openFrgLogic.onRefresh(false);
						}
					});
		}

	}

	public static class OpenMattersFrgLogic extends WMFrgLogic<OpenMattersFrgViewHoler> implements MatterPactCode,GetPubMatterNearbyListPactMaster {
		static final String TAG = OpenMattersFrgLogic.class.getSimpleName();
		
		private GetPubMatterNearbyListLogic getPubMatterNearbyListLogic;
		private LocationInfo locationData = new LocationInfo();
		/**
		 * Holds the page number from the last successful reply, and onRefresh(true) sets it back
		 * to 0. Nothing in this class adds one to it, so load-more sends whatever value the server
		 * last reported.
		 */
		int currentPage = 0;

		public OpenMattersFrgLogic(WeiMiFragment mFragment, View rootView,LocationInfo locationData) {
			super(mFragment, new OpenMattersFrgViewHoler(rootView), rootView);
			this.locationData = locationData;
			this.getPubMatterNearbyListLogic = new GetPubMatterNearbyListLogic(mFragment.getMainLooper(), new GetPubMatterNearbyListListener(){

				@Override
				public void onSuccess(int CURPG, JSONArray MATS) {
					
					// Stored before any rows are parsed, so the next onRefresh(false) sends this
					// value.
					currentPage = CURPG;
					
					List<MatterInfo> matterInfos = new ArrayList<MatterInfo>();
					
					MatterInfo matterInfo = null;
					if(MATS.length()>0){
						for(int index=0;index<MATS.length();index++){
							matterInfo = MatterInfo.paser4Synchronous(MATS.optJSONObject(index));
							// Labels each row before it reaches the adapter, which shows the label
							// only when it is not empty.
							initOpenFlagDesc(matterInfo);
							matterInfos.add(matterInfo);
						}
					}
					
					// Pages after the first are appended, otherwise the list is replaced
					if(CURPG>1){
						// For example, a reply with CURPG 2 adds rows under the existing ones,
						// while CURPG 0 or 1 replaces the whole list.
						mViewHolder.append(matterInfos);
					}else{
						mViewHolder.refresh(matterInfos);
					}
					// Clears the loading indicator that onRefresh turned on.
					mActivity.wmBarDisloading();
				}

				@Override
				public void onError(int CURPG,int status) {
					
					// On failure an empty list goes through append instead of refresh, and the
					// indicator is cleared just as on success.
					mViewHolder.append(new ArrayList<MatterInfo>());
					
					mActivity.wmBarDisloading();
				}
				
			});
		}
		
		final void initOpenFlagDesc(MatterInfo matterInfo) {
			// Looks up this user's local record for the matter. The creator check wins over it,
			// and within the record participation wins over watching. A matter with no record that
			// the user did not create keeps whatever label it had.
			MineOpenMatterInfo mineOpenMatterInfo = MineOpenMatterHolder.getInstance().query(matterInfo.getId(), mActivity.cuid);
			if(matterInfo.isCreator(mActivity.cuid)){
				matterInfo.setOpenFlagDesc("我创建");
			}else if(mineOpenMatterInfo!=null){
				if(mineOpenMatterInfo.isIfRec()){
					matterInfo.setOpenFlagDesc("已参与");
				}else if(mineOpenMatterInfo.isIfWatch()){
					matterInfo.setOpenFlagDesc("已围观");
				}
			}
		}

		@Override
		public void onClick(View v) {
			
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
		}
		
    	protected void triggerAdd() {
    		// Opens the matter editor from the hosting activity.
    		new MatterEditMaster.MatterEditGo(wmActivity).go(true);
		}
    	
    	final void toMatterDetail(MatterInfo matterInfo){
    		// Opens the detail screen with the matter's notification info and marks it as coming
    		// from the open list.
    		new MatterDetailMaster.MatterDetailGo(getContext()).watchMatterDetail(matterInfo, matterInfo.getNotiInfo(), MatterInviteType.OPEN_LIST);
    	}
    	
    	final void onRefresh(boolean autoRefresh) {
    		// Both the success and error callbacks clear this indicator.
    		mActivity.wmBarLoading();
    		if(autoRefresh){
    			// Example: a pull-to-refresh sends page 0. If that reply reports CURPG 1, a later
    			// load-more sends page 1.
    			this.currentPage = 0;
    		}
    		// Asks for 10 items per page, using the fresh session id, the current user and the
    		// location given at construction.
    		this.getPubMatterNearbyListLogic.requestMatterList(WeiMiApplication.getSessionId(), mActivity.cuid, locationData, this.currentPage, 10);
		}
		
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data) {
	    	
		}
	    
        @Override
        protected void onPause() {
        	super.onPause();
        }
        
        @Override
        protected void onResume() {
        	super.onResume();
        	// Reloads the list on every resume, for example after returning from the editor or the
        	// detail screen.
        	mViewHolder.autoRefresh();
		}
			    
	}

}
