/*
 * Describes one attached file: its type code, display name, server file id, size, local location
 * and transfer state, plus the target it is attached to. FTP, FNAME, FID and SIZE carry the Gson
 * @Expose mark; the other fields are local bookkeeping. creator builds a record from a picked
 * browser file and copies that file into the docs directory on its own thread. The state constants
 * drive the state checks and getProgress.
 */
package com.drarazo.weimi.file;

import com.google.gson.annotations.Expose;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.browser.WMBrowserFileInfo;
import com.drarazo.weimi.file.browser.WMBrowserUtils;

import java.io.File;

import org.bu.android.app.ModleInfo;
import org.bu.android.misc.BuGsonHolder;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;

public class WeiMiFileInfo extends ModleInfo {

	private static final long serialVersionUID = -8994084925820979712L;

	public static final int TARGET_TP_CHAT = 0;
	public static final int TARGET_TP_MATTER_ANNEX = 1;
	public static final int TARGET_TP_HUAXU_CMPT = 2;

	/**
	 * Identifies the object the file belongs to; TARGET_TP takes one of the TARGET_TP_* codes.
	 */
	private String TARGET_ID = "";
	private String TARGET_SUB_ID = "";
	private int TARGET_TP = TARGET_TP_CHAT;

	@Expose
	private String FTP = "0";
	@Expose
	private String FNAME = "";
	@Expose
	private String FID = "";
	@Expose
	private long SIZE = 1;

	private String LOC = "";
	/**
	 * Holds one of the three codes below: STATE_DOWNLOAD means the file is present after a
	 * download, and STATE_SUCCESS means an upload finished.
	 */
	private int STATE = STATE_FAILURE;
	public static final int STATE_FAILURE = 0;
	public static final int STATE_SUCCESS = STATE_FAILURE + 1;
	public static final int STATE_DOWNLOAD = STATE_SUCCESS + 1;
	private String CUID = "";

	private boolean selector = false;
	private boolean original = false;

	public WeiMiFileInfo() {

	}

	/**
	 * Builds the placeholder entry for an add-picture slot, typed SELECTOR ("-999").
	 */
	public WeiMiFileInfo(boolean __selector) {
		this.selector = __selector;
		this.FTP = WeiMiFileType.SELECTOR.type;
	}

	public boolean isDownloaded() {
		return STATE == STATE_DOWNLOAD;
	}

	public boolean isSendSuccess() {
		return STATE == STATE_SUCCESS;
	}

	public boolean isSendDefault() {
		return STATE == STATE_FAILURE;
	}

	public WeiMiFileType getFileType() {
		return WeiMiFileType.valueBy(this.FTP);
	}

	public static WeiMiFileInfo creator(String json) {
		WeiMiFileInfo fileInfo = BuGsonHolder.getObj(json,
				WeiMiFileInfo.class);
		return fileInfo;
	}

	/**
	 * Pictures and the five non-file types show their type desc, followed by ":" and FNAME when
	 * isShowType is set; other files show FNAME alone. An empty result falls back to desc.
	 */
	public String getDisPlayName(boolean isShowType) {
		WeiMiFileType fileType = getFileType();
		String disPlayName = null;

		if (fileType.isPicture() || fileType.isWeiMiFile()) {
			disPlayName = fileType.desc;
			if (isShowType)
				disPlayName += (":" + getFNAME());
		} else {
			disPlayName = getFNAME();
		}

		if (StringUtils.isEmpty(disPlayName))
			disPlayName = fileType.desc;

		return disPlayName;
	}

