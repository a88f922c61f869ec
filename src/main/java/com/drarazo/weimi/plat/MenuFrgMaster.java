/*
 * Drives the side-menu fragment. MenuFrgLogic builds a MenuFrgViewHolder over the fragment's view,
 * plus a share logic. In initUI the holder looks up its views and registers itself as their click
 * listener, then the share logic is set up, then refreshMenuData fills the header from the current
 * user. Clicks on the holder call back into the logic, which opens screens with flag extras, shows
 * the share menu, or opens feedback. The holder's views are null until its initUI runs, so nothing
 * that touches them may run before it.
 */
package com.drarazo.weimi.plat;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.WeiMiAppInfo;
import com.drarazo.weimi.app.WMFrgMaster;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.contact.PersonManager;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.TimeLineHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.WeiMiTimelineHolder;
import com.drarazo.weimi.matter.MatterRecycleBin;
import com.drarazo.weimi.me.Me;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.FeedBack;
import com.drarazo.weimi.setting.V2Setting;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StartHelper;
import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;

public interface MenuFrgMaster  extends WMFrgMaster {
	
 static  class MenuFrgLogic extends  WMFrgLogic<MenuFrgViewHolder> implements WeiMiShareMaster {
	 
	 /**
	  * Both prefixes are drawn bold by getSpan, and the value after them is drawn at 0.8 size.
	  */
	 final String LH_PREFIX = "领航号：";
	 final String SIGN_PREFIX = "宣    言：";
		
		private WeiMiShareLogic weiMiShareLogic ;
	     	
			public  MenuFrgLogic(WeiMiFragment t, View convertView) {
				super(t, new MenuFrgViewHolder(convertView), convertView);	
			     // The share logic uses share type SHARE_WEIMI; its initUI is called from this
			     // class's initUI before toSupport can show its menu.
			     weiMiShareLogic =  new WeiMiShareLogic(wmActivity, WeiMiShareUI.SHARE_WEIMI);
			}
			
			@Override
			public void initUI(Bundle savedInstanceState, Object... params) {	
				super.initUI(savedInstanceState, params);
					// This must run before refreshMenuData, because it assigns the view fields
					// that the refresh writes into.
					mViewHolder.initUI(MenuFrgLogic.this, savedInstanceState, params);
					weiMiShareLogic.initUI(savedInstanceState, params);
					refreshMenuData();
			}
		
		/**
		 * Fills the header in one of three ways. A temp user gets only the display name of a
		 * freshly created temp UserInfo. Otherwise the user's own FriendsInfo record supplies
		 * name, lh_no and sign. If no record exists, the name comes from currentUserInfo and lh_no
		 * and sign are blanked. It is public, so it can be called again to refresh.
		 */
		public void refreshMenuData() {
			// An empty cuid makes resetUserInfo run before any lookup keyed by cuid.
			if(StringUtils.isEmpty(mActivity.cuid)) mActivity.resetUserInfo(); 
			
			 UserAvatarHolder.getInstance().displayImage4Mid(mActivity.cuid, mViewHolder.user_icon);
			 // In the temp-user branch lh_no and sign are not touched, so they keep whatever text
			 // they already had.
			 if(mActivity.currentUserInfo.isTmpUser()) mViewHolder.user_display.setText(UserInfo.createATempUser().getDisplayName()); 
			 else {
				 // The same cuid is passed as both arguments, so this looks up the user's own
				 // record.
				 FriendsInfo friendsInfo = FriendsInfoHolder.queryByUid(mActivity.cuid, mActivity.cuid);
				 if(friendsInfo != null) {
					 mViewHolder.user_display.setText(friendsInfo.getDisplayName());
					 mViewHolder.lh_no.setText(getSpan(LH_PREFIX, friendsInfo.getNavigationNumber()));
					 mViewHolder.sign.setText(getSpan(SIGN_PREFIX, friendsInfo.getSign()));
				 } else {
					 mViewHolder.user_display.setText(mActivity.currentUserInfo.getDisplayName()); 
					    mViewHolder.lh_no.setText("");
						mViewHolder.sign.setText("");
				 }
		    }
            
			  // the account tip shows unless every account check passes
			  boolean isShow =  CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid);
			   isShow = isShow || !CustomerParamHolder.isCurrentEmailValid(mActivity.cuid);
			   isShow = isShow || !WeiMiApplication.getCurrentUserInfo().isNaviChanged();
			    isShow  = isShow || !CustomerParamHolder.isAutoPhoneNumbers(mActivity.cuid);
			  
				 // Hiding first and then showing only on isShow sets the tip on every refresh, so
				 // a tip shown earlier is hidden again once all checks pass.
				 mViewHolder.user_accout_tip.setVisibility(View.GONE);		
				if(isShow) mViewHolder.user_accout_tip.setVisibility(View.VISIBLE); 
		}
		
