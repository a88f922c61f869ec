/*
 * Extracts the bundled template resources. The archive is copied from the app assets into
 * FileHolder.MATTER_TMPL, unzipped in that same directory, and then the zip is deleted. All of
 * this runs on a new background thread, so callers return before extraction finishes and are never
 * notified of the outcome.
 */
package com.drarazo.weimi.matter.tmpl;

import android.content.Context;

import com.drarazo.weimi.boot.WeiMiApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.bu.android.misc.AntZipHolder;
import org.bu.android.misc.FileHolder;

public interface MatterResourcesMaster {

	static class MatterResourcesLogic {

		public void unzipResourcesToSdcard() {
			// Each call starts its own thread, and all of them write the same zip path.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Context context = WeiMiApplication.getApplication();
					InputStream inputstream = null;
					try {
						inputstream = context.getAssets().open("resources/resources.zip");
						File zipFile = new File(new StringBuilder().append(
								FileHolder.MATTER_TMPL).append("resources.zip").toString());
						FileHolder.copyFile(inputstream, zipFile);
						new AntZipHolder().unZip(zipFile.getAbsolutePath(), FileHolder.MATTER_TMPL);
						// Reached only after the copy and unzip succeed; an IOException leaves the
						// zip on disk.
						zipFile.delete();
						inputstream.close();
					} catch (IOException e1) {
						// Failures are only printed, and the caller gets no signal.
						e1.printStackTrace();
					} finally {
						if (inputstream != null) {
							try {
								inputstream.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}
			}).start();
		}

	}

}
