/*
 * Lets the user submit a fixed phone number together with a name and a map position.
 * FixedPhoneMarkerHolder starts the FixedPhoneMarker activity and packs the info into the intent.
 * FixedPhoneMarkerLogic reads the info back in initUI, fills the form and a LocationInfo, and lets
 * the user pick a new position through SelectLocationMaster, whose result arrives in
 * onActivityResult. In marker it validates the form and hands a fresh FixedPhoneInfo to
 * FixedPhoneMarkerPactLogic. The pact listener then closes the screen on success or shows a
 * network message on failure, and dismisses the loading indicator in both cases.
 */
package com.drarazo.weimi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.ContactInfo;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.location.SelectLocationMaster;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.lang.ref.WeakReference;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.StringUtils;
import org.bu.android.widget.BuLabelExtrasArrow;

/**
 * 定点标记
 *
 */
public interface FixedPhoneMarkerMaster {

	
	public static class FixedPhoneMarkerHolder {
		
		/**
		 * The activity is started with FLAG_ACTIVITY_NEW_TASK, so any Context can be passed, not
		 * only an Activity. The extras carry the info under "fixedPhoneInfo" and its edit flag
		 * under "isEdit". A null fixedPhoneInfo throws at isEdit() before anything is started.
		 */
		public static void tomark(Context context,FixedPhoneInfo fixedPhoneInfo){
			 // The reference is read back at once while the parameter still holds the context
			 // strongly, so mContext is the same object as context.
			 WeakReference<Context> wrContext = new WeakReference<Context>(context);
		 	 Context mContext = wrContext.get();
			 Bundle mBundle  = new Bundle();
			 mBundle.putSerializable("fixedPhoneInfo", fixedPhoneInfo);
			 mBundle.putBoolean("isEdit", fixedPhoneInfo.isEdit());
			 Intent mIntent = new Intent(mContext, FixedPhoneMarker.class);
			 mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 mIntent.putExtras(mBundle);
			 mContext.startActivity(mIntent);
		 }
	}
	
	
	/**
	 * Its fields stay null until initUI looks them up, so they must not be used before that call.
	 */
	public static class FixedPhoneMarkerViewHolder {
		EditText fixed_fixed_phone ;
		EditText fixed_name;
		BuLabelExtrasArrow fixed_addr ;
		EditText fixed_contact ;
		EditText fixed_mobile ;
	}

	
	/**
	 * The chosen position lives in locationInfo. initFixedPhoneInfo seeds it, onActivityResult
	 * replaces it, onClick hands it to the picker and marker reads it for validation and
	 * submission.
	 */
	public static class FixedPhoneMarkerLogic extends UILogic<WeiMiActivity,FixedPhoneMarkerViewHolder> implements IUI ,FixedPhoneMarkerPactMaster{
		
		public FixedPhoneMarkerLogic(WeiMiActivity weiMiActivity) {
			super(weiMiActivity, new FixedPhoneMarkerViewHolder());
		}
		
		private LocationInfo locationInfo = new LocationInfo();
		
		/**
		 * This initializer runs after the superclass constructor returns, so mActivity must
		 * already be set there. Passing the main looper makes the pact deliver its
		 * background-thread results to these callbacks on the UI thread.
		 */
		private FixedPhoneMarkerPactLogic fixedPhoneMarkerPactLogic = new FixedPhoneMarkerPactLogic(mActivity.getMainLooper(), new FixedPhoneMarkerPactListener() {
	 		
	 		@Override
	 		public void onPostSuccess(FixedPhoneInfo fixedPhoneInfo) {
	 			mActivity.dismissLoading();
	 			WeiMiToast.show("已记录，经核实后将采纳~~");
	 			mActivity.finish();
	 		}
	 		
	 		@Override
	 		public void onPostFailure(int statusCode, FixedPhoneInfo fixedPhoneInfo) {
	 			WeiMiToast.sendBoradCastMsg(R.string.net_work_message);
	 			mActivity.dismissLoading();
	 		}
	 	});
		
		/* (non-Javadoc)
		 * @see org.bu.android.app.IUI#initUI(android.os.Bundle, java.lang.Object[])
		 */
		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			FixedPhoneInfo fixedPhoneInfo = new FixedPhoneInfo() ;
			// If the activity was launched without extras, getExtras() is null, and a wrong extra
			// type fails the cast. Both cases fall back to an empty info so the form can still be
			// filled.
			try {
				fixedPhoneInfo = (FixedPhoneInfo)mActivity.getIntent().getExtras().getSerializable("fixedPhoneInfo");				
			} catch (Exception e) {
				fixedPhoneInfo = new FixedPhoneInfo() ;
			}
			
