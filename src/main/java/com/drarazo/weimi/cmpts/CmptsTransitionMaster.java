/*
 * Finds or creates the stored matter for the current user and one creation type, then closes the
 * transition and opens the screen for that type. findOrCreateMatter waits 500 ms and then asks
 * CmptMatterHolder for a match. If none is found, matterGeneralCreatePactLogic creates one, and
 * its success callback saves it locally. A found or newly saved matter goes to
 * redirectCreateHuaXu, which posts it through mHandler so that navigation always runs in
 * mHandleMessage. A failed creation only dismisses the transition.
 */
package com.drarazo.weimi.cmpts;

import android.os.Bundle;
import android.os.Message;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CmptMatterHolder;
import com.drarazo.weimi.db.CmptMatterInfo;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterGeneralCreatePactMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.account.AccountInfo;
import com.drarazo.weimi.matter.act.HuaXuCreateSuperMaster;
import com.drarazo.weimi.matter.listener.OnMatterCreatePactListener;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.UILogic;

public interface CmptsTransitionMaster {
	
	static class CmptsTransitionViewHolder {

	}
	
	public static class CmptsTransitionLogic extends UILogic<CmptsTransition, CmptsTransitionViewHolder> 
	                                              implements MatterGeneralCreatePactMaster{
		

		/**
		 * Starts as Generay; the constructor always replaces it, and this value picks both the
		 * stored-matter lookup and the destination screen.
		 */
		HuaXuCreateSuperMaster.HuaXuCreatType creatType = HuaXuCreateSuperMaster.HuaXuCreatType.Generay;
		/**
		 * Read once when the logic is built, so a user change later is not seen by the lookup or
		 * by the creator set on new matters.
		 */
		UserInfo currentUserInfo = WeiMiApplication.getCurrentUserInfo();
		MatterGeneralCreatePactLogic matterGeneralCreatePactLogic;
		/**
		 * True sends every result to the HuaXu creation screen instead of the per-type component
		 * screens.
		 */
		private boolean isCreateHuaxu = false;
		
		public CmptsTransitionLogic(CmptsTransition activity,
				HuaXuCreateSuperMaster.HuaXuCreatType type,boolean createHuaxu) {
			super(activity, new CmptsTransitionViewHolder());
			this.isCreateHuaxu = createHuaxu;
			this.creatType = type;
			matterGeneralCreatePactLogic = new MatterGeneralCreatePactLogic(activity.getActivity().getMainLooper(), new OnMatterCreatePactListener() {
				
				// Saves the created matter under its creator's CID before redirecting, so the next
				// findOrCreateMatter for this type finds it and skips creation.
				@Override
				public void onSuccess(String timeStmp,MatterInfo matterInfo) {
					CmptMatterInfo cmptMatterInfo = new CmptMatterInfo(matterInfo);
					CmptMatterHolder.getInstance().saveOrUpdate(cmptMatterInfo, matterInfo.getCreator().getCID());
					redirectCreateHuaXu(cmptMatterInfo);
				}
				
				@Override
				public void onFailure(int error,MatterInfo matterInfo) {
					mActivity.dismissAllowingStateLoss();
				}
			});
		}
		
		/**
		 * Both the lookup path and the creation callback end here, so mHandleMessage is the single
		 * place that dismisses the transition and navigates.
		 */
		final void redirectCreateHuaXu(CmptMatterInfo cmptMatterInfo){
			Bundle bundle = new Bundle();
			bundle.putSerializable("cmptMatterInfo", cmptMatterInfo);
			Message msg = Message.obtain();
			msg.setData(bundle);
			mHandler.sendMessage(msg);
		}
		
		@Override
		public boolean mHandleMessage(Message msg) {			
			mActivity.dismissAllowingStateLoss();
			// Expects the "cmptMatterInfo" key written by redirectCreateHuaXu.
			CmptMatterInfo cmptMatterInfo = (CmptMatterInfo) msg.getData().getSerializable("cmptMatterInfo");
			
			// Builds a fresh MatterInfo carrying only the stored matter's id plus the current
			// creator and the type's description and content type, which is all the destination
			// screens receive.
			MatterInfo matterInfo = new MatterInfo();
			matterInfo.setId(cmptMatterInfo.getMATID());
			matterInfo.setCreator(currentUserInfo.creatorCreatInfo());
			matterInfo.setContent(creatType.desc);
			matterInfo.setMATCTTYPE(creatType.mat_ct_type);
			
			WeiMiActivity wmActivity = (WeiMiActivity) mActivity.getActivity();
			// Skips navigation when the transition is no longer attached to an activity, while the
			// dismiss above has still run.
			if(null != wmActivity){
				if(isCreateHuaxu){
					new HuaXuCreateSuperMaster.HuaXuCreateGo(wmActivity).go(matterInfo, creatType);
				}else{
					// Only the list, location and stroke types have a screen here; any other type
					// with isCreateHuaxu false opens nothing.
					if(creatType.isDiscover_List()){
						new ListCmptMaster.ListCmptGo(wmActivity).go(matterInfo, creatType);
					}else if(creatType.isDiscover_Location()){
						new LocationCmptMaster.LocationCmptGo(wmActivity).go(matterInfo, creatType);
					}else if(creatType.isDiscover_Stroke()){
						new StrokeCmptMaster.StrokeCmptGo(wmActivity).go(matterInfo, creatType);
					}
				}
			}
			
			return super.mHandleMessage(msg);
		}
		
		protected void findOrCreateMatter(Bundle bundle) {
			
			// The lookup and the create request run after a 500 ms delay rather than immediately.
			mHandlerPostDelayed(new BuActyListener.DelayDoListener() {
				
				@Override
				public void delayDo(long delayMillis) {
					CmptMatterInfo info = CmptMatterHolder.getInstance().query(creatType,currentUserInfo.getId());
					if(null == info){
						MatterInfo matterInfo = new MatterInfo();
						matterInfo.setCreator(currentUserInfo.creatorCreatInfo());
						matterInfo.setContent(creatType.desc);
						matterInfo.setMATCTTYPE(creatType.mat_ct_type);
						
						String session = WeiMiApplication.getSessionId();
						matterGeneralCreatePactLogic.createMatter(session,matterInfo, new LocationInfo(), new AccountInfo());
					}else{
						redirectCreateHuaXu(info); 
					}
				}
			}, 500);
		}
		
	}
	
}
