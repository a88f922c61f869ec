/*
 * Copies an action entry into another matter by creating a new entry from it, and can optionally
 * delete the source. move rewrites the given MatterHuaXuInfo in place with the target matter, a
 * new serial id, location extras and the creator, then posts it with HuaXuCreatePactLogic on the
 * main looper. On success it saves the entry locally, requests the target matter's detail to
 * refresh local records, broadcasts the creation and notifies HuaXuMoveListener. Location comes
 * from an AMapLocationClientLogic started in initUI and stopped in onDestroy. When delOriginal is
 * set, the source is removed locally and on the server, and a failed server delete is stored as a
 * HUAXU_DELETE_HTTP cache record.
 */
package com.drarazo.weimi.matter.act;

import android.os.Bundle;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.cache.CacheInfo;
import com.drarazo.weimi.cache.CacheType;
import com.drarazo.weimi.db.CacheInfoHolder;
import com.drarazo.weimi.db.HuaXuAssembleHolder;
import com.drarazo.weimi.db.HuaXuInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.location.AMapLocationClientMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.ExtrasInfo;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.V2MatterDetailPactMaster;
import com.drarazo.weimi.matter.listener.OnHuaXuCreatePactListener;
import com.drarazo.weimi.matter.listener.OnHuaXuDeletePactlListener;
import com.drarazo.weimi.matter.listener.OnMatterDetailPactListener;
import com.drarazo.weimi.matter.open.DeletePubActionPactMaster;

import java.util.Calendar;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.Timer;
import org.json.JSONArray;
import org.json.JSONObject;

public interface HuaXuMoveMaster extends WMActyMaster {

