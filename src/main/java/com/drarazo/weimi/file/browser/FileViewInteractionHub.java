package com.drarazo.weimi.file.browser;

import android.view.View;

import com.calrelor.sptas.ui.WeiMiToast;

import java.util.HashMap;
import java.util.List;

/**
 * Between the file rows and the file list: which entry a row shows, which files are ticked, and
 * what a tap on a folder does.
 */
public class FileViewInteractionHub {

	private FileListFragment mFileListFragment;

	private List<WMBrowserFileInfo> mFileList;

	/**
	 * Ticked files by path.
	 */
	private HashMap<String, WMBrowserFileInfo> mCheckedFiles = new HashMap<String, WMBrowserFileInfo>();

	/**
	 * At most this many files may be ticked; -1 means no limit.
	 */
	private int selectLimits = -1;

	public FileViewInteractionHub(FileListFragment fileListFragment, List<WMBrowserFileInfo> fileList) {
		mFileListFragment = fileListFragment;
		mFileList = fileList;
	}

	public void setSelectLimits(int selectLimits) {
		this.selectLimits = selectLimits;
	}

	public WMBrowserFileInfo getItem(int pos) {
		if (pos < 0 || pos >= mFileList.size()) {
			return null;
		}
		return mFileList.get(pos);
	}

	public boolean isChecked(WMBrowserFileInfo info) {
		return mCheckedFiles.containsKey(info.filePath);
	}

	public HashMap<String, WMBrowserFileInfo> getCheckedFiles() {
		return mCheckedFiles;
	}

	public void onCheckItem(WMBrowserFileInfo info, boolean checked, View view) {
		if (checked) {
			if (selectLimits > 0 && mCheckedFiles.size() >= selectLimits) {
				WeiMiToast.sendBoradCastMsg("最多只能选择" + selectLimits + "个文件");
				// redraws the row whose box was already drawn as ticked
				mFileListFragment.refreshList();
				return;
			}
			mCheckedFiles.put(info.filePath, info);
		} else {
			mCheckedFiles.remove(info.filePath);
		}
		mFileListFragment.callback(mCheckedFiles, info, view);
	}

	public void onFileDirClick(WMBrowserFileInfo info, int position) {
		mFileListFragment.setCurrentPath(info.filePath);
	}

}
