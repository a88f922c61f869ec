package com.drarazo.weimi.file.download;

import com.drarazo.weimi.file.WeiMiFileInfo;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads through to the wrapped stream and reports the bytes read so far after each read; the
 * download counterpart of FileMultipartEntity.CountingOutputStream.
 */
public class CountingInputStream extends FilterInputStream {

	private final OnFileDownloadProListener listener;
	private final WeiMiFileInfo fileInfo;
	private long transferred = 0;

	public CountingInputStream(InputStream in, WeiMiFileInfo fileInfo, OnFileDownloadProListener listener) {
		super(in);
		this.fileInfo = fileInfo;
		this.listener = listener;
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		if (b != -1) {
			transferred++;
			listener.onProgress(transferred, fileInfo);
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int count = in.read(b, off, len);
		if (count > 0) {
			transferred += count;
			listener.onProgress(transferred, fileInfo);
		}
		return count;
	}

}
