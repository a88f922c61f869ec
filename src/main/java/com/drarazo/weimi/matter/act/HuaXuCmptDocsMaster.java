/*
 * Attaches a single document to a matter. doFileUpload takes the first file from a browser result
 * and shows a dialog if it exceeds 1 MiB. Otherwise it displays the file in a HuaXuCmptDocsView
 * and starts a multipart upload unless the file is marked original. A receiver, registered in the
 * constructor and unregistered in onDestroy, updates the view's progress only for the current
 * file. getCmptId and getCmptCnt supply the fixed component id and the file as annex JSON.
 */
package com.drarazo.weimi.matter.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.WeiMiFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserUtils;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.drarazo.weimi.matter.annex.MatterAnnexInfo;
import com.drarazo.weimi.widget.WeiMiAlertDailog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.bu.android.app.UILogic;

public interface HuaXuCmptDocsMaster {
	
	public static class HuaXuCmptDocsLogic extends UILogic<WeiMiActivity, HuaXuCmptDocsViewHolder> {

		private UpLoadReceiver uploadReceiver = new UpLoadReceiver();
		
		private WeiMiFileInfo wmFileInfo = new WeiMiFileInfo();
		
		private FileMultiPartHandler fileUploadHandler = new FileMultiPartHandler(5, WeiMiApplication.getSessionId());

		public HuaXuCmptDocsLogic(WeiMiActivity t, HuaXuCmptDocsView _docsview) {
			super(t, new HuaXuCmptDocsViewHolder());
			mViewHolder._docsview = _docsview;
			// Paired with unregisterReceiver in onDestroy; progress broadcasts arrive only between
			// the two.
			mActivity.registerReceiver(uploadReceiver, new IntentFilter("com.drarazo.com.file.upload_ACTION"));
		}
		

		public void uploadDocs( WeiMiFileInfo info, boolean needUpload, MatterHuaXuInfo copyHuaXuInfo) {
			// Stamps the activity's cuid on the file, then stores it as the file whose FID the
			// receiver matches.
			info.setCUID(mActivity.cuid);
			this.wmFileInfo = info;
			mViewHolder._docsview.setWeiMiFileInfo(wmFileInfo, needUpload);
			// needUpload only affects the view. Whether a transfer starts depends solely on the
			// original flag.
			if (!wmFileInfo.isOriginal()) {
				fileUploadHandler.upload(wmFileInfo, mViewHolder._docsview.getProgressbar());
			}
		}

		
		public boolean doFileUpload(Intent data, String generallyId, MatterHuaXuInfo copyHuaXuInfo) {
			boolean rst = false;
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<WMBrowserFileInfo> docs = (List<WMBrowserFileInfo>) data.getExtras().getSerializable("docs");
				if (docs != null && docs.size() > 0) {
					WeiMiFileInfo fileInfo = WeiMiFileInfo.creator(docs.get(0), generallyId, 2);
					// The limit is inclusive: a file of exactly 1,048,576 bytes is accepted.
					if (fileInfo.getSIZE() <= MAX_ANNEX_TOTAL) {
						uploadDocs(fileInfo, true, copyHuaXuInfo);
						rst = true;
					} else {
						limitCanNotTip(fileInfo);
						rst = false;
					}
				}
			}
			return rst;
		}

		
		static final int MAX_ANNEX_TOTAL = 1024*1024*1; 
		static final String MAX_ANNEX_TIP = "文件大小不能超过%s";
		static final String MAX_ANNEX_NOT_TIP = ",已超出了 %s";

		private void limitCanNotTip(final WeiMiFileInfo nextSaveInfo) {
			long max = MAX_ANNEX_TOTAL;
			// Example: a 1,572,864-byte file gives a diff of 524,288. The message states the 1 MiB
			// limit followed by that excess, both passed through convertStorage.
			long diff = ((nextSaveInfo.getSIZE() - max));
			String msg = String.format(Locale.CHINA, MAX_ANNEX_TIP, WMBrowserUtils.convertStorage(max));
			msg+=String.format(Locale.CHINA, MAX_ANNEX_NOT_TIP, WMBrowserUtils.convertStorage(diff));
			WeiMiAlertDailog.builder(mActivity, "提示", msg, new WeiMiAlertDailog.WeiMiAlertSureCancelListener() {

				@Override
				public void onConfirm(Context context, DialogInterface dialog) {
					// Both buttons only dismiss the dialog; the oversized file is simply not
					// attached.
					dialog.dismiss();
				}

				@Override
				public WeiMiAlertDailog.HIND_BTN_TYPE hindBtn() {
					return WeiMiAlertDailog.HIND_BTN_TYPE.CACEL;
				}

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
				}
			}).show();
		}

		public boolean isUploaded() {
			return mViewHolder._docsview.isUploaded();
		}

		private class UpLoadReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				final Bundle data = intent.getExtras();
				final WeiMiFileInfo fileInfo = (WeiMiFileInfo) data.getSerializable("fileInfo");
				// Broadcasts for other files, or ones without a fileInfo, are ignored.
				if (fileInfo != null && fileInfo.getFID().equals(wmFileInfo.getFID())) {
					int status = data.getInt("status");
					int progress = data.getInt("progress");
					// 1: 上传成功, 3: 上传失败
					if (status == FileMultiPartHandler.UP_SUCS) {
						progress = 100;
					} else if (status == FileMultiPartHandler.UP_ERROR) {
						progress = 0;
					}
					mViewHolder._docsview.setProgress(progress);
				}
			}
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			mActivity.unregisterReceiver(uploadReceiver);
		}

		public String getCmptId() {
			// The component id is fixed, whatever file is attached.
			return "7";
		}


		public String getCmptCnt() {
			// Wraps the current file in a one-element list. Before any upload, this is the default
			// empty WeiMiFileInfo.
			List<WeiMiFileInfo> fileinfos = new ArrayList<WeiMiFileInfo>();
			fileinfos.add(wmFileInfo);
			return MatterAnnexInfo.getJson(fileinfos).toString();
		}
	}
	
	static class HuaXuCmptDocsViewHolder {
		HuaXuCmptDocsView _docsview;
	}
}
