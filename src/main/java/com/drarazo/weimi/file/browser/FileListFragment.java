/*
 * A single list object, mFileList, is shared by the adapter and FileViewInteractionHub.
 * refreshList empties and refills it in place, then tells the adapter. setCurrentPath may run
 * before or after the view exists; before that, refreshList does nothing and onCreateView builds
 * the list. Ticks are tracked by the hub. They come back through callback, which keeps the confirm
 * button's count and enabled state current.
 */
package com.drarazo.weimi.file.browser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrelor.sptas.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Lists one folder (folders first, then files by name) with tickable files. Tapping a folder
 * opens it, back goes up until the first folder set, and the confirm button hands the ticked files
 * to the WeiMiFileListSelectListener.
 */
public class FileListFragment extends Fragment implements OnFileCheckedListener {

	/**
	 * Never replaced, only cleared and refilled, because the hub and the adapter hold this same
	 * instance.
	 */
	private ArrayList<WMBrowserFileInfo> mFileList = new ArrayList<WMBrowserFileInfo>();

	/**
	 * Built with the fragment, so it exists before any view and receives the still-empty shared
	 * list.
	 */
	private FileViewInteractionHub mFileViewInteractionHub = new FileViewInteractionHub(this, mFileList);

	private FileListAdapter mAdapter;

	private WeiMiFileListSelectListener mSelectListener;

	/**
	 * Set only by the first setCurrentPath; onBackPressed does not go above it.
	 */
	private String mRootPath;

	private String mCurrentPath;

	private TextView current_path_view;

	private View empty_view;

	private Button confirm;

	public void setWeiMiFileListSelectListener(WeiMiFileListSelectListener selectListener) {
		mSelectListener = selectListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.wm_file_browser_list, container, false);
		ListView file_path_list = (ListView) root.findViewById(R.id.file_path_list);
		current_path_view = (TextView) root.findViewById(R.id.current_path_view);
		empty_view = root.findViewById(R.id.empty_view);
		confirm = (Button) root.findViewById(R.id.confirm);

		// the creator writes "selectLimits" beside "fileMode"; -1 means no limit
		if (getActivity().getIntent() != null) {
			mFileViewInteractionHub.setSelectLimits(getActivity().getIntent().getIntExtra("selectLimits", -1));
		}
		mAdapter = new FileListAdapter(getActivity(), R.layout.wm_file_browser_list_item, mFileList, mFileViewInteractionHub,
				new FileIconHelper(getActivity()));
		file_path_list.setAdapter(mAdapter);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectListener != null) {
					HashMap<String, WMBrowserFileInfo> checkedsFiles = mFileViewInteractionHub.getCheckedFiles();
					// Both calls get the same mode and the same map of ticked files, validate
					// first.
					mSelectListener.validate(mSelectListener.getFileMode(), checkedsFiles);
					mSelectListener.callback(mSelectListener.getFileMode(), checkedsFiles);
				}
			}
		});
		// Sets the button from whatever is already ticked, e.g. disabled with "(0)" on first show.
		callback(mFileViewInteractionHub.getCheckedFiles(), null, null);
		// A path set before the view existed was not listed then, because mAdapter was still null.
		if (mCurrentPath != null) {
			refreshList();
		}
		return root;
	}

	public void setCurrentPath(String path) {
		if (mRootPath == null) {
			mRootPath = path;
		}
		mCurrentPath = path;
		refreshList();
	}

	/**
	 * True when back went up one folder; false at the first folder, so the screen may close.
	 */
	public boolean onBackPressed() {
		// Compared as File objects rather than as raw strings.
		if (mCurrentPath == null || new File(mCurrentPath).equals(new File(mRootPath))) {
			return false;
		}
		File parent = new File(mCurrentPath).getParentFile();
		if (parent == null) {
			// A folder with no parent is the top of the file system, so back cannot go further up.
			return false;
		}
		setCurrentPath(parent.getAbsolutePath());
		return true;
	}

	void refreshList() {
		if (mAdapter == null || mCurrentPath == null) {
			return;
		}
		File dir = new File(mCurrentPath);
		if (!dir.exists()) {
			// A missing folder is created so it can be listed, even if only as empty.
			dir.mkdirs();
		}
		mFileList.clear();
		File[] files = dir.listFiles(WMBrowserUtils.VISIBLE);
		// listFiles gives null when the folder cannot be read; the list then stays empty and the
		// empty view shows.
		if (files != null) {
			for (File file : files) {
				WMBrowserFileInfo info = WMBrowserUtils.GetFileInfo(file.getAbsolutePath());
				if (info != null) {
					mFileList.add(info);
				}
			}
		}
		Collections.sort(mFileList, new Comparator<WMBrowserFileInfo>() {

			@Override
			public int compare(WMBrowserFileInfo lhs, WMBrowserFileInfo rhs) {
				// Folders come first, then names ignoring case; a folder "b" sorts before a file
				// "A.txt", and "a.txt" before "B.txt".
				if (lhs.isDir != rhs.isDir) {
					return lhs.isDir ? -1 : 1;
				}
				return lhs.fileName.compareToIgnoreCase(rhs.fileName);
			}
		});
		mAdapter.notifyDataSetChanged();
		current_path_view.setText(mCurrentPath);
		empty_view.setVisibility(mFileList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void callback(HashMap<String, WMBrowserFileInfo> checkedsFiles, WMBrowserFileInfo checkedFile, View view) {
		// callback can come before onCreateView has found the button, so it is skipped then.
		if (confirm != null) {
			// The ticked count is appended to the label, e.g. "(2)", and with nothing ticked the
			// button is disabled.
			confirm.setText(getString(R.string.prompt_confirm) + "(" + checkedsFiles.size() + ")");
			confirm.setEnabled(!checkedsFiles.isEmpty());
		}
	}

}
