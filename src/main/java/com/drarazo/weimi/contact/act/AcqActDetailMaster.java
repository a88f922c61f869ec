/*
 * Controller for the act detail screen. It reads an AcqActInfo and its list position from the
 * launching intent and shows that act as a one-item list through AcqActsAdapter in ACQ_ACT_DETAIL
 * mode. AcqActCmtOptionLogic handles comment and act actions. Its callbacks change the shared
 * acqActInfo and rebuild the list. Results return only the position and a delete flag.
 */
package com.drarazo.weimi.contact.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.debug.WeiMiLog;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.KeyboardUtil;

public interface AcqActDetailMaster {
	
	public class AcqActDetailViewHolder {
		
		ListView mListView;
	}

	public class AcqActDetailLogic extends UILogic<WeiMiActivity,AcqActDetailViewHolder> implements IUI,AcqActsAdapterMaster,AcqActCmtOptionMaster{

		private AcqActCmtOptionLogic acqActCmtOptionLogic;
		
		private Handler handler ;

		private AcqActsAdapter acqActsAdapter;
		
		/**
		 * Replaced in initUI by the intent's record. If the extras are missing, the exception is
		 * caught and this empty record remains. If the key is absent, the field becomes null and
		 * refresh shows an empty list.
		 */
		AcqActInfo acqActInfo = new AcqActInfo();
		
		/**
		 * Becomes -1 when the intent has no "position" extra.
		 */
		private int position = 0;
		
		public AcqActDetailLogic(WeiMiActivity t) {
			super(t,new AcqActDetailViewHolder());
			this.acqActCmtOptionLogic = new AcqActCmtOptionLogic(mActivity,new AcqActCmtOptionListener() {
				@Override
				public void onCmtCreateAfter(AcqCmtInfo acqCmtInfo, int postion) {
					// Adds the new comment to the act, then rebuilds the single-row list.
					acqActInfo.getAcqCmtInfos().add(acqCmtInfo);
					refresh(acqActInfo);    
					KeyboardUtil.hideSoftKeyBoard(mActivity);
				}

				@Override
				public void onActDeletedAfter(AcqActInfo acqActInfo, int postion) {
					setResult(acqActInfo, true);
				}

				@Override
				public void onCmtDeletedAfter(AcqCmtInfo acqCmtInfo, int postion) {
					acqActInfo.getAcqCmtInfos().remove(acqCmtInfo);
					refresh(acqActInfo);    
				}

				@Override
				public void onShowReplyBar(int postion) {
				}
			});
			// The adapter shares the option logic's handler.
			this.handler = this.acqActCmtOptionLogic.getHandler();
			this.acqActsAdapter = new AcqActsAdapter(mActivity,this.handler,AdapterType.ACQ_ACT_DETAIL);
		}
		 
		/**
		 * The result holds only position and delete, and the screen finishes only when delete is
		 * true.
		 */
		final void setResult(AcqActInfo acqActInfo,boolean delete){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			bundle.putBoolean("delete", delete);
			intent.putExtras(bundle);
			this.mActivity.setResult(Activity.RESULT_OK,intent);
			if(delete){this.mActivity.finish();}
		}
		
		protected void setResult(){
			this.setResult(this.acqActInfo,false);
		}

		@Override
		public void onClick(View v) {
		
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.acqActCmtOptionLogic.initUI(savedInstanceState,params);
			Intent intent = this.mActivity.getIntent();
			Bundle bundle = intent.getExtras();
			try {
				this.acqActInfo = (AcqActInfo)bundle.getSerializable("acqActInfo");
				this.position = bundle.getInt("position",-1);
			} catch (Exception e) {
				WeiMiLog.e(TAG, "Exception" + e.getMessage(), e);
			}
			this.mViewHolder.mListView = (ListView)this.mActivity.findViewById(R.id.common_listView);
			this.mViewHolder.mListView.setDividerHeight(0);
			this.mViewHolder.mListView.setAdapter(this.acqActsAdapter);
			this.refresh(this.acqActInfo);
			// Hands the same object to the option logic, so its callbacks and this screen work on
			// one record.
			this.acqActCmtOptionLogic.setAcqActInfo(this.acqActInfo);
		}
		
		final void refresh(AcqActInfo acqActInfo) {
			List<AcqActInfo> acqActInfos = new ArrayList<AcqActInfo>();
			// A null record yields an empty list, not a row.
			if(acqActInfo != null)acqActInfos.add(acqActInfo);
			this.acqActsAdapter.refreshAcqActInfos(acqActInfos);
		}

		@Override
		protected void onResume() {
			
		}

		@Override
		protected void onDestroy() {
			
		}

	}
}
