/*
 * Callback contract for a download written into an OutputStream: current and total progress,
 * failure with an error code, or success with the stream and size.
 */
package com.drarazo.weimi.file.download;

import java.io.OutputStream;

public interface IBuDownloadView {
	
	public void getResourceProgress(final long current, final long total);
	public void getResourceFailed(final int errorCode,final OutputStream os);
	public void getResourceSuccess(final OutputStream os,final long size);

}
