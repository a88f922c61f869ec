package com.drarazo.weimi.image;

import android.net.Uri;
import android.view.View;

import com.drarazo.weimi.app.WeiMiActivity;

/**
 * The image picker (camera, album, and the system backgrounds where the listener asks for them)
 * under the name its callers use; the work is done by ImageSelectorMaster.
 */
public interface ImageProcessMaster extends ImageSelectorMaster {

	public static abstract class ImageProcessListener implements ImageSelectorListener {

		public abstract void onImageSelected(Uri uri, ImageExtInfo extObj);

		@Override
		public void onResult(Uri resUri, ImageExtInfo extInfo) {
			onImageSelected(resUri, extInfo);
		}

		@Override
		public boolean showSysCstBtn() {
			return false;
		}
	}

	public static class ImageProcessLogic extends ImageSelectorLogic {

		public ImageProcessLogic(WeiMiActivity t, ImageProcessListener listener) {
			super(t, listener);
			initUI(null);
		}

		public void selector(View root) {
			selectorImage(root);
		}
	}

}
