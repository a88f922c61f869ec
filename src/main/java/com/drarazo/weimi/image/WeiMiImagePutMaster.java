package com.drarazo.weimi.image;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.PutFileHandler;
import com.drarazo.weimi.file.PutFileView;

import java.io.File;

import org.bu.android.misc.FileHolder;

/**
 * Uploads a picture to the file server under the file info's id: the bytes are read from its local
 * path (getCmptPath) and sent with the current session.
 */
public interface WeiMiImagePutMaster {

	public static class WeiMiImagePutLogic {

		private PutFileHandler putFileHandler = new PutFileHandler(new PutFileView() {
		});

		public void putFile4Head(FileInfo fileInfo) {
			putFileHandler.putFile4Head(fileInfo.getId(), WeiMiApplication.getSessionId(), getBytes(fileInfo));
		}

		public void putFile4Matter(FileInfo fileInfo) {
			putFileHandler.putFile4Event(fileInfo.getId(), WeiMiApplication.getSessionId(), getBytes(fileInfo));
		}

		public void putFile4Act(FileInfo fileInfo) {
			putFileHandler.putFile4Act(fileInfo.getId(), WeiMiApplication.getSessionId(), getBytes(fileInfo));
		}

		private byte[] getBytes(FileInfo fileInfo) {
			return FileHolder.getBytesFromFile(new File(fileInfo.getCmptPath()));
		}
	}

}
