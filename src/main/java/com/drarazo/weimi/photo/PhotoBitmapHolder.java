package com.drarazo.weimi.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos picked for the photo grid, shared by the grid, the album picker and the pager:
 * inJustdrr holds the source paths, selectedBitmaps the tiles decoded so far (the first
 * selectedPhotoSize paths).
 */
public class PhotoBitmapHolder {

	private static final int TILE_SIZE = 256;

	public static int maxSelectedSize = 9;

	public static int selectedPhotoSize = 0;

	public static List<Bitmap> selectedBitmaps = new ArrayList<Bitmap>();

	public static List<String> inJustdrr = new ArrayList<String>();

	/**
	 * A tile of the picture, sampled down toward 256 pixels a side; null when the file cannot be
	 * decoded, so a broken path still takes its place.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= TILE_SIZE && options.outHeight / (sample * 2) >= TILE_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Removes the photo at index from both lists.
	 */
	public static void remove(int index) {
		if (index >= 0 && index < selectedBitmaps.size()) {
			selectedBitmaps.remove(index);
			inJustdrr.remove(index);
			selectedPhotoSize--;
		}
	}

	public static void reset() {
		selectedBitmaps.clear();
		inJustdrr.clear();
		selectedPhotoSize = 0;
		maxSelectedSize = 9;
	}

}
