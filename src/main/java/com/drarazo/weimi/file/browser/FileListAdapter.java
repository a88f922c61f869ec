/*
 * Adapts file entries to list rows, reusing a recycled row view when one is given. Each row's item
 * is taken from the interaction hub by position, and its name, count, date and size are bound.
 * Directories show a folder icon and no checkbox. Files show a checkbox reflecting the hub's
 * checked state and an icon from the shared FileIconHelper. A click on a row or on a file's
 * checkbox goes back to the hub, either toggling the file's checked state or opening the
 * directory.
 */
package com.drarazo.weimi.file.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.calrelor.sptas.R;

import java.util.List;

public class FileListAdapter extends ArrayAdapter<WMBrowserFileInfo> {
	private Context mContext;
	private FileViewInteractionHub mFileViewInteractionHub;
	private LayoutInflater mInflater;
	private FileIconHelper mFileIcon;
	private SelectedItemLogic selectedItemLogic = new SelectedItemLogic();

	public FileListAdapter(Context context, int textViewResourceId,
			List<WMBrowserFileInfo> objects,
			FileViewInteractionHub fileViewInteractionHub, FileIconHelper fileIcon) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mFileViewInteractionHub = fileViewInteractionHub;
		mFileIcon = fileIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 View view;
		 if (convertView != null) {
			 view = convertView;
		 } else {
			 view = mInflater.inflate(R.layout.wm_file_browser_list_item, parent, false);
		 }
		// The item comes from the hub, not from the list given to the constructor, so positions
		// must index the hub's items.
		WMBrowserFileInfo lFileInfo = mFileViewInteractionHub.getItem(position);
		 bind(view, lFileInfo, position);
		 return view;
	}

	private final void bind(View convertView, WMBrowserFileInfo lFileInfo,
			int position) {
		if (null != lFileInfo) {
			ImageView checkbox = (ImageView) convertView
					.findViewById(R.id.file_checkbox);
			WMBrowserUtils.setText(convertView, R.id.file_name, lFileInfo.fileName);
			WMBrowserUtils.setText(convertView, R.id.file_count, lFileInfo.isDir ? ("(" + lFileInfo.count
					+ ")") : "");

			WMBrowserUtils.setText(convertView, R.id.modified_time,
					WMBrowserUtils.formatDateString(mContext, lFileInfo.modifiedDate));
			WMBrowserUtils
					.setText(convertView, R.id.file_size, lFileInfo.isDir ? "" 
							: WMBrowserUtils.convertStorage(lFileInfo.fileSize));

			ImageView lFileImage = (ImageView) convertView.findViewById(R.id.file_image);
			// Row views are reused, so each branch sets the checkbox and size visibility it needs;
			// the file branch makes them visible again after a directory row hid them.
			if (lFileInfo.isDir) {
				checkbox.setVisibility(View.GONE);
				convertView.findViewById(R.id.file_size).setVisibility(View.GONE);
				lFileImage.setImageResource(R.drawable.v2_doc_folder);
			} else {
				boolean ischecked = mFileViewInteractionHub.isChecked(lFileInfo);
				checkbox.setVisibility(View.VISIBLE);
				checkbox.setImageResource(ischecked ? R.drawable.v2_doc_btn_check_on : R.drawable.v2_doc_btn_check_off);
				checkbox.setTag(lFileInfo);
				mFileIcon.setIcon(lFileInfo, lFileImage);
				convertView.findViewById(R.id.file_size).setVisibility(
						View.VISIBLE);
				checkbox.setOnClickListener(selectedItemLogic.getOnClickListener(lFileInfo, position));
			}
			convertView.setOnClickListener(selectedItemLogic.getOnClickListener(lFileInfo, position));
		}
	}

	private class SelectedItemLogic {

		public View.OnClickListener getOnClickListener(final WMBrowserFileInfo lFileInfo,
				final int position) {
			return new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!lFileInfo.isDir) {
						// For a row click v is the row, which contains the checkbox; for a
						// checkbox click v is the checkbox itself, which findViewById returns
						// because its own id matches.
						ImageView img = (ImageView) v
								.findViewById(R.id.file_checkbox);
						if (img != null) {
							// The new state is the opposite of the hub's current one; the image is
							// flipped at once and the hub is told afterwards.
							final boolean isChecked = !mFileViewInteractionHub
									.isChecked(lFileInfo);
							img.setImageResource(isChecked ? R.drawable.v2_doc_btn_check_on
											: R.drawable.v2_doc_btn_check_off);
							mFileViewInteractionHub.onCheckItem(lFileInfo,
									isChecked, v);
						}
					} else {
						mFileViewInteractionHub
								.onFileDirClick(lFileInfo, position);
					}
				}

			};
		}
	}

}
