package com.drarazo.weimi.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageCompressUtil {

	/**
	 * Decodes the file sampled down toward width x height.
	 */
	public static Bitmap compressBySize(String path, int width, int height) {
		return ImageUtils.decodeSampledBitmapFromFile(path, width, height);
	}

	/**
	 * Scales the bitmap to fit inside width x height, keeping its proportions; a smaller bitmap is
	 * returned as it is.
	 */
	public static Bitmap compressBySize(Bitmap bitmap, int width, int height) {
		if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
			return bitmap;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Halves the bitmap's sides until its JPEG (quality 100) is at most maxSizeKB kilobytes.
	 */
	public static Bitmap compressBySize(Bitmap bitmap, double maxSizeKB) {
		if (bitmap == null) {
			return null;
		}
		Bitmap rst = bitmap;
		while (Bitmap2Bytes(rst, 100).length / 1024.0 > maxSizeKB && rst.getWidth() > 1 && rst.getHeight() > 1) {
			rst = Bitmap.createScaledBitmap(rst, rst.getWidth() / 2, rst.getHeight() / 2, true);
		}
		return rst;
	}

	/**
	 * The bitmap re-encoded as JPEG at the given quality and decoded again.
	 */
	public static Bitmap compressByQuality(Bitmap bitmap, int quality) {
		if (bitmap == null) {
			return null;
		}
		byte[] bytes = Bitmap2Bytes(bitmap, quality);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static byte[] Bitmap2Bytes(Bitmap bitmap, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		return baos.toByteArray();
	}

	static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

}
