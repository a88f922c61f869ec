/*
 * Lets a user pick an avatar image from the camera or the gallery, copies it to a fresh file under
 * the app's picture storage, asks for a 400 by 400 crop of that copy and hands the resulting Uri
 * to a listener. selectorImage shows a two-button menu whose buttons start either the camera or
 * the gallery picker. Results arriving in onActivityResult then drive the copy and crop steps,
 * with AvatorSelectorLogic keeping the current image Uri between them. initUI has to run before
 * selectorImage, because the menu it shows is created there.
 */
package com.drarazo.weimi.image;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.camera.WeiMiCameraHolder;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StartHelper;

public interface AvatorSelectorMaster  {
	
	 /**
	  * Receives the Uri of the image once the crop step reports success.
	  */
	 public interface SelectorAvatarListener{
		 void onResult(Uri imageUri);
	 }

	 public static class AvatorSelectorViewHolder  {
		 /**
		  * Created in initUI and null until then.
		  */
		 WeiMiMenu weiMiMenu;
	 }
	   
	 public static class AvatorSelectorLogic extends UILogic<WeiMiActivity, AvatorSelectorViewHolder>
	    implements IUI {
		
		 private SelectorAvatarListener headsListener; 
		 /**
		  * Shared between copyFileToWeiMiSdCard, which points it at the copied file and passes it
		  * to the crop request, and the crop result branch, which hands this same Uri to the
		  * listener.
		  */
		 private Uri imageUri = null;
		 
		 public AvatorSelectorLogic(WeiMiActivity t,SelectorAvatarListener headsListener) {
			 super(t, new AvatorSelectorViewHolder());
			 this.headsListener = headsListener;
			 // Starts with a new random picture file name, so the Uri is never null even before
			 // any image is chosen.
			 File file  = new File(FileHolder.RandomFileName.getPicFileName());
			 imageUri = Uri.fromFile(file);
		 }

		 @Override
		 public void onClick(View v) {
		 }
		
		 @Override
		 public void initUI(Bundle savedInstanceState, Object... params) {
			 mViewHolder.weiMiMenu = new WeiMiMenu(mActivity);
		 }
		 
		 @Override
		 public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Cancelled or failed results are ignored, so the listener is only called after a
			// successful crop.
			if (resultCode != Activity.RESULT_OK) {return;}
				// 257 is the gallery picker started by doPickPhoto; the picked content Uri is
				// resolved to a real file path before copying.
				if (requestCode == 257) {
					copyFileToWeiMiSdCard(StartHelper.getRealpath(mActivity, data.getData()));
				} else if (requestCode == 258) {//拍照照片到文件
					// The path of the taken photo is read from the result's extras under the key
					// output.
					copyFileToWeiMiSdCard(data.getExtras().getString("output"));
				}else if(requestCode == 256){
					if(headsListener != null)
						headsListener.onResult(imageUri);
				}
		} 
		 
		 private void copyFileToWeiMiSdCard(String res) {
             //复制到weimi的sd卡中
 			 File fd = new File(FileHolder.RandomFileName.getPicFileName());
 			 FileHolder.copyFile(new File(res), fd); 
			 imageUri = Uri.fromFile(fd);
 			 // Asks for a 400 by 400 crop, which reports back with request code 256.
 			 StartHelper.cropImageUri(mActivity, imageUri,400,400,256);
		 }
		 
		 public void selectorImage(final View parent) {
				mViewHolder.weiMiMenu.show(parent, new WeiMiMenuMaster.WeiMiMenuListener() {
						@Override
						public void onDismiss(WeiMiMenu menu) {
							super.onDismiss(menu);
						}
						@Override
						public View getMenus(final WeiMiMenu menu) {
							final View view = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_photo_grid,null);
							final Button camera = (Button) view.findViewById(R.id.item_popupwindows_camera);
							final Button photo = (Button) view.findViewById(R.id.item_popupwindows_Photo);
							camera.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Both buttons close the menu before starting the next step.
									menu.dismiss();
									// The camera option needs mounted external storage; otherwise
									// only a toast is shown.
									if (Environment.getExternalStorageState()
											.equals(Environment.MEDIA_MOUNTED)) {
										doTakePhoto();
									} else {
										WeiMiToast.sendBoradCastMsg("没有SD卡");
									}
								}
							});
							photo.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									menu.dismiss();
									doPickPhoto();
								}
							});
							return view;
						}
					});
		 }

		 public void doTakePhoto() {
			 WeiMiCameraHolder.startActivityForResult(mActivity);
		 }

		 public void doPickPhoto() {
			 try {/** 从相册取图片，有些手机有异常 */
				 // If no app can handle the pick intent, a toast is shown instead of the exception
				 // escaping.
				 mActivity.startActivityForResult(StartHelper.getPhotoPickIntent(), 257);
			 } catch (ActivityNotFoundException e) {
				 WeiMiToast.sendBoradCastMsg(R.string.photo_picker_not_found);
			 }
		 }

	 }
}
