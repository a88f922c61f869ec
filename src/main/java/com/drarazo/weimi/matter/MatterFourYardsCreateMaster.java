/*
 * Runs the screen that creates a matter others can join with a four-digit number: a text field, an
 * optional background picture and a face-to-face keypad. The keypad only opens once text is typed.
 * When a number and location are entered, onAfterInput builds a Face2FaceInfo and a MatterInfo,
 * shows loading and calls doCreatePact. doCreatePact attaches any picked picture and sends the
 * request through MatterFourYardsCreatePactLogic. Replies arrive on the activity's main looper:
 * success saves the matter, opens its detail and finishes; code 4 retries with a new id; any other
 * code resets the keys.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.MatterInfoHolder;
import com.drarazo.weimi.f2f.Face2FaceInfo;
import com.drarazo.weimi.f2f.Face2FaceMaster;
import com.drarazo.weimi.f2f.Face2FaceType;
import com.drarazo.weimi.file.FileInfo;
import com.drarazo.weimi.image.ImageExtInfo;
import com.drarazo.weimi.image.ImageProcessMaster;
import com.drarazo.weimi.image.WeiMiImagePutMaster;
import com.drarazo.weimi.location.LocationInfo;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.GenerallyHolder;
import org.bu.android.misc.StringUtils;

public interface MatterFourYardsCreateMaster {
	
	public class MatterFourYardsCreateViewHolder {
		
		public EditText matter_et;
		
		public ScrollView create_scroll;
		
		public ImageButton matter_camera_btn;
		
		public ImageView matter_bg;
	}
	
	public class MatterFourYardsCreateLogic extends UILogic<WeiMiActivity, MatterFourYardsCreateViewHolder> implements IUI, Face2FaceMaster , MatterFourYardsCreatePactMaster , ImageProcessMaster, WeiMiImagePutMaster
	{

		/**
		 * Starts with type NULL and is replaced in onAfterInput before doCreatePact reads it, so a
		 * retry on code 4 reuses the same number and location.
		 */
		Face2FaceInfo curtFace2FaceInfo = new Face2FaceInfo(Face2FaceType.NULL);
		
		/**
		 * Empty means no picture was chosen; onImageSelected fills it and doCreatePact checks it.
		 */
		String path = "";
		
		private WeiMiImagePutLogic imagePutLogic = new WeiMiImagePutLogic();

		/**
		 * Built with Handler(Callback) and no looper, so it is bound to the looper of the thread
		 * that creates this object; it is only used to post the success steps.
		 */
		Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				return false;
			}
		});

		
		private ImageProcessLogic imageProcessLogic = new ImageProcessLogic(mActivity, new ImageProcessListener() {
			
			@Override
			public void onImageSelected(Uri path, ImageExtInfo imgExtInfo) {
				mViewHolder.matter_bg.setImageURI(path);
				// Keeps the file path, not the Uri, because doCreatePact builds the FileInfo from
				// this string.
				MatterFourYardsCreateLogic.this.path = path.getPath();
			}
		});
		
		Face2FaceLogic face2FaceLogic = new Face2FaceLogic(mActivity, new Face2FaceListener() {

			@Override
			public boolean isValidate()
			{
				return true;
			}

			@Override
			public boolean canShowKeys()
			{
				// Keeps the keypad closed until the matter has text, since onAfterInput sends that
				// text as the content.
				if (StringUtils.isEmpty(mViewHolder.matter_et.getText().toString()))
				{
					WeiMiToast.show("请先输入事情内容！", new Integer[0]);
					return false;
				}
				return true;
			}

			@Override
			public ViewGroup getNumberContainer()
			{
				return (ViewGroup) mActivity.findViewById(R.id.face_2_face_number_fl);
			}

			@Override
			public ViewGroup getKeyboardContainer()
			{
				return (ViewGroup) mActivity.findViewById(R.id.face_2_face_keyboard_fl);
			}

			@Override
			public void onShow()
			{
				// Scrolls to the bottom so the keypad and number area below the form are visible.
				mViewHolder.create_scroll.fullScroll(ScrollView.FOCUS_DOWN);
			}
			
			@Override
			public void onAfterInput(String number,LocationInfo dataLation)
			{
				Face2FaceInfo face2FaceInfo = new Face2FaceInfo(Face2FaceType.MATTER);
				face2FaceInfo.setLat(dataLation.getLatitude());
				face2FaceInfo.setLon(dataLation.getLongitude());
				face2FaceInfo.setNumber(number);
				
				MatterInfo matterInfo = new MatterInfo();
				matterInfo.setContent(mViewHolder.matter_et.getText().toString());
				matterInfo.setIf_REC(1);
				matterInfo.setCreator(EditMatterCommonMaster.EditMatterCommonLogic.getCreator(mActivity.cuid));
				mActivity.showLoading();
				// Must be assigned before doCreatePact, which passes this field rather than the
				// local to createMatter.
				curtFace2FaceInfo = face2FaceInfo;
				doCreatePact(matterInfo);
			}

		});
		
		private MatterFourYardsCreatePactLogic createMatterProtocolLogic = new MatterFourYardsCreatePactLogic(mActivity.getMainLooper(), new MatterFourYardsCreatePactListener()
		{
			@Override
			public void onPostSuccess(long CMT, final MatterInfo matterInfo)
			{
				// The save, detail screen and finish run later from the handler's queue, so
				// dismissLoading below runs first.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						matterInfo.setIf_UPLOADED(1);
						MatterInfoHolder.saveOrUpdate(matterInfo, mActivity.cuid);
						new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(matterInfo);
						mActivity.finish();
					}
				});
				mActivity.dismissLoading();
			}
			
			@Override
			public void onPostFailure(int errorCode, MatterInfo matterInfo)
			{
				// Error codes are either the HTTP status or the server STATUS. A response without
				// STATUS arrives here as 2. Codes other than 2, 3 and 4 dismiss the loading
				// indicator and reset the keys.
				if(errorCode == 2)//网络异常
				{
					mActivity.dismissLoading();
					WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
					face2FaceLogic.restKeys();
				}
				else if(errorCode == 3)//四位数字码已被占用
				{
					mActivity.dismissLoading();
					WeiMiToast.show("该四位数字码已被占用~", new Integer[0]);
					face2FaceLogic.restKeys();
				}
				else if(errorCode == 4)//重新生成编号后再次创建
				{
					// A new serial id is set and the same matter is sent again with the same
					// number; loading stays shown during the retry.
					matterInfo.setId(GenerallyHolder.nextSerialNumber());
					doCreatePact(matterInfo);
				}
				else
				{
					mActivity.dismissLoading();
					face2FaceLogic.restKeys();
				}
			}
		});
		
		MatterFourYardsCreateLogic(WeiMiActivity activity) {
			super(activity, new MatterFourYardsCreateViewHolder());
		}

		final void doCreatePact(MatterInfo matterInfo) 
		{
			// Only a non-empty path attaches a FileInfo and calls putFile4Matter; the create
			// request is sent afterwards in either case.
			if(!StringUtils.isEmpty(path))
			{
				FileInfo fileInfo = new FileInfo(path);
				matterInfo.setFileInfo(fileInfo);
				imagePutLogic.putFile4Matter(fileInfo);
			}
			matterInfo.setMatterType(MatterInfoMaster.MatterType.FOUR_YARD);
			createMatterProtocolLogic.createMatter(WeiMiApplication.getSessionId(), matterInfo,curtFace2FaceInfo);
		}

		@Override
		public void onClick(View v)
		{
			// Only the camera button is handled; it opens the image selector, whose result returns
			// through onActivityResult.
			if (v.getId() == mViewHolder.matter_camera_btn.getId())
			{
				imageProcessLogic.selector(v);
			}
		}

		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			return face2FaceLogic.onKeyDown(keyCode, event);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			imageProcessLogic.onActivityResult(requestCode, resultCode, data);
		}


		@Override
		public void initUI(Bundle savedInstanceState, Object... arg)
		{
			mViewHolder.create_scroll = (ScrollView) mActivity.findViewById(R.id.create_scroll);
			mViewHolder.matter_et = (EditText) mActivity.findViewById(R.id.matter_et);
			MatterInfo.filterEdit(mViewHolder.matter_et) ;
			mViewHolder.matter_camera_btn = (ImageButton) mActivity.findViewById(R.id.matter_camera_btn);
			mViewHolder.matter_bg = (ImageView) mActivity.findViewById(R.id.matter_bg);
			// Runs after the views are bound, since the keypad listener reads matter_et and
			// create_scroll.
			face2FaceLogic.initUI(savedInstanceState, arg);
			mViewHolder.matter_camera_btn.setOnClickListener(this) ;
		}

		void onDestory()
		{
			face2FaceLogic.onDestory();
		}

	}
	

}
