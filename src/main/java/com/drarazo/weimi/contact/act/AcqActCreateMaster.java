/*
 * Groups the launcher, view holder and controller for the act creation screen. On send,
 * AcqActCreateLogic builds an AcqActInfo from the text, visibility, location and photos. It
 * copies, compresses and uploads each photo, then submits the record through
 * AcqCreateActionPactLogic. Either outcome saves the record locally, dismisses the loading view
 * and returns the record to the caller with RESULT_OK before finishing. Only a successful post is
 * also broadcast.
 */
package com.drarazo.weimi.contact.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.camera.ImageCompressUtil;
import com.drarazo.weimi.camera.ImageUtils;
import com.drarazo.weimi.db.AcqActInfoHolder;
import com.drarazo.weimi.debug.WeiMiLog;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.image.WeiMiImagePutMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.SelectLocationMaster;
import com.drarazo.weimi.photo.PhotoGridMaster;
import com.drarazo.weimi.widget.V2WeiMiLabelView;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public interface AcqActCreateMaster {

	public class AcqActCreator {
		
		public void creator(WeiMiActivity mActivity) {
			Intent intent = new Intent(mActivity, AcqActCreate.class); 
			Bundle bundle = new Bundle();
			intent.putExtras(bundle);
			// The caller's onActivityResult must check this request code to receive the created
			// record.
			mActivity.startActivityForResult(intent, 3968); 
		}
	}
	
	/**
	 * Filled in by initUI; _rangMenu is the popup used to pick the visibility range.
	 */
	public class AcqActCreateViewHolder {
		
		EditText _edit;
		
		V2WeiMiLabelView _location;
		
		V2WeiMiLabelView _visibleRange;
		
		WeiMiMenu _rangMenu;
	}
	
	public class AcqActCreateLogic extends UILogic<WeiMiActivity,AcqActCreateViewHolder> implements IUI,AcqCreateActionPactMaster,PhotoGridMaster,WeiMiImagePutMaster,AcqActBroadcastMaster{

		final static String TAG = AcqActCreateLogic.class.getName();
		
		/**
		 * Replaced by the picker's result in onActivityResult; its getters are still read in send
		 * when the user never picks a place.
		 */
		private LocationInfo locationInfo = new LocationInfo(true);
		
		/**
		 * Keys are source photo paths and values are their copy targets, as returned by the photo
		 * grid. The map is reassigned on every send.
		 */
		private Map<String, String> mimes = new HashMap<String, String>();
		
		private AcqActBroadcastLogic acqActBroadcastLogic;
		
		private WeiMiImagePutLogic weiMiImagePutLogic; 
		
		private PhotoGridLogic photoGridLogic;
		
		private AcqCreateActionPactLogic acqCreateActionPactLogic;
		
		public AcqActCreateLogic(WeiMiActivity t) {
			super(t,new AcqActCreateViewHolder());
			this.acqActBroadcastLogic = new AcqActBroadcastLogic();
			this.weiMiImagePutLogic = new WeiMiImagePutLogic();
			// No listener callbacks are overridden.
			this.photoGridLogic = new PhotoGridLogic(this.mActivity, new PhotoGridListener() {
			});
			// Created with the main thread's looper; both callbacks below touch the activity's UI
			// and finish it.
			this.acqCreateActionPactLogic = new AcqCreateActionPactLogic(this.mActivity.getMainLooper(), new AcqCreateActionPactListener() {
				
				@Override
				public void onPostSuccess(String timeStmp, AcqActInfo acqActInfo) {
						WeiMiLog.e(TAG, "创建成功 ");
						// A success stores the server's timestamp and marks the record uploaded. A
						// failure instead stamps the local clock and marks it not uploaded, so the
						// record is still kept on the device.
						acqActInfo.setACTCTM(timeStmp);
						acqActInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
						acqActInfo.setIF_UPLOADED(AcqActInfoMaster.IF_UPLOAD_df.UPLOADED);
						AcqActInfoHolder.saveOrUpdate(acqActInfo, mActivity.cuid);
						mActivity.dismissLoading();
						setActsResult(acqActInfo,true);
				}
				
				@Override
				public void onPostFailure(int error,AcqActInfo acqActInfo) {
						WeiMiLog.e(TAG, "创建失败 ");
						acqActInfo.setCreator(mActivity.currentUserInfo.creatorCreatInfo());
						acqActInfo.setIF_UPLOADED(AcqActInfoMaster.IF_UPLOAD_df.NOT_UPLOADED);
						acqActInfo.setACTCTM(Timer.getSDFyyyyMMddHHmmss().format(System.currentTimeMillis()));
						AcqActInfoHolder.saveOrUpdate(acqActInfo, mActivity.cuid);
						mActivity.dismissLoading();
						setActsResult(acqActInfo,false);
				}
			});
		}
		
		/**
		 * The broadcast flag is true only from the success callback. The record is saved again
		 * here and passed back under "acqActInfo" with RESULT_OK whether or not the post
		 * succeeded.
		 */
		final void setActsResult(AcqActInfo acqActInfo,boolean broadcast){
			if(broadcast)this.acqActBroadcastLogic.broadcastAcqAct(acqActInfo.getACTID(), this.mActivity.cuid);
			AcqActInfoHolder.saveOrUpdate(acqActInfo, this.mActivity.cuid);
			Bundle bundle = new Bundle();
			bundle.putSerializable("acqActInfo", acqActInfo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			this.mActivity.setResult(Activity.RESULT_OK,intent);
			this.mActivity.finish();
		}

		@Override
		public void onClick(View v) {
			// Click listeners are registered only on the location and visibility labels.
			if(v.getId() == this.mViewHolder._location.getId()){
				new SelectLocationMaster.SelectLocationCreator(this.mActivity).toSelectLocation(this.locationInfo);
			}else if (v.getId() == this.mViewHolder._visibleRange.getId()) {
				openVisbileMenu();
			}
		}

		/**
		 * Ends by defaulting the visibility to public, so send always finds a PAVR_df tag on the
		 * label.
		 */
		public void initUI(Bundle savedInstanceState, Object... params) {
			this.photoGridLogic.initUI(savedInstanceState,params);
			this.mViewHolder._rangMenu = new WeiMiMenu(this.mActivity);
			this.mViewHolder._edit = (EditText) this.mActivity.findViewById(R.id.comment_edit);
			this.mViewHolder._location = (V2WeiMiLabelView)this.mActivity.findViewById(R.id.comment_location);
			this.mViewHolder._visibleRange = (V2WeiMiLabelView)this.mActivity.findViewById(R.id.comment_visible_range);
			
			this.mViewHolder._location.setOnClickListener(this);
			this.mViewHolder._visibleRange.setOnClickListener(this);
			this.setVisibleRang(AcqActInfoMaster.PAVR_df._PUBLIC);
		}
		
		/**
		 * The tag holds the enum that send reads back; the label shows only its name.
		 */
		final void setVisibleRang(AcqActInfoMaster.PAVR_df PAVR){
			this.mViewHolder._visibleRange.setTag(PAVR);
			this.mViewHolder._visibleRange.setValue(PAVR.name);
		}
		
		private void openVisbileMenu() {
			this.mViewHolder._rangMenu.show(this.mViewHolder._visibleRange, new WeiMiMenuMaster.WeiMiMenuListener() {
				@Override
				public View getMenus(WeiMiMenu menu) {
					View view = LayoutInflater.from(mActivity).inflate(R.layout.wm_menu_acq_act_create, null);
					View _public = view.findViewById(R.id.range_public);
					View _friends = view.findViewById(R.id.range_friends);
					View _self = view.findViewById(R.id.range_self);
					
					_public.setTag(AcqActInfoMaster.PAVR_df._PUBLIC);
					_friends.setTag(AcqActInfoMaster.PAVR_df._FRIENDS);
					_self.setTag(AcqActInfoMaster.PAVR_df._SELF);
					
					// Friends is hidden, so only public and self can be picked.
					_friends.setVisibility(View.GONE);
					
					View.OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							setVisibleRang((AcqActInfoMaster.PAVR_df)v.getTag());
							mViewHolder._rangMenu.dismiss();
						}
					};
					_public.setOnClickListener(clickListener);
					_friends.setOnClickListener(clickListener);
					_self.setOnClickListener(clickListener);
					return view;
				}
			});
		}
		
		protected void send(){
			// Text of any length above zero, including only spaces, or at least one photo is
			// enough to post.
			if ((this.mViewHolder._edit.getText().length() > 0 || this.photoGridLogic.hasPhoto())) {
				this.mActivity.showLoading();
				AcqActInfo acqActInfo = new AcqActInfo();
				// The act ID is generated locally, before the request is sent.
				acqActInfo.setACTID(GenerallyHolder.nextSerialNumber());
				acqActInfo.setACTCONT(this.mViewHolder._edit.getText().toString());
				acqActInfo.setPAVR((AcqActInfoMaster.PAVR_df)this.mViewHolder._visibleRange.getTag());
				acqActInfo.setCreator(this.mActivity.currentUserInfo.creatorCreatInfo());
				
				this.mimes = this.photoGridLogic.getMimes(WebPathType.ACT);
				putAndCopyFiles();
				// Joins the source file names, each followed by ';'. For example, /a/1.jpg and
				// /b/2.png give "1.jpg;2.png;", and no photos give "". The order follows HashMap
				// iteration.
				acqActInfo.setACTMIMENAME(getMimes(this.mimes.keySet()));
				acqActInfo.setBLAT(this.locationInfo.getLatitude() + "");
				acqActInfo.setBLNG(this.locationInfo.getLongitude() + "");
				acqActInfo.setSITE(this.locationInfo.getAddr() + "");
				this.acqCreateActionPactLogic.createMatter(WeiMiApplication.getSessionId(), acqActInfo);
			}else{
				WeiMiToast.show("总的写点什么吧~~");
			}
		}
		
		/**
		 * Every source is copied to its target in a first pass before any copy is compressed.
		 */
		private void putAndCopyFiles(){
			Iterator<String> iterator = this.mimes.keySet().iterator();
			while (iterator.hasNext()) {
				String selete = iterator.next();
				String target = mimes.get(selete);
				FileHolder.copyFile(new File(selete), new File(target));
			}
			
			// Compress and rotate each copy, write it back over the source path, then upload it
			iterator = this.mimes.keySet().iterator();
			while (iterator.hasNext()) {
				String selete = iterator.next();
				String target = this.mimes.get(selete);
				// The copy is shrunk to fit 480x800, then decoded with the same bounds.
				ImageCompressUtil.compressBySize(target, 480, 800);
				Bitmap bitmap = ImageUtils.decodeSampledBitmapFromFile(target, 480, 800);
				// The orientation is read from the copy, and the bitmap is rotated by that many
				// degrees.
				int degree = ImageUtils.readPictureDegree(target);
				bitmap = ImageUtils.rotaingImageView(degree,bitmap);
				// When no bitmap results, that photo is neither written back nor uploaded, but its
				// name is still listed in ACTMIMENAME.
				if (bitmap != null) {
					// The image is encoded at quality 80, and the bitmap is recycled after the
					// bytes are written.
					File compressedFile = ImageUtils.saveFileFromBytes(ImageCompressUtil.Bitmap2Bytes(bitmap, 80) , selete);
					bitmap.recycle();
					this.weiMiImagePutLogic.putFile4Act(new FileInfo(compressedFile));
				}
			}
		}
		
		private String getMimes(Set<String> keys) {
			StringBuilder builder = new StringBuilder();
			for (String app : keys) {
				File file = new File(app);
				builder.append(file.getName() + ";");
			}
			return builder.toString();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
			// The photo grid sees every result first, whatever its request code.
			this.photoGridLogic.onActivityResult(requestCode, resultCode, data);
			// Request code 260 brings back a LocationInfo under "locationInfo"; other codes are
			// left to the photo grid.
			if((requestCode == 260) && (resultCode == Activity.RESULT_OK)){
					if((data != null) && (data.getExtras() != null)){
						Bundle bundle = data.getExtras();
						this.locationInfo = (LocationInfo)bundle.getSerializable("locationInfo");
						this.locationInfo.setLimit(true);
						// An empty address is replaced by a placeholder string, so both the label
						// and the SITE field get text.
						if(StringUtils.isEmpty(this.locationInfo.getAddr())) this.locationInfo.setAddr(this.mActivity.getString(R.string.matter_create_no_content)); 
						this.mViewHolder._location.setContent(this.locationInfo.getAddr());
					}
			}
		}

		void onDestory() {
			// The photo grid is the only part here with cleanup.
			this.photoGridLogic.onDestory();
		}

	}
	
}
