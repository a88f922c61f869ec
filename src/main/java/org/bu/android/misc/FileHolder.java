package org.bu.android.misc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

import com.drarazo.weimi.misc.FileSizeHolder;

/**
 * The app's folders on external storage and the file helpers. Every folder path ends with "/", so
 * callers append file names directly.
 */
public class FileHolder {

	public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/weimi/";
	public static final String DIR_PIC = DIR + "pic/";
	public static final String DIR_PTT = DIR + "ptt/";
	public static final String DIR_DOCS = DIR + "docs/";
	public static final String DIR_NAVI = DIR + "navi/";
	public static final String DIR_MAP = DIR + "map/";
	public static final String DIR_OTHER = DIR + "other/";
	public static final String DIR_DEBUG = DIR + "debug/";
	/**
	 * Unpacked matter and huaxu templates, one folder per template id, beside the shared
	 * resources from assets/resources/resources.zip.
	 */
	public static final String MATTER_TMPL = DIR + "tmpl/matter/";
	public static final String MATTER_TMPL_ZIP = DIR + "tmpl/zip/matter/";
	public static final String ACTS_TMPL = DIR + "tmpl/acts/";
	public static final String ACTS_TMPL_ZIP = DIR + "tmpl/zip/acts/";

	private static final String[] DIRS = { DIR, DIR_PIC, DIR_PTT, DIR_DOCS, DIR_NAVI, DIR_MAP, DIR_OTHER, DIR_DEBUG,
			MATTER_TMPL, MATTER_TMPL_ZIP, ACTS_TMPL, ACTS_TMPL_ZIP };

	/**
	 * Largest size, in bytes, compressImage leaves (the share SDKs refuse bigger thumbnails).
	 */
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	public static void createDir() {
		for (String dir : DIRS) {
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}
	}

	public static class RandomFileName {

		public static String getPicFileName() {
			return getPicFileName(GenerallyHolder.nextSerialNumber() + ".jpg");
		}

		public static String getPicFileName(String fid) {
			return DIR_PIC + fid;
		}

		public static String getPttFileName() {
			return DIR_PTT + GenerallyHolder.nextSerialNumber() + ".ptt";
		}

		/**
		 * The fixed file of the app's own share thumbnail.
		 */
		public static String getWeiMiFileName() {
			return DIR_PIC + "weimi_launcher.png";
		}

		public static String getVersionApk(String url, String version) {
			return DIR_OTHER + "weimi_" + version + ".apk";
		}
	}

	public static class HeadIConConfig {

		/**
		 * Head icons are stored on the file server, and cached in DIR_PIC, under these ids.
		 */
		public static class FileNameHolder {

			public static String getMinFileName(String uid) {
				return uid + "_min.jpg";
			}

			public static String getMidFileName(String uid) {
				return uid + "_mid.jpg";
			}

			public static String getMaxFileName(String uid) {
				return uid + "_max.jpg";
			}
		}

		public static class DeleteHolder {

			/**
			 * Drops the cached head icons of uid, so they are fetched again; all=false drops only
			 * the large one.
			 */
			public static void delete(String uid, boolean all) {
				new File(DIR_PIC + FileNameHolder.getMaxFileName(uid)).delete();
				if (all) {
					new File(DIR_PIC + FileNameHolder.getMidFileName(uid)).delete();
					new File(DIR_PIC + FileNameHolder.getMinFileName(uid)).delete();
				}
			}

			/**
			 * Replaces the cached head icons of uid with the new picture.
			 */
			public static void delete(String uid, Uri uri) {
				delete(uid, true);
				if (uri != null && uri.getPath() != null) {
					File src = new File(uri.getPath());
					copyFile(src, new File(DIR_PIC + FileNameHolder.getMaxFileName(uid)));
					copyFile(src, new File(DIR_PIC + FileNameHolder.getMidFileName(uid)));
					copyFile(src, new File(DIR_PIC + FileNameHolder.getMinFileName(uid)));
				}
			}
		}
	}

	/**
	 * Matter templates: "<id>.zip" on the template server, unpacked into MATTER_TMPL/<id>/.
	 */
	public static class MatterTmplRs {

		public static String getZip_url4Rs(String id) {
			return "/matter_template/zip/" + id + ".zip";
		}

		public static String getThumbnails4Rs(String id) {
			return "/matter_template/thumbnails/" + id + ".png";
		}

		public static String getDefaultBg4Rs(String id) {
			return "/matter_template/bg/" + id + ".png";
		}

		public static String getHtml_url4Local(String id) {
			return MATTER_TMPL + id + "/index.html";
		}