		/**
		 * Example with LH_PREFIX (4 chars) and value "A12": the text is 7 chars, chars 0–4 are
		 * bold at size 1.0 and chars 4–7 are at 0.8. An empty value gives just the bold prefix.
		 */
		private SpannableString getSpan(final String prefix,String value) {		
			  value = StringUtils.isEmpty(value) ? "" : value;
			final String rst = prefix + value;
			final SpannableString lhspan = new SpannableString(rst);
			lhspan.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length() , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
			lhspan.setSpan(new RelativeSizeSpan(1.0f), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// When the value is empty, the range from prefix.length() to rst.length() would be
			// zero-length, so no value span is added.
			if(!StringUtils.isEmpty(value)) {
				lhspan.setSpan(new RelativeSizeSpan(0.8f), prefix.length(), rst.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			return lhspan;
		}
		
		public boolean isTmepUser() {
			return mActivity.currentUserInfo.isTmpUser();
		}
		
		/**
		 * Opens the given screen from the host activity. The bundle always sets toWeiMi to true
		 * and carries the current temp-user flag.
		 */
		private void startActivity(Class<?> actyClass) {
			boolean isTmpUser  = isTmepUser();
			Bundle bundle = new Bundle();
			bundle.putBoolean("toWeiMi", true);
			bundle.putBoolean("isTmpUser", isTmpUser );
			Intent intent = new Intent(getContext(), actyClass);
    		intent.putExtras(bundle);
    		mActivity.startActivity(intent);
		}
		
		private void toSupport() {			
			// Shows the share menu for the WeiMiAppInfo singleton.
			weiMiShareLogic.showMenu(WeiMiAppInfo.getInstance());
		}
	
		
		/**
		 * Welcome seeding runs for every user before the branch. Temp users then get the FeedBack
		 * screen. Everyone else is sent to the WeiMi contact's timeline with the NEWS data type.
		 */
		private void toSugguest() {
			final String cuid = mActivity.cuid;
			final FriendsInfo weimi = FriendsInfo.creator4WeiMi(); 
			
			// first visit: seed the conversation with a welcome message
			if(TimeLineHolder.queryAll(weimi.getUserId(),cuid).size() == 0) {
				String msg = "欢迎您使用漫记：\n有任何意见或建议都可以在这向我反馈哦！\n或者加入我们的QQ漫记群（123456789），参与讨论。有您的支持，我们才能获得更大的进步！";
				// One millisecond value is passed both as text and through Timer.getTimeStamp, so
				// both describe the same instant.
				final long time = System.currentTimeMillis();
				WeiMiTimelineHolder.createWeimiAndTimeline4ChatText(false, time + "", weimi.getUserId(), msg, false, Timer.getTimeStamp(time),"");
			}
			
			if(isTmepUser())  {
				StartHelper.startActivity(getContext(), FeedBack.class);
			} else 	wmActivity.redirectToTimeLine(FriendsInfo.creator4WeiMi(), PersonManager.IPerson.DataType.NEWS);
		}

		
 } 

 static class MenuFrgViewHolder  extends   WMFrgViewHolder {
			
		    /**
		     * Assigned only in initUI, so onClick depends on initUI having run.
		     */
		    private MenuFrgLogic menuFrgLogic;
		    private ImageView user_icon;
		    private TextView lh_no;
		    private TextView sign;
		    private TextView user_display;
		    private TextView recycle_bin;
		    private TextView sugguest;
		    private TextView support;
		    private TextView setting;
		    /**
		     * A plain View, shown or hidden only by refreshMenuData.
		     */
		    private View user_accout_tip;
				
			public  MenuFrgViewHolder(View t) {
				super(t);
			}
			@Override
			public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,Object... params) {
					menuFrgLogic = ( MenuFrgLogic  )logic;
				
					user_icon = (ImageView) mT.findViewById(R.id.user_icon);
					user_display = (TextView)mT.findViewById(R.id.user_display);	
				
					lh_no = (TextView) mT.findViewById(R.id.lh_no);
					
					sign = (TextView)mT.findViewById(R.id.sign);
					
					// Only the avatar and the four menu entries get this listener; the name, lh_no
					// and sign texts do not react to taps.
					user_icon.setOnClickListener(this);
					user_accout_tip = mT.findViewById(R.id.user_accout_tip);
				
					recycle_bin = (TextView)mT.findViewById(R.id.recycle_bin);
					sugguest = (TextView)mT.findViewById(R.id.sugguest);
					support = (TextView)mT.findViewById(R.id.support);
					setting = (TextView)mT.findViewById(R.id.setting);
					
					recycle_bin.setOnClickListener(this);
					sugguest.setOnClickListener(this);
					support.setOnClickListener(this);
					setting.setOnClickListener(this);
			}
			
		   @Override
			public void onClick(View v) {
				// Dispatches by comparing ids with the bound views; any other id does nothing.
				if(v.getId() == user_icon.getId()) {
						menuFrgLogic.startActivity(Me.class);
				} else if(v.getId() == recycle_bin.getId()) {
					   menuFrgLogic.startActivity(MatterRecycleBin.class);
				} else if(v.getId()  == sugguest.getId()) {
					menuFrgLogic.toSugguest();
				} else if(v.getId()  == support.getId()) {
					menuFrgLogic.toSupport();
				} else if(v.getId()  == setting.getId()) {
					menuFrgLogic.startActivity(V2Setting.class);
				}
			}
	
   }	
 
}
