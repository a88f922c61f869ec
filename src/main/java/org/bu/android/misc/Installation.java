package org.bu.android.misc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * An id made once per installation and kept in the app's files, for devices that report no
 * phone number or device id.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";

	private static String sID = null;

	public synchronized static String id(Context context) {
		if (sID == null) {
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					FileOutputStream out = new FileOutputStream(installation);
					try {
						out.write(UUID.randomUUID().toString().getBytes());
						out.close();
					} catch (Exception e) {
						try {
							out.close();
						} catch (Exception ignored) {
						}
						installation.delete();
						throw e;
					}
				}
				sID = FileHolder.getString(installation);
			} catch (Exception e) {
				return UUID.randomUUID().toString();
			}
		}
		return sID;
	}
}