			mViewHolder.fixed_fixed_phone = (EditText)mActivity.findViewById(R.id.fixed_fixed_phone);
			mViewHolder.fixed_name = (EditText)mActivity.findViewById(R.id.fixed_name);
			mViewHolder.fixed_contact = (EditText)mActivity.findViewById(R.id.fixed_contact);
			mViewHolder.fixed_mobile = (EditText)mActivity.findViewById(R.id.fixed_mobile);
			mViewHolder.fixed_addr = (BuLabelExtrasArrow)mActivity.findViewById(R.id.fixed_addr);
			// Clicks on the address row are routed to this logic's onClick, which opens the
			// location picker.
			mViewHolder.fixed_addr.setOnClickListener(this);
			
			
			/*填充数据*/
			initFixedPhoneInfo(fixedPhoneInfo);
			
		}
		
		/**
		 * 填充数据
		 * @param fixedPhoneInfo
		 */
		private void initFixedPhoneInfo(FixedPhoneInfo fixedPhoneInfo){
			mViewHolder.fixed_fixed_phone.setText(fixedPhoneInfo.getPhone());
			mViewHolder.fixed_name.setText(fixedPhoneInfo.getName());
			mViewHolder.fixed_addr.setDis(fixedPhoneInfo.getAddr());
			// The contact name and mobile always come from the signed-in user, not from the passed
			// info.
			ContactInfo contactInfo = mActivity.currentUserInfo.creator4ContactInfo();
			mViewHolder.fixed_contact.setText(contactInfo.getDisplayName());
			mViewHolder.fixed_mobile.setText(contactInfo.getNumber());
			
			locationInfo.setAddr(fixedPhoneInfo.getAddr());
 			// The info stores coordinates as strings, so they are converted here. marker later
 			// treats a latitude of exactly 0.0 as no position chosen.
 			locationInfo.setLatitude(StringUtils.getDouble(fixedPhoneInfo.getLat()));
 			locationInfo.setLongitude(StringUtils.getDouble(fixedPhoneInfo.getLng()));
		}

		@Override
		public void onClick(View v) {
			// Only the address row is handled; clicks on any other view are ignored.
			if(v.getId()==mViewHolder.fixed_addr.getId()){
				new SelectLocationMaster.SelectLocationCreator(mActivity).toSelectLocation(locationInfo.getLatitude(), locationInfo.getLongitude(), locationInfo.getAddr());
			}
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// A result replaces the position only when the request code is 260 and the result is
			// RESULT_OK, so a cancelled pick keeps the previous position.
			if(requestCode==260 && resultCode == Activity.RESULT_OK){
				if(data != null && data.getExtras()!=null){
					locationInfo = (LocationInfo)data.getExtras().getSerializable("locationInfo");
					// An empty picked address is replaced by a placeholder string. The row then
					// shows text, and marker's empty-address check passes.
					if (StringUtils.isEmpty(locationInfo.getAddr())) {
						locationInfo.setAddr(mActivity.getString(R.string.matter_create_no_content));
					}
					mViewHolder.fixed_addr.setDis(locationInfo.getAddr());
				}
			}
		}
		
		/**
		 * The name is checked first, then the position: a latitude of 0.0 or an empty address
		 * counts as unmarked. Only when both checks pass is the loading indicator shown and the
		 * request sent. Phone, contact and mobile are sent unchecked.
		 */
		void marker(){
			if(StringUtils.isEmpty(mViewHolder.fixed_name.getText().toString())){
				WeiMiToast.show("请填写名称");
			}else if(0.0==this.locationInfo.getLatitude()||StringUtils.isEmpty(this.locationInfo.getAddr())){
				WeiMiToast.show("请标注位置");
			}else{
				mActivity.showLoading();
				/*提交后台*/
				FixedPhoneInfo fixedPhoneInfo = new FixedPhoneInfo();
				fixedPhoneInfo.setPhone(mViewHolder.fixed_fixed_phone.getText().toString());
				fixedPhoneInfo.setName(mViewHolder.fixed_name.getText().toString());
				fixedPhoneInfo.setMobile(mViewHolder.fixed_mobile.getText().toString());
				fixedPhoneInfo.setContact(mViewHolder.fixed_contact.getText().toString());
				// The doubles are concatenated into strings; for example, a latitude of 31.2 is
				// sent as "31.2".
				fixedPhoneInfo.setLat(locationInfo.getLatitude()+"");
				fixedPhoneInfo.setLng(locationInfo.getLongitude()+"");
				fixedPhoneInfo.setAddr(locationInfo.getAddr()+"");
				// The current user's cuid is recorded as the maker; it also forms the first
				// segment of the request path.
				fixedPhoneInfo.setMaker(mActivity.cuid);
				fixedPhoneMarkerPactLogic.fixedMarker(WeiMiApplication.getSessionId(), fixedPhoneInfo);
			}
		}
		
	}
	
 	 
}
