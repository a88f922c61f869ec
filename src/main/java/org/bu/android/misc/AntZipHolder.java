package org.bu.android.misc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AntZipHolder {

	/**
	 * Unpacks the zip file into the folder dir, keeping the entries' folders; false when the zip
	 * cannot be read. Entries that would land outside dir are skipped.
	 */
	public boolean unZip(String zipFile, String dir) {
		try {
			File root = new File(dir);
			root.mkdirs();
			String rootPath = root.getCanonicalPath() + File.separator;
			ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File target = new File(root, entry.getName());
				if (!target.getCanonicalPath().startsWith(rootPath)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					OutputStream os = new FileOutputStream(target);
					FileHolder.copyStream(zis, os);
					os.close();
				}
				zis.closeEntry();
			}
			zis.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
