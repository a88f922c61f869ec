/*
 * Multipart entity that reports upload progress. writeTo wraps the target stream in
 * CountingOutputStream, which forwards each write and then tells the listener the running total of
 * bytes, not a percent, along with the file being sent.
 */
package com.drarazo.weimi.file.upload;

import com.drarazo.weimi.file.WeiMiFileInfo;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class FileMultipartEntity extends MultipartEntity {
	private FileUploadListener listener = null;
	private WeiMiFileInfo uploadInfo = null;

	public FileMultipartEntity(FileUploadListener listener,
			WeiMiFileInfo uploadInfo) {
		super();
		this.listener = listener;
		this.uploadInfo = uploadInfo;
	}

	public FileMultipartEntity(final HttpMultipartMode mode,
			FileUploadListener listener, WeiMiFileInfo uploadInfo) {
		super(mode);
		this.listener = listener;
		this.uploadInfo = uploadInfo;
	}

	public FileMultipartEntity(HttpMultipartMode mode, final String boundary,
			final Charset charset, FileUploadListener listener,
			WeiMiFileInfo uploadInfo) {
		super(mode, boundary, charset);
		this.listener = listener;
		this.uploadInfo = uploadInfo;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new counter is made per writeTo, so a repeated write counts from zero.
		super.writeTo(new CountingOutputStream(outstream, this.listener,
				this.uploadInfo));
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final FileUploadListener listener;
		private int transferred;
		private WeiMiFileInfo uploadInfo = null;

		public CountingOutputStream(final OutputStream out,
				FileUploadListener listener, WeiMiFileInfo uploadInfo) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
			this.uploadInfo = uploadInfo;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// FilterOutputStream would otherwise split a block into single-byte writes; here it
			// goes through in one call with one listener report.
			out.write(b, off, len);
			this.transferred += len;
			this.listener.onProgress(this.transferred, uploadInfo);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.onProgress(this.transferred, uploadInfo);
		}
	}
}
