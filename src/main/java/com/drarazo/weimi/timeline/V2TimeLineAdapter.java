/*
 * Feeds a list of timeline messages to a list view, choosing one of four row layouts for each
 * entry and giving each row a V2TimeLineItemRowInfo to render. The refresh methods replace, append
 * to or prepend to the backing list, and each one calls notifyDataSetChanged. getView reuses
 * recycled views through a tagged holder. It also passes along the previous entry so the row can
 * decide whether to show its time header. The session id, upload handler and operation listener
 * are set once in the constructor and shared by every row.
 */
package com.drarazo.weimi.timeline;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WMAdapter;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.upload.FileMultiPartHandler;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class V2TimeLineAdapter extends WMAdapter<TimeLineInfo> implements V2TimeLineOptMaster {

	public interface V2TimeLineAdapterListener {
		void remove(int position, final TimeLineInfo timeLineInfo);
	}

	/**
	 * View type codes must stay in the range 0 to ITEM_VIEW_COUNT_TYPE - 1, because the list
	 * recycles views by type index.
	 */
	private static int ITEM_RECIVED = 0;
	private static int ITEM_SEND = 1;
	private static int ITEM_DELETED = 2;
	private static int ITEM_TIP = 3;
	private static int ITEM_VIEW_COUNT_TYPE = 4;

	class ViewHolder {
		V2TimeLineItemRow time_line_row;
	}

	private ViewHolder mViewHolder = null;
	private String session = "";
	private boolean isMutil = false;
	private WeiMiActivity mActivity;
	private V2TimeLineOptMaster.V2TimeLineOptListener lineOptListener;
	private FileMultiPartHandler fileUploadHandler;

	public V2TimeLineAdapter(final WeiMiActivity revokeActivity,  String guid, final boolean isMutil,
			final V2TimeLineOptListener lineOptListener) {
		super(new ArrayList<TimeLineInfo>());
		this.isMutil = isMutil;
		this.session = WeiMiApplication.getSessionId();
		WeakReference<WeiMiActivity> reMyActivity = new WeakReference<WeiMiActivity>(revokeActivity);
		mActivity = reMyActivity.get();
		// One upload handler is built per adapter and passed into every row, so all rows share it.
		this.fileUploadHandler = new FileMultiPartHandler(5, session);
		this.lineOptListener = lineOptListener;
	}

	public void setTimeLineInfos(List<TimeLineInfo> datas) {
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// show only after another call.
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	@Override
	public void refresh(List<TimeLineInfo> lineInfos) {
		this.datas.addAll(lineInfos);
		notifyDataSetChanged();
	}

	public void refresh(TimeLineInfo lineInfo) {
		this.datas.add(lineInfo);
		notifyDataSetChanged();
	}

	/**
	 * Prepends entries, and every existing entry's position shifts by the size of lineInfos, e.g.
	 * 20 older items loaded above move position 0 to 20.
	 */
	public void refreshTop(List<TimeLineInfo> lineInfos) {
		this.datas.addAll(0, lineInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		int view = ITEM_DELETED;
		TimeLineInfo chatInfo = this.datas.get(position);
		int index = chatInfo.getBodyType().getIndex();
		// Deleted and tip entries are checked before direction, so a deleted sent message still
		// gets the deleted layout.
		if (index == TimeLineInfoMaster.BodyType.DELETED.getIndex()) {
			view = ITEM_DELETED;
		} else if (index == TimeLineInfoMaster.BodyType.TIP_INFO.getIndex()) {
			view = ITEM_TIP;
		} else if (!chatInfo.isSend()) {
			view = ITEM_RECIVED;
		} else if (chatInfo.isSend()) {
			view = ITEM_SEND;
		}
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_COUNT_TYPE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TimeLineInfo timeLineInfo = this.datas.get(position);
		int itemViewType = this.getItemViewType(position);
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mActivity);
			mViewHolder = new ViewHolder();
			if (itemViewType == ITEM_RECIVED) {
				convertView = inflater.inflate(R.layout.wm_timeline_row_recive, null);
			} else if (itemViewType == ITEM_SEND) {
				convertView = inflater.inflate(R.layout.wm_timeline_row_send, null);
			} else if (itemViewType == ITEM_DELETED) {
				convertView = inflater.inflate(R.layout.wm_timeline_row_deleted, null);
			} else if (itemViewType == ITEM_TIP) {
				convertView = inflater.inflate(R.layout.wm_timeline_row_tip, null);
			}
			// Each of the four layouts must contain a V2TimeLineItemRow with id time_line_row, or
			// the cast or binding fails.
			mViewHolder.time_line_row = (V2TimeLineItemRow) convertView.findViewById(R.id.time_line_row);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The previous entry lets the row hide its time header when both times format the same;
		// position 0 has none, so its header is always shown.
		TimeLineInfo aheadInfo = null;
		if (position != 0)
			aheadInfo = this.datas.get(position - 1);
		
		V2TimeLineItemRowInfo rowInfo = V2TimeLineItemRowInfo.builder(position, this.session, this.isMutil,
				timeLineInfo, aheadInfo);
		rowInfo.fileUploadHandler = this.fileUploadHandler;
		rowInfo.timeLineOptListener = this.lineOptListener;
		mViewHolder.time_line_row.bindData(rowInfo);
		return convertView;
	}

}
