/*
 * Runs a screen where the user types a face-to-face number to join a matter. Face2FaceLogic
 * handles key entry. Once a number is entered, its callback packs the number and the current
 * location into a Face2FaceInfo and passes it to a MatterFourYardsJoinPactLogic, whose listener
 * gets the result on the main looper. On success the matter is saved, its detail screen opens and
 * this activity finishes; on failure the keys are reset. The destroyed flag, set by onDestory,
 * stops both listeners from touching the activity after teardown.
 */
package com.drarazo.weimi.matter;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.f2f.Face2FaceMaster;
import com.drarazo.weimi.f2f.Face2FaceType;
import com.drarazo.weimi.location.LocationInfo;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface MatterFourYardsJoinMaster { 
	
	static class MatterFourYardsJoinViewHolder {
		ScrollView create_scroll ; 
	}
	
	static class MatterFourYardsJoinLogic extends UILogic<WeiMiActivity,MatterFourYardsJoinViewHolder> implements IUI,Face2FaceMaster,MatterFourYardsJoinPactMaster {

		MatterFourYardsJoinLogic(WeiMiActivity t ) {
			super(t, new MatterFourYardsJoinViewHolder());
		}

		@Override
		public void onClick(View v) {
			 
		}
		
		/**
		 * Key handling is fully delegated, so the return value is whatever Face2FaceLogic decides.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			return face2FaceLogic.onKeyDown(keyCode, event);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			 // onShow scrolls this view, so it must be assigned before the key entry is first
			 // shown.
			 mViewHolder.create_scroll = (ScrollView)mActivity.findViewById(R.id.create_scroll) ; 
			 face2FaceLogic.initUI(savedInstanceState, params);
		}

		void onDestory() {
			destroyed = true;
			face2FaceLogic.onDestory();
			 
		}
		
		
		/**
		 * Handler() binds to the looper of the thread that builds this logic, and posted runnables
		 * run there.
		 */
		Handler handler = new Handler() ; 
		boolean destroyed ;
		Face2FaceLogic face2FaceLogic = new Face2FaceLogic(mActivity, new Face2FaceListener() {
			
			@Override
			public boolean isValidate() {
				return true;
			}
			
			@Override
			public void onShow() {
				// Scrolls the form to its bottom each time the key entry is shown.
				mViewHolder.create_scroll.fullScroll(View.FOCUS_DOWN);
			}
			
			@Override
			public void onAfterInput(String key, LocationInfo dataLation) {

				// The request goes out with IFR 1 and the activity's cuid, on a background thread,
				// so this callback returns at once.
				Face2FaceInfo face2FaceInfo = new Face2FaceInfo(Face2FaceType.MATTER) ; 
				face2FaceInfo.setLat(dataLation.getLatitude());
				face2FaceInfo.setLon(dataLation.getLongitude());
				face2FaceInfo.setNumber(key);
				
				mActivity.showLoading();
				// The loading indicator shown above is dismissed on success or on any failure
				// code.
				joinMatterProtocolLogic.joinMatter(WeiMiApplication.getSessionId(), 1, face2FaceInfo, mActivity.cuid);
					
			}

		
			@Override
			public ViewGroup getKeyboardContainer() {
				return (ViewGroup)mActivity.findViewById(R.id.face_2_face_keyboard_fl);
			}

			@Override
			public boolean canShowKeys() {
				return true;
			}

			@Override
			public ViewGroup getNumberContainer() {
				return (ViewGroup)mActivity.findViewById(R.id.face_2_face_number_fl);
			}
			
		});
		
		

		/**
		 * Built with the main looper, so both callbacks below arrive on the main thread whatever
		 * thread the HTTP response comes in on.
		 */
		MatterFourYardsJoinPactLogic  joinMatterProtocolLogic = new MatterFourYardsJoinPactLogic(mActivity.getMainLooper(),new MatterFourYardsJoinPactListener() {
			
			@Override
			public void onPostSuccess( final String MATID) {
				if (destroyed) {
					return;
				}
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						// Checked again because onDestory may run after the post but before the
						// runnable executes.
						if (destroyed) {
							return;
						}
						// The stored record holds only the returned MATID and is saved under the
						// current cuid before the detail screen opens and this activity finishes.
						MatterInfo matterInfo = new MatterInfo(MATID);
						MatterInfoHolder.saveOrUpdate(matterInfo,mActivity.cuid);
					    new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(matterInfo);
					    mActivity.finish();
					}
				}) ; 
				
				// Dismissed here rather than in the runnable, so it still happens if destroyed is
				// set before the runnable runs.
				mActivity.dismissLoading();
			}
			
			@Override
			public void onPostFailure(int error,String MATID) {
				if (destroyed) {
					return;
				}
				// Error is the server STATUS, or the HTTP status on transport failure. Codes other
				// than 2 and 3 dismiss the indicator and reset the keys.
				if(error == 2) {
					mActivity.dismissLoading();
					WeiMiToast.show("加入失败~") ;
					face2FaceLogic.restKeys();
				} else if(error == 3) {
					mActivity.dismissLoading();
					WeiMiToast.show("改码已过期~") ;
					face2FaceLogic.restKeys();
				} else {
					mActivity.dismissLoading();
					face2FaceLogic.restKeys();
				}
			}
		});


	}

}
