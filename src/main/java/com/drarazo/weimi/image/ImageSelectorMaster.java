/*
 * Lets the user choose an image from a popup menu (camera, photo picker or a system background
 * list) and reports the resulting file to an ImageSelectorListener. ImageSelectorLogic needs
 * initUI before selectorImage, because the menu is created there. Each menu button starts another
 * activity, and the host must forward the result to onActivityResult. That method either
 * re-encodes a returned file path through copyFileToWeiMiSdCard or builds a file under
 * FileHolder.DIR_PIC for a chosen background. Both paths end in onResult with a file Uri and an
 * ImageExtInfo whose fid is the file name.
 */
package com.drarazo.weimi.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.drarazo.weimi.camera.ImageUtils;
import com.drarazo.weimi.camera.WeiMiCameraHolder;
import com.drarazo.weimi.matter.MatterSysCstBg;
import com.drarazo.weimi.matter.MatterSysCstBgListMaster;
import com.drarazo.weimi.photo.SelectDirRootMaster;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;

public interface ImageSelectorMaster {

	/**
	 * onResult receives the final file Uri and its extra info; showSysCstBtn is asked each time
	 * the menu is built and decides whether the third button appears.
	 */
	public static interface ImageSelectorListener {

		public void onResult(Uri resUri, ImageExtInfo extInfo);

		public boolean showSysCstBtn();

	}

	public static class ImageSelectorViewHolder {

		WeiMiMenu weiMiMenu;

	}

	public static class ImageSelectorLogic extends UILogic<WeiMiActivity, ImageSelectorViewHolder> implements IUI {

		/**
		 * May be null: onActivityResult and copyFileToWeiMiSdCard then skip reporting, but
		 * getMenus calls showSysCstBtn without a null check, so opening the menu requires a
		 * listener.
		 */
		ImageSelectorListener _listener;

		private Handler handler;

		public ImageSelectorLogic(WeiMiActivity t, ImageSelectorListener listener) {
			super(t, new ImageSelectorViewHolder());
			_listener = listener;
			// Bound to the main looper and used only to post loading-indicator changes; the
			// callback handles no messages itself.
			handler = new Handler(mActivity.getMainLooper(), new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					return false;
				}
			});
		}

		@Override
		public void onClick(View v) {
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
		}

		/**
		 * Posts instead of calling directly so the indicator changes run on the main thread; show
		 * and dismiss are queued in call order.
		 */
		private void loading(final boolean show) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (show) {
						mActivity.showLoading();
					} else {
						mActivity.dismissLoading();
					}

				}
			});
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Results other than RESULT_OK, such as a cancel, are ignored.
			if (resultCode == Activity.RESULT_OK) {
				// Codes 257, 258 and 259 are handled the same way: the returned intent must carry
				// a file path under the "output" extra. doPickPhoto starts its picker with 257.
				if (requestCode == 257) {
					copyFileToWeiMiSdCard(data.getExtras().getString("output"));
				} else if (requestCode == 258) {
					copyFileToWeiMiSdCard(data.getExtras().getString("output"));
				} else if (requestCode == 259) {
					copyFileToWeiMiSdCard(data.getExtras().getString("output"));
				} else if (requestCode == 264) {
					// Code 264 carries a serialized MatterSysCstBg, and the reported file is
					// DIR_PIC plus its fid, with its des as the description.
					final MatterSysCstBg matterSysCstBg = (MatterSysCstBg) data.getExtras().getSerializable("matterSysCstBg");

					if (_listener != null) {
						final File targetFile = new File(FileHolder.DIR_PIC, matterSysCstBg.getFid());
						_listener.onResult(Uri.fromFile(targetFile), new ImageExtInfo() {

							@Override
							public String getFid() {
								return targetFile.getName();
							}

							@Override
							public String getDes() {
								return matterSysCstBg.getDes();
							}
						});
					}
				}
			}
		}

		/**
		 * Runs on the calling thread. It compresses and decodes the source at up to 480 by 800,
		 * rotates it by the degree read from the source, and writes the bytes to a new randomly
		 * named file. It then reports that file.
		 */
		private void copyFileToWeiMiSdCard(String desPath) {

			loading(true);

			final String fid = FileHolder.RandomFileName.getPicFileName();

			// The output path is whatever getPicFileName returns, taken as a path in its own
			// right.
			final File fd = new File(fid);

			ImageCompressUtil.compressBySize(desPath, 480, 800);

			Bitmap resizeBimap = ImageUtils.decodeSampledBitmapFromFile(desPath, 480, 800);

			int degree = ImageUtils.readPictureDegree(desPath);

			Bitmap bitmap1 = ImageUtils.rotaingImageView(degree, resizeBimap);

			// If decoding or rotation yields null, the listener is not called, but the loading
			// indicator is still dismissed below.
			if (bitmap1 != null) {
				File targetFile = ImageUtils.saveFileFromBytes(ImageCompressUtil.Bitmap2Bytes(bitmap1, 80), fd.getAbsolutePath());
				// Recycled once its bytes are written; the bitmap must not be used after this.
				bitmap1.recycle();
				if (_listener != null) {

					ImageExtInfo extObj = new ImageExtInfo() {

						@Override
						public String getFid() {
							return fd.getName();
						}

						@Override
						public String getDes() {
							// Files copied from a path have no description, unlike the background
							// path.
							return "";
						}
					};

					_listener.onResult(Uri.fromFile(targetFile), extObj);
				}
			}

			loading(false);

		}

		/**
		 * Requires initUI first, since weiMiMenu is null until then; the button view is rebuilt on
		 * every call.
		 */
		public void selectorImage(View root) {
			mViewHolder.weiMiMenu.show(root, new WeiMiMenuMaster.WeiMiMenuListener() {

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}

				@Override
				public View getMenus(final WeiMiMenu menu) {

					View contentView = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_photo_grid, null);

					final Button camera = (Button) contentView.findViewById(R.id.item_popupwindows_camera);

					final Button photo = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);

					final Button sys_cst = (Button) contentView.findViewById(R.id.item_sys_cst);

					// Hidden by default and shown only when the listener asks for it.
					sys_cst.setVisibility(View.GONE);

					if (_listener.showSysCstBtn()) {

						sys_cst.setVisibility(View.VISIBLE);

					}

					View.OnClickListener listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// The menu is dismissed before any action so it does not stay open
							// over the started activity.
							menu.dismiss();

							if (v.getId() == camera.getId()) {

								// The camera path runs only when external storage is mounted;
								// otherwise a toast is broadcast.
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									doTakePhoto();
								} else {
									WeiMiToast.sendBoradCastMsg("没有SD卡");
								}

							} else if (v.getId() == photo.getId()) {

								doPickPhoto();
							} else if (v.getId() == sys_cst.getId()) {

								selectWeiMiPic();
							}

						}
					};

					camera.setOnClickListener(listener);
					photo.setOnClickListener(listener);

					sys_cst.setOnClickListener(listener);

					return contentView;
				}
			});
		}

		public void selectWeiMiPic() {
			new MatterSysCstBgListMaster.Selector().selector(mActivity);
		}

		public void doTakePhoto() {
			WeiMiCameraHolder.startActivityForResult(mActivity);
		}

		/**
		 * If no activity can handle the picker, a toast is shown instead of crashing.
		 */
		public void doPickPhoto() {
			try {
				new SelectDirRootMaster.SelectDirRootCreator(mActivity).toSelectDirRoot(true, 257);
			} catch (final ActivityNotFoundException e) {
				WeiMiToast.sendBoradCastMsg(R.string.photo_picker_not_found);
			}
		}

	}

}
