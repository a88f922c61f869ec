/*
 * Shows the template list stored for the current cuid in a three-column grid and returns the one
 * the user picks to the calling activity. ActionTmplLogic loads the list from ActionTmplInfoHolder
 * and hands it to ActionTmplGdAdpter. In initUI it asks ActionTmplGetProtocolLogic for updates
 * newer than the first item's time, and saves any reply without redrawing the grid. Picking a
 * non-default template that is not yet downloaded starts a zip download. On success
 * ActionTmplDownLoad unzips it and marks it downloaded, then the grid is reloaded through the
 * handler. Selector starts the screen and supplies the template id the logic later reads.
 */
package com.drarazo.weimi.matter.act.tmpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ActionTmplInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.DownLoadFileMaster;
import com.drarazo.weimi.file.FileCache;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.drarazo.weimi.matter.MatterInfo;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.AntZipHolder;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;
import org.json.JSONObject;

public interface ActionTmplMaster {
	
	/**
	 * Holds the grid view that initUI looks up, so the adapter and click handling reach it without
	 * another lookup.
	 */
	static class ActionTmplViewHolder{
		GridView common_gridView  ;
	}
	
	class ActionTmplLogic extends UILogic<WeiMiActivity, ActionTmplViewHolder> implements IUI , AdapterView.OnItemClickListener , DownLoadFileMaster , ActionTmplGetProtocolMaster{
		List<HuaXuCmptInfo> actionTmplInfos = new ArrayList<HuaXuCmptInfo>();
		ActionTmplGdAdpter actionTmplGdAdpter  ;
		private DownLoadFileLogic downLoadFileLogic ;
		private ActionTmplGetProtocolLogic actionTmplGetProtocolLogic ;
		/**
		 * Used only for post(), so the runnables run on the looper of the thread that built this
		 * logic; the callback returns false and handles no messages.
		 */
		Handler handler =  new Handler( new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		}) ;
		
		public ActionTmplLogic(WeiMiActivity activity) {
			super(activity, new ActionTmplViewHolder());
			// The adapter is given this same list, and the download success path replaces both
			// with a fresh query.
			actionTmplInfos = ActionTmplInfoHolder.queryAll(mActivity.cuid);
			actionTmplGdAdpter = new ActionTmplGdAdpter(this,actionTmplInfos);
			
			downLoadFileLogic = new DownLoadFileLogic(new DownLoadFileListener() {
				@Override
				public void onSuccess(final String fileName, final String url, final FileCache.CacheDir cacheDir) {
					
					// Unzipping and marking the row downloaded happen before the post, so the
					// requery that follows already sees the template as downloaded.
					ActionTmplDownLoad.getInstance().saveAndUnzipFile(fileName, url, cacheDir , mActivity.cuid) ;
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							actionTmplInfos = ActionTmplInfoHolder.queryAll(mActivity.cuid);
							actionTmplGdAdpter.refresh(actionTmplInfos) ;
							actionTmplGdAdpter.notifyDataSetChanged();
							mActivity.dismissLoading();
						}
					}) ;
					
				}
				
