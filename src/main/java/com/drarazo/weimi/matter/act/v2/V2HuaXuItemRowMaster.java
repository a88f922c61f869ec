/*
 * Binds a MatterHuaXuInfo item to a row's views. V2HuaXuItemRowLogic looks up the avatar, time
 * text, extension text and container in initUI, and bindData then fills them. The time shows as a
 * relative span, the avatar loads by creator id and session, and template id "ss" adds an inline
 * V2TimeLineItemSub to the container. Because lastTimeLong is carried from one call to the next,
 * the shown time depends on the order in which rows are bound.
 */
package com.drarazo.weimi.matter.act.v2;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.matter.act.MatterHuaXuInfo;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.timeline.V2TimeLineItemSub;
import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.Timer;

public interface V2HuaXuItemRowMaster {
 
	interface V2HuaXuItemRowListener{
 		void bindData(V2HuaXuItemRowInfo rowInfo  );
	}
	
	public class V2HuaXuItemRowLogic extends UILogic<V2HuaXuItemRow, V2HuaXuItemRowViewHolder> implements IUI, V2HuaXuItemRowMaster.V2HuaXuItemRowListener  {
 		 
 	 	/**
 	 	 * Starts at construction time and is replaced by each successfully parsed time in
 	 	 * getRlatTime.
 	 	 */
 	 	private long lastTimeLong = System.currentTimeMillis() ;
 	 	/**
 	 	 * Five minutes is 300000 ms.
 	 	 */
 	 	private int FIVE_MINUTE = (int)DateUtils.MINUTE_IN_MILLIS  * 5 ; 
 	 	private WeiMiActivity weiMiActivity;
 		public V2HuaXuItemRowLogic(V2HuaXuItemRow t) { 
 			super(t, new V2HuaXuItemRowViewHolder());
 			 // The row's context must be a WeiMiActivity, or this cast throws ClassCastException.
 			 weiMiActivity = (WeiMiActivity) mActivity.getContext();
 		}

 		@Override
 		public void onClick(View v) { 
 			  
 		}

 		@Override
		public void initUI(Bundle savedInstanceState, Object... params) { 
 	    	mViewHolder.avatar_iv = (ImageView) mActivity.findViewById(R.id.avatar_iv); 	     
 	    	mViewHolder.time_tv = (TextView) mActivity.findViewById(R.id.time_tv);
 	    	
 	    	mViewHolder.extends_ll = (LinearLayout) mActivity
					.findViewById(R.id.extends_ll);
 	    	
 	    	mViewHolder.chatting_extends_tv = (TextView) mActivity
					.findViewById(R.id.chatting_extends_tv);
		}
 		
 		
 		/**
 		 * A parsed time within FIVE_MINUTE of lastTimeLong is snapped to it: last 1000000 ms and
 		 * parsed 1200000 ms differ by 200000, under 300000, so 1000000 is shown. If parsing fails,
 		 * lastTime is returned and lastTimeLong is unchanged.
 		 */
 		private CharSequence getRlatTime(String serverTime ,CharSequence lastTime){
			CharSequence rst = "";
			try {
				long time = Timer.paser(Timer.getSDFyyyyMMddHHmmssS(), serverTime);
				if (Math.abs(time - lastTimeLong) <= FIVE_MINUTE) {
					time = lastTimeLong;
				}
				lastTimeLong = time;
				rst = DateUtils.getRelativeTimeSpanString(time,
								System.currentTimeMillis(),
								DateUtils.MINUTE_IN_MILLIS * 5,
								DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
			} catch (Exception e) {
				rst = lastTime;
			}
 			return rst;
 		}
 		
 		private void bindTimeTextView(MatterHuaXuInfo huaXuInfo){
 			CharSequence time = getRlatTime(huaXuInfo.getCreateTime(), "");
 			mViewHolder.time_tv.setText(time);
 		}
 		
 		private void avatarDisplay(String session , MatterHuaXuInfo huaXuInfo){
 			if(mViewHolder.avatar_iv != null){ 
 	 			// The default photo shows until displayImage4Mid sets the creator's image.
 	 			mViewHolder.avatar_iv.setImageResource(R.drawable.ic_default_photo);
 				UserAvatarHolder.getInstance().displayImage4Mid(huaXuInfo.getCreator().getCID(), mViewHolder.avatar_iv , session);
 	 			avatarClick(mViewHolder.avatar_iv, huaXuInfo);
 	 		}
 		}
 		
 		private void avatarClick(View view ,final MatterHuaXuInfo huaXuInfo){
 			view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
 					});
 			 
 		}
 		 
		@Override
		public void bindData(V2HuaXuItemRowInfo rowInfo) {
			bindTimeTextView(rowInfo.huaXuInfo);
			avatarDisplay(rowInfo.session,rowInfo.huaXuInfo);
			
			// Clearing both keeps content from an earlier bind from staying visible.
			if (mViewHolder.chatting_extends_tv != null) {
				mViewHolder.chatting_extends_tv.setText("");
			}
			// extends_ll is used without a null check, so initUI must have found it.
			mViewHolder.extends_ll.removeAllViews();

			V2TimeLineItemSub timeLineItemSub = null;
			final String code = rowInfo.huaXuInfo.getTmplId();
			// getTmplId must not return null, or equals throws.
			if (code.equals("ss")) {
 				 
				 timeLineItemSub = new V2TimeLineItemSub(weiMiActivity, null) {

					@Override
					public void onClick(View v) {

					}

					@Override
					protected void initUI() { 
					}

					@Override
					protected V2TimeLineItemSub bindData(
							TextView chatting_extends_tv) {
						 
						return null;
					}
				};
  			}

			if (timeLineItemSub != null) {
				mViewHolder.extends_ll.addView(timeLineItemSub);
			}
		}
	};

	/**
	 * Filled in initUI; bindData null-checks only avatar_iv and chatting_extends_tv.
	 */
	public class V2HuaXuItemRowViewHolder{
		/**
		 * 头像
		 */
 	    ImageView avatar_iv; 	   
 	     
 	 
 	 	TextView chatting_extends_tv;
 	 	
 		TextView time_tv;
 	 		 
 	 	LinearLayout extends_ll;
 		 
	}
 

    
}