	public static WeiMiFileInfo creator(WMBrowserFileInfo fileInfo,
			String TARGET_ID, int TARGET_TP) {

		WeiMiFileInfo info = new WeiMiFileInfo();
		info.setTARGET_ID(TARGET_ID);
		info.setTARGET_TP(TARGET_TP);

		// The type comes from the file name, but a non-empty path overrides it with the type of
		// the path's last segment.
		WeiMiFileType fileType = WeiMiFileType.getFileType(fileInfo.fileName);

		if (!StringUtils.isEmpty(fileInfo.filePath)) {
			File file = new File(fileInfo.filePath);
			fileType = WeiMiFileType.getFileType(file.getName());
		}

		info.setFTP(fileType.type);

		if (fileType.isWeiMiFile()) {
			info.setFNAME(fileType.desc);
		} else {
			info.setFNAME(fileInfo.fileName);
		}

		String fileEnd = WMBrowserUtils.getExtFromFilename(fileInfo.fileName);

		// When the name has no extension, the type's internal suffix is used instead; for example
		// URL gives "weimiu0", so FID becomes "<serial>.weimiu0", which WeiMiFileType.getFileType
		// maps back to URL.
		if (StringUtils.isEmpty(fileEnd)) {
			fileEnd = fileType.getWeiMiSuffix();
		}

		info.setFID(GenerallyHolder.nextSerialNumber() + "." + fileEnd);
		info.setSIZE(fileInfo.fileSize);
		info.setLOC(fileInfo.filePath);
		info.setSTATE(STATE_FAILURE);

		// The copy runs on a separate thread, so the record is returned before the file exists at
		// getSaveFilePath().
		info.copyFile(fileInfo);
		return info;
	}

	private void copyFile(final WMBrowserFileInfo fileInfo) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// Missing parent directories are created first; a failure there is only
					// logged, and the copy is still attempted.
					File fd = new File(getSaveFilePath());
					try {
						if (!fd.getParentFile().exists()) {
							fd.getParentFile().mkdirs();
						}
					} catch (Exception e) {
						WeiMiLog.e("WeiMiFileInfo", "",
								e);
					}

					File fs = new File(fileInfo.filePath);
					FileHolder.copyFile(fs, fd);

				} catch (Exception e) {
					WeiMiLog.e("WeiMiFileInfo", "", e);
				}

			}
		}).start();

	}

	public String getTARGET_ID() {
		return TARGET_ID;
	}

	public void setTARGET_ID(String tARGET_ID) {
		TARGET_ID = tARGET_ID;
	}

	public int getTARGET_TP() {
		return TARGET_TP;
	}

	public void setTARGET_TP(int tARGET_TP) {
		TARGET_TP = tARGET_TP;
	}

	public String getFTP() {
		return FTP;
	}

	/**
	 * Local copies live in FileHolder.DIR_DOCS under their FID, so FID must be set before this
	 * path is used.
	 */
	public String getSaveFilePath() {
		return FileHolder.DIR_DOCS + getFID();
	}

	public void setFTP(String fTP) {
		FTP = fTP;
	}

	public String getFNAME() {
		return FNAME;
	}

	public void setFNAME(String fNAME) {
		FNAME = fNAME;
	}

	public String getFID() {
		return FID;
	}

	public void setFID(String fID) {
		FID = fID;
	}

	public long getSIZE() {
		return SIZE;
	}

	public void setSIZE(long sIZE) {
		SIZE = sIZE;
	}

	public String getLOC() {
		// Falls back to the docs-directory copy when no source path was recorded.
		return StringUtils.isEmpty(LOC) ? getSaveFilePath() : LOC;
	}

	public void setLOC(String lOC) {
		LOC = lOC;
	}

	public int getSTATE() {
		return STATE;
	}

	public void setSTATE(int sTATE) {
		STATE = sTATE;
	}

	public String getCUID() {
		return CUID;
	}

	public void setCUID(String cUID) {
		CUID = cUID;
	}

	public boolean isSelector() {
		return selector;
	}

	public void setSelector(boolean selector) {
		this.selector = selector;
	}

	public String getTARGET_SUB_ID() {
		return TARGET_SUB_ID;
	}

	public void setTARGET_SUB_ID(String tARGET_SUB_ID) {
		TARGET_SUB_ID = tARGET_SUB_ID;
	}

	private int progress = 0;

	/**
	 * Finished states and original files report 100 and also overwrite the stored value with 100;
	 * any other state returns the last setProgress value.
	 */
	public int getProgress() {
		switch (STATE) {
		case STATE_SUCCESS:
		case STATE_DOWNLOAD:
			progress = 100;
			break;
		}
		if (original)
			progress = 100;
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean __original) {
		this.original = __original;
	}
}
