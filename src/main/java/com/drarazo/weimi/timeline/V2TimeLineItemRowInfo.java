/*
 * Carries what one row needs to render. builder fills the position, session, flag and the current
 * and previous entries. The caller must set fileUploadHandler and timeLineOptListener afterwards,
 * as the adapter does, or they stay null.
 */
package com.drarazo.weimi.timeline;

import com.drarazo.weimi.file.upload.FileMultiPartHandler;

public class V2TimeLineItemRowInfo {

	public int position;
	public String session;
	boolean isMutil;
	public TimeLineInfo timeLineInfo;
	public TimeLineInfo aheadInfo;
	public FileMultiPartHandler fileUploadHandler;
	public V2TimeLineOptMaster.V2TimeLineOptListener timeLineOptListener;

	public static V2TimeLineItemRowInfo builder(final int position,final String session, final boolean isMutil,
			final TimeLineInfo timeLineInfo, final TimeLineInfo aheadInfo) {
		V2TimeLineItemRowInfo info = new V2TimeLineItemRowInfo();
		info.position = position;
		info.session = session;
		info.isMutil = isMutil;
		info.timeLineInfo = timeLineInfo;
		info.aheadInfo = aheadInfo;
		return info;
	}

}