				@Override
				public void onError(int error, String msg) {
					
					handler.post(new Runnable() {
						@Override
						public void run() {
							mActivity.dismissLoading(); 
							WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
						}
					}) ;
				}
			},1);
			
			// A successful reply is only written to the holder; the grid shows it after the next
			// reload.
			actionTmplGetProtocolLogic	= new ActionTmplGetProtocolLogic(new ActionTmplGetProtocolListener() {
				@Override
				public void onSuccess(String STM,JSONObject actJson) {
					if(null != actJson){
						ActionTmplInfoHolder.saveOrUpdate4Extras(actJson , mActivity.cuid) ;
					}
				}
				@Override
				public void onError(int errorCode) {
					Log.e(ActionTmplLogic.this.TAG, "....."+errorCode);
				}
				
			}) ;
			
		}
		
		public LayoutInflater getLayoutInflater(){
			return LayoutInflater.from(mActivity) ;
		}
		
		/**
		 * Called from getView for rows already marked downloaded; the result is whatever the
		 * download logic reports and the caller ignores it.
		 */
		public boolean download4Deleted(HuaXuCmptInfo actTmpl){
			return downLoadFileLogic.downloadActsTmpl(actTmpl.getId()) ;
		}
		
		@Override
		public void onClick(View v) {
			
		}

		/**
		 * Default templates and downloaded ones are returned at once. For the rest, a started
		 * download shows the loading dialog and leaves the result to the download listener. If the
		 * download is not started, the row is marked downloaded and returned right away.
		 */
		public void onItemClickLogic(HuaXuCmptInfo actTmpl){
			
			if(actTmpl.isDefualtTmpl()){
				setRest(actTmpl); //返回
			}else{
				
				if( !actTmpl.isDownload()){
					//请求下载zip
					boolean download = downLoadFileLogic.downloadActsTmpl(actTmpl.getId()) ;
					if(download){
						mActivity.showLoading(); 
					}else{
						//更新download 状态
						ActionTmplInfoHolder.updateDownloaded(actTmpl.getId() , mActivity.cuid) ; 
						setRest(actTmpl);//返回
					}
					
				}else{
					setRest(actTmpl); //返回
				}
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			HuaXuCmptInfo actTmpl = actionTmplGdAdpter.getItem(position); 
			onItemClickLogic(actTmpl);
			
		}
		
		/**
		 * Hands the chosen template back under the key "actionTmplInfo" with RESULT_OK and closes
		 * the screen, so each path that calls this ends the activity.
		 */
		private void setRest(HuaXuCmptInfo actionTmplInfo) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("actionTmplInfo", actionTmplInfo);
			intent.putExtras(bundle);
			mActivity.setResult(Activity.RESULT_OK, intent);
			mActivity.finish();
		}
		 
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			
			mViewHolder.common_gridView = (GridView) mActivity.findViewById(R.id.common_gridView) ;
			mViewHolder.common_gridView.setNumColumns(3);
			mViewHolder.common_gridView.setAdapter(actionTmplGdAdpter);
			mViewHolder.common_gridView.setOnItemClickListener(this);
			// With an empty list the request sends "0". Otherwise it sends the first item's time,
			// for example 1500 becomes "1500".
			String time = "0";
			if(actionTmplInfos.size() > 0){
				time = actionTmplInfos.get(0).getTime()+"" ;
			}
			// MAT_TMPL_ID is the extra that Selector puts into the launching intent.
			actionTmplGetProtocolLogic.request(mActivity.getIntent().getStringExtra("MAT_TMPL_ID"), mActivity.cuid,time ) ;
		}
		
	}
	class ActionTmplGdAdpter extends BaseAdapter {
		
		ActionTmplLogic matterTemplLogic  ;
		private LayoutInflater inflater =  null ; 
		/**
		 * One shared field that each getView call reassigns to the holder of the row being bound;
		 * it carries no state between calls.
		 */
		private ViewHolder viewHolder =  null ; 
		public ActionTmplGdAdpter(ActionTmplLogic matterTemplLogic , List<HuaXuCmptInfo> matterTmpInfos){
			this.matterTemplLogic = matterTemplLogic ;
			this.inflater = this.matterTemplLogic.getLayoutInflater() ;
			actTmpls = matterTmpInfos ; 
		}
		private List<HuaXuCmptInfo> actTmpls = null ;
		
		@Override
		public int getCount() {
			return actTmpls.size(); 
		}

		@Override
		public HuaXuCmptInfo getItem(int position) {
			return actTmpls.get(position); 
		}

		@Override
		public long getItemId(int position) {
			return position ; 
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			final HuaXuCmptInfo actTmpl = actTmpls.get(position) ;
			if ( convertView == null ) {
				viewHolder = new ViewHolder() ;
				convertView = inflater.inflate(R.layout.wm_matter_templ_list_item, null) ;
				viewHolder.matter_tmpl_icon = (ImageView) convertView.findViewById(R.id.matter_tmpl_icon) ;
				viewHolder.matter_tmpl_flag = (ImageView) convertView.findViewById(R.id.matter_tmpl_flag) ;
				viewHolder.matter_tmpl_name = (TextView) convertView.findViewById(R.id.matter_tmpl_name) ;
				convertView.setTag(viewHolder) ;
			} else {
				viewHolder = (ViewHolder) convertView.getTag() ;
			}
			
			// Starts from the remote thumbnail URL. Default templates replace it with their own
			// thumbnail, and other templates replace it with the local file when that file exists.
			String url_thumbnails = WeiMiApplication.getMatterTemplateBossFormat(FileHolder.ActsTmplRs.getThumbnails4Rs(actTmpl.getId())) ;
			// Recycled rows may still show the download badge from an earlier item, so the flag is
			// reset to the transparent image first.
			viewHolder.matter_tmpl_flag.setImageResource(R.drawable.translate1x1);
			
			if(actTmpl.isDefualtTmpl()){
				url_thumbnails = actTmpl.getThumbnails(); 
			}else{
				//设置下载标记
				if(!actTmpl.isDownload()){
					viewHolder.matter_tmpl_flag.setImageResource(R.drawable.btn_photowall_download);
				}else{
					//zip成功下载后保存到数据库的状态是isDownload=true
					// 但是zip包删除,静默下载zip
					matterTemplLogic.download4Deleted(actTmpl);
				}
				//加载本地缩略图
				File thumbnailFile = new File(FileHolder.ActsTmplRs.getThumbnails(actTmpl.getId()));
				if(thumbnailFile.exists()){
					url_thumbnails = "file://"+thumbnailFile.getAbsolutePath() ;
				}
			}
			
			ImageLoaderHolder.displayImage(url_thumbnails, viewHolder.matter_tmpl_icon);
			viewHolder.matter_tmpl_name.setText(actTmpl.getName());   
			
			// Captures this row's template, so a tap on the icon, flag, name or row runs the same
			// logic as the grid's item click.
			View.OnClickListener clickListener = new View.OnClickListener() { 
				@Override
				public void onClick(View v) { 
					matterTemplLogic.onItemClickLogic(actTmpl);
				}
			};
			
			viewHolder.matter_tmpl_icon.setOnClickListener(clickListener) ;
			viewHolder.matter_tmpl_flag.setOnClickListener(clickListener) ;
			viewHolder.matter_tmpl_name.setOnClickListener(clickListener) ;
			convertView.setOnClickListener(clickListener) ;
			return convertView;
		}
		
		/**
		 * Swaps in the new list and redraws the grid; the caller's extra notifyDataSetChanged
		 * repeats that redraw.
		 */
		public void refresh(List<HuaXuCmptInfo> actTmpls){
			this.actTmpls = actTmpls ; 
			this.notifyDataSetChanged() ; 
		}
		
		class ViewHolder {
			ImageView matter_tmpl_icon  ; 
			ImageView matter_tmpl_flag  ; 
			TextView  matter_tmpl_name  ; 
		}
	}
	
	/**
	 * Lazily created single instance that can unzip a finished download. It also runs its own
	 * downloader whose success callback unzips with the cuid from the last download() call.
	 */
	class ActionTmplDownLoad implements DownLoadFileMaster{ 
		
		static String TAG = ActionTmplDownLoad.class.getName() ;
		/**
		 * Written by download() before starting, then read by the listener's onSuccess to know
		 * whose row to update.
		 */
		String cuid  = "";
		private  static ActionTmplDownLoad instance = null ;
		
		private DownLoadFileLogic downLoadFileLogic = new DownLoadFileLogic(new DownLoadFileListener() {
			@Override
			public void onSuccess(String fileName, String url, FileCache.CacheDir cacheDir) {
				saveAndUnzipFile(fileName, url, cacheDir , cuid);
			}
			
			@Override
			public void onError(int error, String msg) {
				WeiMiLog.e(TAG, msg);
			}
		},1);
		 
		private ActionTmplDownLoad(){
			
		}
		
		public static ActionTmplDownLoad getInstance(){
			if(instance == null){
				instance = new ActionTmplDownLoad() ; 
			}
			return instance ;
		}
		
		/**
		 * Unzips the cached file into ACTS_TMPL and takes the id from the file name minus its last
		 * four characters, for example "12.zip" gives "12". A name shorter than four characters
		 * throws, which is swallowed, so the update runs with an empty id.
		 */
		public void saveAndUnzipFile(String fileName, String url, FileCache.CacheDir cacheDir, String cuid) {
			
			new AntZipHolder().unZip(FileCache.getSavePath(fileName, cacheDir), FileHolder.ACTS_TMPL);
			String tmplId = "";
			try {
				tmplId = fileName.substring(0, fileName.length()-4) ;
			} catch (Exception e) {
			} 
			ActionTmplInfoHolder.updateDownloaded(tmplId  ,  cuid ) ; 
		}
		
		public void download(String id, String cuid){
			this.cuid  = cuid ;
			downLoadFileLogic.downloadActsTmpl(id);
		}
	}
	
	class Selector{
		/**
		 * Starts the template screen for a result, passing the matter and its template id, which
		 * initUI reads back as MAT_TMPL_ID.
		 */
		public void selector(Activity mActivity ,MatterInfo  matterInfo) {
			Intent intent = new Intent(mActivity, ActionTmpl.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("matterInfo", matterInfo);
			bundle.putString("MAT_TMPL_ID", matterInfo.getTmplId());
			intent.putExtras(bundle);
			StartHelper.start4ResultActivity(mActivity, intent, 0x0f70);
		}
	}
}
