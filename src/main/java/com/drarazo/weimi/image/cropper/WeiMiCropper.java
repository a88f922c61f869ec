/*
 * Serves the crop request without letting the user pick an area. onCreate decodes the intent's
 * data uri, downsampled so no side exceeds MAX_SIDE, and shows it, or finishes with
 * RESULT_CANCELED when it cannot be read. The bar's option action runs crop, which reads aspectX,
 * aspectY, outputX and outputY from the same intent and writes the JPEG. It then finishes,
 * returning the written uri as the result data.
 */
package com.drarazo.weimi.image.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's answer to the "com.android.camera.action.CROP" request (StartHelper.cropImageUri):
 * shows the picture and, on the option action, keeps its largest centred part of aspectX:aspectY,
 * scales it to outputX x outputY and writes it as JPEG to the EXTRA_OUTPUT uri (or back over the
 * source), answering RESULT_OK.
 */
public class WeiMiCropper extends WeiMiActivity {

	private static final int MAX_SIDE = 1024;

	/**
	 * crop depends on this being set; onCreate finishes early instead of leaving it null.
	 */
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initWeiMiBar(savedInstanceState, R.layout.wm_cropper);
		source = decode(getIntent().getData());
		if (source == null) {
			WeiMiToast.sendBoradCastMsg("无法读取图片");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.CropImageView)).setImageBitmap(source);
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		super.initWeiMiBar(actionBar);
		actionBar.setTitle(R.string.action_bar_edit_img_plan);
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
			@Override
			public void callback(Activity mActivity) {
				crop();
			}
		});
	}

	private Bitmap decode(Uri uri) {
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the size, with no pixels, so the sample size can be chosen
			// before memory is allocated.
			options.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int sample = 1;
			// Doubles the sample until both halved sides fit: 4000x3000 needs sample 4, giving
			// 1000x750. A size that cannot be read stays -1, keeps sample 1, and the decode below
			// returns null.
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			is = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (Exception e) {
			// Any failure, such as an unreadable uri, gives null, which onCreate treats as an
			// unreadable picture.
			WeiMiLog.e(TAG, "", e);
			return null;
		}
	}

	private void crop() {
		Intent request = getIntent();
		int aspectX = request.getIntExtra("aspectX", 1);
		int aspectY = request.getIntExtra("aspectY", 1);
		int width = source.getWidth();
		// Takes the full width first and falls back to the full height: for 1000x750 at 1:1 the
		// height of 1000 is too tall, so it becomes 750x750, cut at offset (125, 0).
		int height = width * aspectY / aspectX;
		if (height > source.getHeight()) {
			height = source.getHeight();
			width = height * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
		int outputX = request.getIntExtra("outputX", 0);
		int outputY = request.getIntExtra("outputY", 0);
		// Scaled only when both sizes are positive; otherwise the crop keeps its own pixel size.
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if (output == null) {
			// Without EXTRA_OUTPUT the result is written back over the source uri.
			output = request.getData();
		}
		try {
			// A file uri is written by path; any other scheme goes through the content resolver.
			OutputStream os = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
			os.close();
		} catch (Exception e) {
			WeiMiLog.e(TAG, "", e);
			WeiMiToast.sendBoradCastMsg("保存图片失败");
			// On failure the activity stays open with no result set, so the action can be tried
			// again.
			return;
		}
		setResult(RESULT_OK, new Intent().setData(output));
		finish();
	}

}