	/**
	 * Holds no views; its initUI does nothing.
	 */
	public class HuaXuMoveViewHolder extends WMActyViewHolder {
		public HuaXuMoveViewHolder(WeiMiActivity t) {
			super(t);
		}
		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState, Object... params) {
		
		}
	}

	/**
	 * Both callbacks receive the source matter id and source action id, not the ids of the new
	 * entry.
	 */
	public interface HuaXuMoveListener {
		void onSuccess(String MATID, String pubActId);

		void onFailure(String MATID, String pubActId);
	}

	public static class HuaXuMoveLogic extends WMActyLogic<HuaXuMoveViewHolder>  implements
			HuaXuCreatePactMaster,
			MatterHuaXuBroadcastMaster,
			AMapLocationClientMaster,
			V2MatterDetailPactMaster,
			HuaXuDeletePactMaster,
			DeletePubActionPactMaster
	{

		static final String TAG = HuaXuMoveLogic.class.getName();

		/**
		 * Replaced on every location callback; move reads whatever value is current, which is this
		 * default until the first fix arrives.
		 */
		LocationInfo locationInfo = new LocationInfo(true);
		private ExtrasInfo extInfo = new ExtrasInfo();
		/**
		 * When true, a successful create is followed by deleting the source entry.
		 */
		boolean delOriginal = false;
		HuaXuMoveListener huaXuMoveListener ;

		private HuaXuBroadcastLogic huaXuBroadcastLogic;
		private AMapLocationClientLogic locationClientLogic;
		MatterDetailPactLogic matterDetailPactLogic ;

		public HuaXuMoveLogic(WeiMiActivity t , HuaXuMoveListener huaXuMoveListener,boolean delOriginal ) {
			super(t, new HuaXuMoveViewHolder(t));
			this.huaXuMoveListener = huaXuMoveListener ;
			this.delOriginal = delOriginal;
			// Detail replies are written into HuaXuInfoHolder for the current user; errors are
			// ignored.
			matterDetailPactLogic =	new MatterDetailPactLogic(new OnMatterDetailPactListener() {
				@Override
				public void onSuccess(int GM, int NUMS, String MATID, JSONObject INVITEXTEND, JSONArray ACTS, JSONArray INVIT) {
					HuaXuInfoHolder.updateLocalDB(null, NUMS, ACTS, WeiMiActivity.class.cast( mActivity).cuid );
				}
				
				@Override
				public void onError(int GM, int errorType) {
					
				}
			});
			huaXuBroadcastLogic = new HuaXuBroadcastLogic();
			locationClientLogic = new AMapLocationClientLogic(mActivity, new AMapLocationClientListener() {
				@Override
				public void onReceiveLocation(LocationInfo locationData) {
					locationInfo = locationData;
				}

			});
		}
 
		/**
		 * Broadcasts only when success is true; otherwise it does nothing.
		 */
		final void setResult(MatterHuaXuInfo huaxuInfo, boolean success, boolean isCreate) {

			if (success) {
				huaXuBroadcastLogic.broadcastHuaXu(huaxuInfo.getMatterInfo().getId(), huaxuInfo.getId(),
						WeiMiActivity.class.cast(mActivity).cuid, isCreate);
			}
		}

		@Override
		public void onClick(View v) {

		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			locationClientLogic.initUI(savedInstanceState, params);

		}

		public void move(final MatterHuaXuInfo matterHuaXuInfo , final MatterInfo matterInfo) {
			
			final String session = WeiMiApplication.getSessionId();
			// Captured before setMatterInfo and setId below overwrite these values on the same
			// object, so the listener and the delete still refer to the source entry.
			final String MATID = matterHuaXuInfo.getMatterInfo().getId();
			final String ACTID = matterHuaXuInfo.getId();
			mActivity.showLoading() ;
			matterHuaXuInfo.setMatterInfo(matterInfo);
			
			
			// A fresh local id keeps the copy from colliding with the source entry.
			matterHuaXuInfo.setId( GenerallyHolder.nextSerialNumber());
		
			extInfo.setBLAT(locationInfo.getLatitude() + "");
			extInfo.setBLNG(locationInfo.getLongitude() + "");
			extInfo.setSITE(locationInfo.getAddr() + "");
		    
			// Merges the current latitude, longitude and address into the entry's existing
			// template JSON.
			matterHuaXuInfo.setTmplct(extInfo.getJson(matterHuaXuInfo.getTmplct()).toString());
			// 设置创建时间
			Calendar calendar = Calendar.getInstance();
			// The provisional timestamp is set to two years before now; the success handler
			// replaces it with the server's time.
			calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 2);
			matterHuaXuInfo.setTimestamp(Timer.getTimeStamp2(calendar.getTimeInMillis()));

			matterHuaXuInfo.setCreator( WeiMiActivity.class.cast( mActivity).currentUserInfo.creatorCreatInfo());
				new HuaXuCreatePactLogic(mActivity.getMainLooper(), new OnHuaXuCreatePactListener() {
					@Override
					public void onHuaXuCreateSuccess(long timeStmp , MatterHuaXuInfo huaxuInfo) {
						WeiMiLog.e(TAG, "创建成功 ");
						huaxuInfo.setCreateTime(Timer.getTimeStamp(timeStmp));
						// The latest locally stored create time for the target matter is passed to
						// the detail request, whose success handler updates the local database.
						String maxTime = HuaXuInfoHolder.getCreateTimeStamp(huaxuInfo.getMatterInfo().getId(),true);
						matterDetailPactLogic.requestDetail(WeiMiApplication.getSessionId(), matterInfo.getId(),  
								WeiMiActivity.class.cast( mActivity).cuid, "", maxTime, 1, Integer.MAX_VALUE) ;
						huaxuInfo.setTimestamp(Timer.getTimeStamp2(timeStmp));
						huaxuInfo.setCreator(WeiMiActivity.class.cast( mActivity).currentUserInfo.creatorCreatInfo());
						huaxuInfo.setHuaxuFlag(1);
						HuaXuInfoHolder.saveOrUpdate(huaxuInfo,WeiMiActivity.class.cast( mActivity).cuid);
						// Local rows are removed before the server delete; the new entry has
						// already been saved by this point.
						if (delOriginal) {
							HuaXuInfoHolder.delete(ACTID);
							HuaXuAssembleHolder.getInstance().delete(MATID, ACTID, WeiMiActivity.class.cast( mActivity).cuid);
							delete(session, MATID, ACTID);
						}
						setResult(huaxuInfo, true, true) ;
						huaXuMoveListener.onSuccess(MATID , ACTID);
					 }

					@Override
					public void onHuaXuCreateFailure(int errorType, MatterHuaXuInfo huaxuInfo) {
						// Nothing is saved or deleted, but the passed MatterHuaXuInfo keeps the
						// fields that move rewrote.
						huaXuMoveListener.onFailure(MATID , ACTID);
					}
				}).createHuaXu(session, matterHuaXuInfo);
		  
		}

		
		/**
		 * Chooses the delete endpoint with MatterHuaXuInfo.isOpenFlag(ACTID), and both endpoints
		 * share one listener. A failure stores a CacheInfo keyed by ACTID, MATID and the user id,
		 * while success needs no action.
		 */
		final void delete(String SESSIONID ,String MATID, String ACTID){
			
			OnHuaXuDeletePactlListener huaXuDeletePactlListener =new OnHuaXuDeletePactlListener() {

				@Override
				public void onPostSuccess(int STATUS, String MATID, String ACTID) {
				}

				@Override
				public void onPostFailure(int errorType, String MATID, String ACTID) {
					CacheInfo cacheInfo = new CacheInfo(ACTID, MATID, WeiMiActivity.class.cast( mActivity).cuid,
							CacheType.HUAXU_DELETE_HTTP);
					CacheInfoHolder.saveOrUpdate(cacheInfo); 
				}
				 
			};
		 
			if (MatterHuaXuInfo.isOpenFlag(ACTID)) {
				new DeletePubActionPactLogic(huaXuDeletePactlListener).delete(SESSIONID, MATID , ACTID, WeiMiActivity.class.cast( mActivity).cuid);
			} else {
				new HuaXuDeletePactLogic(huaXuDeletePactlListener).delete(SESSIONID, MATID , ACTID, WeiMiActivity.class.cast( mActivity).cuid);
			} 
		}
		
		@Override
		public void onDestroy() {
			// Stops location updates before the base class cleanup.
			locationClientLogic.stop();
			super.onDestroy();
		}

	}
}