		public static String getHtml_url(String id) {
			return "file://" + getHtml_url4Local(id);
		}

		public static String getThumbnails(String id) {
			return MATTER_TMPL + id + "/thumbnail.png";
		}
	}

	/**
	 * Act templates: "<id>.zip" on the template server, unpacked into ACTS_TMPL/<id>/.
	 */
	public static class ActsTmplRs {

		public static String getZip_url4Rs(String id) {
			return "/act_tmpl/zip/" + id + ".zip";
		}

		public static String getThumbnails4Rs(String id) {
			return "/act_tmpl/thumbnails/" + id + ".png";
		}

		public static String getHtml_url4Local(String id) {
			return ACTS_TMPL + id + "/index.html";
		}

		public static String getHtml_url(String id) {
			return "file://" + getHtml_url4Local(id);
		}

		public static String getThumbnails(String id) {
			return ACTS_TMPL + id + "/thumbnail.png";
		}
	}

	/**
	 * Huaxu templates: "<id>.zip" on the template server, unpacked with the matter templates into
	 * MATTER_TMPL/<id>/; detail.html shows one huaxu.
	 */
	public static class HuaXuTmplRs {

		public static String getZip_url4Rs(String id) {
			return "/huaxu/zip/" + id + ".zip";
		}

		public static String getThumbnails4Rs(String id) {
			return "/huaxu/thumbnails/" + id + ".png";
		}

		public static String getHtml_url4Local(String id) {
			return MATTER_TMPL + id + "/index.html";
		}

		public static String getHtml_url(String id) {
			return "file://" + getHtml_url4Local(id);
		}

		public static String getHtml_url4Detail(String id) {
			return "file://" + MATTER_TMPL + id + "/detail.html";
		}

		public static String getThumbnails(String id) {
			return MATTER_TMPL + id + "/thumbnail.png";
		}
	}

	public static boolean savePic(Bitmap bitmap, String fileName) {
		return savePic(bitmap, new File(fileName));
	}

	/**
	 * Writes the bitmap as a JPEG; false when there is no bitmap or the file cannot be written.
	 */
	public static boolean savePic(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			os.flush();
			os.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Lowers the JPEG quality until the picture fits in 32 KB.
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.size() > THUMB_MAX_BYTES && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		return bitmap == null ? image : bitmap;
	}

	/**
	 * Decodes the picture scaled down by powers of two until its longer side is at most 400
	 * pixels; null when the file is no picture.
	 */
	public static Bitmap decodeFile(File file) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), o);
			int scale = 1;
			while (Math.max(o.outWidth, o.outHeight) / scale > 400) {
				scale *= 2;
			}
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), o2);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The whole file; an unreadable file gives an empty array.
	 */
	public static byte[] getBytesFromFile(File file) {
		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(is, out);
			is.close();
			return out.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * The file's text in UTF-8; "" when it cannot be read.
	 */
	public static String getString(File file) {
		try {
			return new String(getBytesFromFile(file), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Writes data to path and returns path, or "" when it cannot be written.
	 */
	public static String saveFile(byte[] data, String path) {
		try {
			File file = new File(path);
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(data);
			} finally {
				os.close();
			}
			return path;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Writes text to file in UTF-8.
	 */
	public static boolean saveFile(File file, String content) {
		try {
			return !StringUtils.isEmpty(saveFile((content == null ? "" : content).getBytes("UTF-8"),
					file.getAbsolutePath()));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean copyFile(File src, File des) {
		try {
			InputStream is = new FileInputStream(src);
			boolean rst = copyFile(is, des);
			is.close();
			return rst;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the stream into des, creating its folder; the stream is not closed.
	 */
	public static boolean copyFile(InputStream is, File des) {
		try {
			if (des.getParentFile() != null && !des.getParentFile().exists()) {
				des.getParentFile().mkdirs();
			}
			OutputStream os = new FileOutputStream(des);
			try {
				copyStream(is, os);
			} finally {
				os.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = is.read(buffer)) != -1) {
			os.write(buffer, 0, count);
		}
		os.flush();
	}

	/**
	 * The size as text, e.g. 1536 bytes gives "1.50KB".
	 */
	public static String getFormatFileSize(File file) {
		return FileSizeHolder.formatFileSize(FileSizeHolder.getFileSizes(file));
	}

	/**
	 * Reads an asset holding one JSON object; an empty object when it is missing or unreadable.
	 */
	public static JSONObject readJsonFromAsset(Resources resources, String path) {
		try {
			InputStream is = resources.getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copyStream(is, out);
			is.close();
			return new JSONObject(new String(out.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
