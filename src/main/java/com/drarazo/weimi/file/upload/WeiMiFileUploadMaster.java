/*
 * Groups the parts of the upload list screen as nested types of one interface. FileUploadStartor
 * launches WeiMiFileUpload with a query type and ids as extras. FileUploadLogic reads them back in
 * initUI, picks the matching WeiMiFileUploadHolder query and loads the rows into
 * FileUploadAdapter. The adapter draws each file row with its uploaded or pending state and
 * appends one selector row at the end. It also hands every file row it binds to
 * FileUploadLogic.upload, which passes it to a FileUploadHandler.
 */
package com.drarazo.weimi.file.upload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.upload.db.WeiMiFileUploadHolder;
import com.calrelor.sptas.R;

import java.util.ArrayList;
import java.util.List;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiFileUploadMaster {

	/**
	 * Opens the upload screen for a result with request code UPLOAD_REQ. initUI reads the extras
	 * "queryType", "targetId" and "taskItemId" back.
	 */
	class FileUploadStartor {
		public static final int UPLOAD_REQ = 0x04D5;

		public void start(Activity mActivity, QueryType queryType,String targetId,String taskItemId) {
			Bundle extras = new Bundle();
			// The enum's index, not its ordinal, is stored; valueBy converts it back.
			extras.putInt("queryType", queryType.index);
			extras.putString("targetId", targetId);
			extras.putString("taskItemId", taskItemId);
			Intent intent = new Intent(mActivity, WeiMiFileUpload.class);
			intent.putExtras(extras);
			mActivity.startActivityForResult(intent, UPLOAD_REQ);
		}
		
	}
	
	enum QueryType {
		NULL(-1), STATE(0), TASK(1), TASK_AND_ITEM(2);

		public int index = -1;

		private QueryType(int index) {
			this.index = index;
		}

		/**
		 * Maps a stored index back to its constant. Any unmatched value yields NULL, so 7 gives
		 * NULL, for which resetList loads nothing.
		 */
		public static QueryType valueBy(int index) {
			QueryType queryType = QueryType.NULL;
			if (index == QueryType.STATE.index) {
				queryType = QueryType.STATE;
			}else if (index == QueryType.TASK.index) {
				queryType = QueryType.TASK;
			} else if (index == QueryType.TASK_AND_ITEM.index) {
				queryType = QueryType.TASK_AND_ITEM;
			}
			return queryType;
		}
	}

	class FileUploadViewHolder {
		ListView listView;
	}

	/**
	 * Owns the query parameters and the adapter. resetList depends on queryType, targetId,
	 * taskItemId and cuid, so it must run after initUI has read the extras.
	 */
	class FileUploadLogic extends UILogic<WeiMiActivity, FileUploadViewHolder> implements IUI {
		
		private QueryType queryType = QueryType.NULL;
		private String taskItemId = "";
		private String targetId = "";
		private String cuid = "";
		
		/**
		 * Built with the session id current at the time this logic object is created.
		 */
		private FileUploadHandler fileUploadProgressHandler = new FileUploadHandler(5 , WeiMiApplication.getSessionId());
		private FileUploadAdapter fileUploadAdapter = new FileUploadAdapter(this, new ArrayList<WeiMiFileInfo>());

		public FileUploadLogic(WeiMiActivity t) {
			super(t, new FileUploadViewHolder());
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(final Bundle savedInstanceState,final Object... params) {
			mViewHolder.listView = (ListView) mActivity.findViewById(R.id.common_listView);
			mViewHolder.listView.setAdapter(fileUploadAdapter);
			// Without extras the query type stays NULL and the list stays empty. A missing
			// queryType key reads as 0, which is STATE.
			if (mActivity.getIntent() != null && mActivity.getIntent().getExtras() != null) {
				final Bundle bundle = mActivity.getIntent().getExtras();
				queryType = QueryType.valueBy(bundle.getInt("queryType"));
				targetId = bundle.getString("targetId");
				taskItemId = bundle.getString("taskItemId");
				cuid = mActivity.cuid;
			}
			resetList();
		}

		void refresh(){
			resetList();
		}
		
		/**
		 * STATE queries by user with the value 0, TASK adds the target id to that, and
		 * TASK_AND_ITEM passes the item id in place of 0. NULL leaves the adapter untouched.
		 */
		private void resetList(){
			if (queryType.index == QueryType.STATE.index) {
				fileUploadAdapter.refresh(WeiMiFileUploadHolder.getFileUploadInfos(0, cuid));
			} else if (queryType.index == QueryType.TASK.index) {
				fileUploadAdapter.refresh(WeiMiFileUploadHolder.getFileUploadInfos(targetId , 0, cuid));
			} else if (queryType.index == QueryType.TASK_AND_ITEM.index) {
				fileUploadAdapter.refresh(WeiMiFileUploadHolder.getFileUploadInfos(targetId, taskItemId, cuid));
			}
		}
		
		
	    protected void upload(WeiMiFileInfo fileInfo, View convertView) {
	    	fileUploadProgressHandler.upload(fileInfo, convertView);
		}
	    
	    /**
	     * Empties the process-wide FileUploadCache, so entries claimed while this screen was open
	     * no longer make FileUploadWoker.upload return early.
	     */
	    void onDestory(){
			FileUploadCache.getCache().clear();
		}
	}

	/**
	 * Rows are file records plus a trailing selector row. The two view types let ListView recycle
	 * each layout only into rows of the same kind, which the tag casts in getView rely on.
	 */
	class FileUploadAdapter extends BaseAdapter {
		
		static final int _SE = 0;
		static final int ITEM = 1;
		
		@Override
		public int getItemViewType(final int position) {
			final boolean isSelector = fileUploadInfos.get(position).isSelector();
			return isSelector ? _SE : ITEM;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType returns.
			return 2;
		}

		private List<WeiMiFileInfo> fileUploadInfos = new ArrayList<WeiMiFileInfo>();
		private FileUploadLogic fileUploadLogic;

		FileUploadAdapter(FileUploadLogic fileUploadLogic, List<WeiMiFileInfo> fileUploadInfos) {
			this.fileUploadLogic = fileUploadLogic;
			this.fileUploadInfos = new ArrayList<WeiMiFileInfo>();
		}

		@Override
		public int getCount() {
			return fileUploadInfos.size();
		}

		@Override
		public WeiMiFileInfo getItem(int position) {
			return fileUploadInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holders of the row bound most recently. They are overwritten on every getView call and
		 * are only valid within it.
		 */
		private ViewHolder viewHolder;
		private SeHolder seHolder;
		
		class ViewHolder {
			ImageView up_img;
			ImageView up_flag;
			ProgressBar up_progrs_bar;
			TextView up_progrs_tv;
		}

		class SeHolder{
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final WeiMiFileInfo info = getItem(position);
			final int type = getItemViewType(position);
			// A new row inflates the layout for its type and stores its holder as the view's tag;
			// a recycled row reads that holder back.
			if (convertView == null) {
				switch (type) {
					case ITEM:
						convertView = LayoutInflater.from(fileUploadLogic.getActivity()).inflate(R.layout.upload_img_list_item, null);
						viewHolder = new ViewHolder();
						viewHolder.up_img = (ImageView) convertView.findViewById(R.id.up_img);
						viewHolder.up_flag = (ImageView) convertView.findViewById(R.id.up_flag);
						viewHolder.up_progrs_bar = (ProgressBar) convertView.findViewById(R.id.up_progrs_bar);
						viewHolder.up_progrs_tv = (TextView) convertView.findViewById(R.id.up_progrs_tv);
						convertView.setTag(viewHolder);
						break;
					case _SE:
						seHolder = new SeHolder();
						convertView = LayoutInflater.from(fileUploadLogic.getActivity()).inflate(R.layout.upload_img_list_item_se, null);
						convertView.setTag(seHolder);
						break;
				}

			} else {
				switch (type) {
					case ITEM:
						viewHolder = (ViewHolder) convertView.getTag();
						break;
					case _SE:
						seHolder = (SeHolder) convertView.getTag();
						break;
				}
			}

			switch (type) {
				case ITEM:
					// Rows reflect only the stored state: a successful file shows full progress
					// and the ok icon, while any other state shows zero and the error icon.
					if (info.getSTATE() == WeiMiFileInfo.STATE_SUCCESS) {
						viewHolder.up_progrs_tv.setText("已上传");
						viewHolder.up_progrs_bar.setProgress(100);
						viewHolder.up_flag.setImageResource(R.drawable.ic_item_ok);
					} else {
						viewHolder.up_progrs_bar.setProgress(0);
						viewHolder.up_progrs_tv.setText("未上传");
						viewHolder.up_flag.setImageResource(R.drawable.ic_item_error);
					}
					// Every bind of a file row hands the file and its row view to the upload
					// handler.
					fileUploadLogic.upload(info, convertView);
				break;
				case _SE:
				break;
			}

			return convertView;
		}

		/**
		 * Replaces all rows with the given list plus one selector item. A list of three files
		 * gives getCount 4, with the last row drawn in the selector layout.
		 */
		public void refresh(List<WeiMiFileInfo> list) {
			fileUploadInfos.clear();
			fileUploadInfos.addAll(list);
			// trailing selector row
			fileUploadInfos.add(new WeiMiFileInfo(true));
			notifyDataSetChanged();
		}

	}

	
}
