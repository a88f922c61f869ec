/*
 * Launches the file browser, places the file list fragment on screen and returns the chosen files
 * to the caller. WeiMiFileListMainCreator starts WeiMiFileListMain with the mode and a selection
 * limit. The activity builds WeiMiFileListMainLogic, which registers a select listener on the
 * fragment. When the fragment reports a selection, setResult packs the files into the result
 * intent and finishes.
 */
package com.drarazo.weimi.file.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActyCreator;
import com.drarazo.weimi.file.browser.WeiMiFileListSelectListener.WeiMiFileMode;
import com.calrelor.sptas.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuActyListener;
import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;

public  interface WeiMiFileListMainMaster {
	
	public class  WeiMiFileListMainCreator extends WeiMiActyCreator {

		public WeiMiFileListMainCreator(WeiMiActivity t) {
			super(t, WeiMiFileListMain.class);
		}
		
		public void toSelecte(	WeiMiFileMode fileMode){
			// A limit of -1 is what this overload passes when the caller gives none.
			toSelecte(fileMode, -1) ;
		}
		
		public void toSelecte(	WeiMiFileMode fileMode, int selectLimits){
			
			Bundle bundle = new Bundle() ;
			bundle.putInt("fileMode", fileMode.index);
			bundle.putInt("selectLimits", selectLimits);
			// The result comes back under request code 265.
			super.toCreator(bundle, 265);
		}
		
	}
	
	public static class WeiMiFileListMainViewHolder {
		FileListFragment fileListFragment = new FileListFragment();
	}

	public static class WeiMiFileListMainLogic  extends
			UILogic<WeiMiActivity, WeiMiFileListMainViewHolder> implements IUI {


		public WeiMiFileListMainLogic(WeiMiActivity t, final WeiMiFileMode fileMode ) {
			super(t, new WeiMiFileListMainViewHolder() );
			
			// The listener hands the fragment the fixed mode from the constructor, and its
			// callback ends the activity with the checked files.
			mViewHolder.fileListFragment.setWeiMiFileListSelectListener(new WeiMiFileListSelectListener() {
				
				@Override
				public void validate(WeiMiFileMode fileMode,
						HashMap<String, WMBrowserFileInfo> checkedsFiles) {
					if(fileMode.index == WeiMiFileMode.Matter_annex.index){
						return ;
					}
				}
				
				@Override
				public WeiMiFileMode getFileMode() {
					return fileMode ;
				}
				
				@Override
				public void callback(WeiMiFileMode fileMode,
						HashMap<String, WMBrowserFileInfo> checkedsFiles) {
					setResult(checkedsFiles);
				}

			});
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(R.id.door_contents_fl,
					mViewHolder.fileListFragment, "mTextFragment");
			trans.commit();
		   
		   // commit() runs the transaction asynchronously, so the starting docs directory is set
		   // 200 ms later, once the fragment has likely been attached.
		   mHandlerPostDelayed(new BuActyListener.DelayDoListener() {				@Override					public void delayDo(long delayMillis) {						mViewHolder.fileListFragment.setCurrentPath(FileHolder.DIR_DOCS);; 										}}, 200);		   
		   
		}

		protected void setResult(HashMap<String, WMBrowserFileInfo> checkedsFiles) {
			Intent intent = new Intent();
			// HashMap values have no fixed order, so the order of docs is unspecified. An
			// ArrayList is used because it is Serializable, which makes the cast for
			// putSerializable valid.
			List<WMBrowserFileInfo>  docs = new ArrayList<WMBrowserFileInfo>();
			
			for (WMBrowserFileInfo info : checkedsFiles.values()) {
				docs.add(info);
			} 
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("docs", (Serializable) docs);
			intent.putExtras(bundle); 
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
		
		
		public void onBackPressed(){
			// The fragment returns false when it has nothing to go back to. Only then does the
			// activity finish.
			boolean onback =  mViewHolder.fileListFragment.onBackPressed(); 
			if(!onback)
				mActivity.finish(); 
		}
		
	}
}
