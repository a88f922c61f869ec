/*
 * A contact detail screen: the view holder binds the avatar, sex icon, name, navigation-number
 * text, a label container and an action grid, and the logic fills them from a FriendsInfo. initUI
 * must run first, because it binds the views and clears them to defaults. Callers then enter
 * through builderUserInfo(FriendsInfo, CdRedirect) or builderUserInfo4AddFriends, which render the
 * local record at once. The first also starts a remote fetch whose listener renders again with the
 * returned record. Grid taps go to toLogic, which picks dialing, chat, location, event, friend
 * request, call reminder or invitation by ContactAppType.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FixedPhoneHolder;
import com.drarazo.weimi.db.SexType;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.location.FetchLocDFrgMaster;
import com.drarazo.weimi.location.FetchLocationHolder;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.matter.MatterDetailMaster;
import com.drarazo.weimi.matter.MatterInfo;
import com.drarazo.weimi.matter.schedule.ScheduleMaster;
import com.drarazo.weimi.me.UserAvatarHolder;
import com.drarazo.weimi.setting.InviteUserAppHolder;
import com.drarazo.weimi.share.WeiMiShareMaster;
import com.drarazo.weimi.udp.UdpNetworkCommUtils;
import com.drarazo.weimi.widget.V2WeiMiLabelView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.RegExpValidator;
import org.bu.android.misc.StringUtils;

public interface  V3ContactDetailInfoMaster extends WMActyMaster
{ 
	 /**
	  * Label kinds, each with a pattern holding one %s slot at its end; getSpan fills the slot and
	  * styles only the substituted text, and buildLabelView uses the ordinal as the label's view
	  * id.
	  */
	 enum  V3DetailInfoLableId  {
		 NULL("%s"),  
		 PHONE("电话：%s"), 
		 CITY("地区：%s"), 
		 SIGN("宣言：%s"),
		 FROM("来源：%s");
		 
		 /**
		  * Defaults to "%s" but is always overwritten by the constructor; it is public and not
		  * final, so it can still be reassigned.
		  */
		 public String format  = "%s" ;
		 
		 V3DetailInfoLableId(String format)
		 {
			this.format = format ;
		 }
	 }
	 
	
	 /**
	  * Fields stay null until initUI looks them up in the activity, so no logic method may touch
	  * them before then.
	  */
	 class V3ContactDetailInfoViewHolder extends WMActyViewHolder
	 {
		 private ImageView user_icon;
		 private ImageView user_sex;
		 private TextView user_display;
		 private TextView user_lhno;
		 private ViewGroup user_lables; 
		 private GridView app_gridView;
		 
		 public V3ContactDetailInfoViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) 
		{
			  user_icon = (ImageView)mT.findViewById(R.id.user_icon);
			  user_sex = (ImageView)mT.findViewById(R.id.user_sex);
			  user_display = (TextView)mT.findViewById(R.id.user_display);
			  user_lhno = (TextView)mT.findViewById(R.id.user_lhno);
			  // The logic's onClick reacts only to this view, opening the head picture viewer.
			  user_icon.setOnClickListener(logic);
			  
			  user_lables = (ViewGroup)mT.findViewById(R.id.user_labels);
			  app_gridView = (GridView) mT.findViewById(R.id.app_gridView);
			  
			  // ColorDrawable(0) is fully transparent, so tapped grid items show no selection
			  // highlight.
			  app_gridView.setSelector(new ColorDrawable(0));
             
		}
		 
	 }
	 
	 class V3ContactDetailInfoLogic extends WMActyLogic< V3ContactDetailInfoViewHolder> implements FetchUserInfoMaster,ScheduleMaster,V2ContactAppMaster,WeiMiShareMaster
	 {
		 /**
		  * Starts as an empty record, so the avatar click handler has an object to read even
		  * before any entry point runs.
		  */
		 FriendsInfo friendsInfo  = new FriendsInfo( ) ;
		 /**
		  * Read by builderUserInfo(FriendsInfo) to choose the grid actions and by the fixed-phone
		  * branch of the entry method.
		  */
		 private CdRedirect cRedirect = CdRedirect.NULL ;
		 private boolean showOptions  = true ;
		 WeiMiShareLogic wmShareLogic ;
		 ContactAppInfoAdatepter appAdapter;
		 /**
		  * Normalized phone number from the last render; the origin label's click handler reads it
		  * later.
		  */
		 String number = "" ;
		 
		 private FetchUserInfoLogic fetchUserInfoLogic;
		 private ScheduleLogic scheduleLogic;
		 
		 public V3ContactDetailInfoLogic(final WeiMiActivity t, boolean showOptions) 
		 {
			  super(t, new V3ContactDetailInfoViewHolder(t) ) ;
			  this.showOptions = showOptions;
			  // Used only in the NAVI branch of toLogic, to show a share menu for a freshly
			  // fetched location.
			  wmShareLogic = new WeiMiShareLogic(mActivity,WeiMiShareUI.SHARE_NO_SYS_USER_LOC);
			  fetchUserInfoLogic = new FetchUserInfoLogic(mActivity,new FetchUserResultListener() {
					
					@Override
					public void onResult(boolean looper, FriendsInfo frdInfo) 
					{
						// Only a non-null result replaces friendsInfo and triggers a second
						// render; a null result keeps what is already shown.
						if(frdInfo != null )
						{
							friendsInfo = frdInfo ;
							if(friendsInfo == null)
							{
								friendsInfo  = new FriendsInfo(); 
							}
							builderUserInfo(friendsInfo) ;
						}
					}
				});
			  
			  // Drives the call-reminder action; initUI and onDestroy forward to it so its
			  // lifecycle follows this logic.
			  scheduleLogic = new ScheduleMaster.ScheduleLogic(mActivity,false, new ScheduleListener( ));
		 }
		   

		@Override
		protected void onDestroy() 
		{
			scheduleLogic.onDestroy();
		}

		@Override
		public void onClick(View v) 
		{
			// Views registered with this listener other than the avatar are ignored.
			if(v.getId() == mViewHolder.user_icon.getId() )
			{
				// The path is FileHolder.DIR plus the mid-size file name for the user id, so the
				// viewer gets both the full-size URL and the local mid-size cache path.
				String localPath =  new StringBuilder( FileHolder.DIR ).append(FileHolder.HeadIConConfig.FileNameHolder.getMidFileName( friendsInfo.getUserId() )).toString();
				mActivity.redirectToPicView4Head(UrlHolder.getUrl4Head_max( friendsInfo.getUserId() , WeiMiApplication.getSessionId() ) , localPath);
			}
		}
		  
	 
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			// Returns false so the touch is not consumed and normal event handling continues after
			// the click action.
			onClick(v);
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public void initUI(Bundle savedInstanceState, Object... params)
		{
			 // Views must be bound before any step below, since each one uses them.
			 mViewHolder.initUI(this,savedInstanceState, params);
		 
			// The grid is only hidden; builderUserInfo still builds and attaches its adapter.
			if(!showOptions)
			{
				mViewHolder.app_gridView.setVisibility(View.GONE);
			}
			 
			wmShareLogic.initUI(savedInstanceState,params);
			// Clears the screen to placeholder values until an entry point supplies data.
			resetView();
			scheduleLogic.initUI(savedInstanceState, params);
		}
		 
		
		/** 入口  , 已知用户ID，要拉取下用户信息在展示 */
		public void builderUserInfo( FriendsInfo fridInfo ,CdRedirect cRedirect )
		{
			 // Stored before rendering because builderUserInfo(FriendsInfo) reads the field to
			 // pick the grid actions.
			 this.cRedirect  = cRedirect ;
			 
			 this.friendsInfo = fridInfo;
			 if(this.friendsInfo == null)
			 {
				 friendsInfo = new FriendsInfo( );
			 }
			 // Fixed-phone entries with no display name get a remark name from the
			 // FixedPhoneHolder lookup of the mobile number, so the title is not blank.
			 if( cRedirect  == CdRedirect.FIXED_PHONE && StringUtils.isEmpty(this.friendsInfo.getDisplayName() ) )
			 {
				 this.friendsInfo.setRmkNm(FixedPhoneHolder.query(this.friendsInfo.getMobilePhoneNumber()));
			 }
			 
			 // Renders the local data immediately; the fetch result later re-renders through the
			 // listener set up in the constructor.
			 builderUserInfo(this.friendsInfo) ;
			 fetchUserInfoLogic.fetchUserInfo( this.friendsInfo.getUserId(), mActivity.cuid ); 
			 FileHolder.HeadIConConfig.DeleteHolder.delete(this.friendsInfo.getUserId(), true );
		}

		/** 入口  ，加好友的跳转过来*/
		public void builderUserInfo4AddFriends(FriendsInfo frid) 
		{
			 // Unlike the other entry point, no remote fetch is started; only the passed record is
			 // shown.
			 cRedirect  = CdRedirect.ADD_FRIEND ;
			 friendsInfo = frid;
			 if(friendsInfo == null)
			 {
				 friendsInfo = new FriendsInfo( );
			 }
			 builderUserInfo(this.friendsInfo) ;
			 if(friendsInfo != null )
			 {
				 FileHolder.HeadIConConfig.DeleteHolder.delete(friendsInfo.getUserId(), true );
			 }
		}

		

		/**
		 * May run several times per screen, and each call rebuilds the labels, the click listener
		 * and the adapter; the parameter shadows the field.
		 */
		final void builderUserInfo(final FriendsInfo friendsInfo) 
		{
			HashMap<String, String> osNumberAndDisplays = ContactInfoHolder.getOsNumberNickNames();
			List<ContactAppInfo> infos  = new ArrayList<ContactAppInfo>();
			 
			 number = PhoneHolder.getPhone( friendsInfo.getMobilePhoneNumber() );
			 
			 // The normalized number is the key into the phone book map of numbers to nicknames.
			 boolean hasInPhoneBk = osNumberAndDisplays.containsKey(number);
			 // The offered grid actions depend on both phone-book membership and the redirect
			 // source.
			 infos  = ContactAppInfoBuilder.initInfos( hasInPhoneBk,cRedirect ) ;
			
			UserAvatarHolder.getInstance().displayImage4Mid(friendsInfo.getUserId() , mViewHolder.user_icon);
			   
			// Cleared first, so a sex value matching none of the three branches below leaves a
			// transparent icon.
			mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			mViewHolder.user_display.setText( friendsInfo.getDisplayName()   );
			
			if( !StringUtils.isEmpty( friendsInfo.getNavigationNumber())  )
			{ 
				// A navigation number of 12345 yields the text "领航号：12345".
				mViewHolder.user_lhno.setText(String.format("领航号：%s","" + friendsInfo.getNavigationNumber()));
			}else {
				mViewHolder.user_lhno.setText("");
			}
			    
			// Old labels are removed so that repeated renders do not stack duplicates.
			mViewHolder.user_lables.removeAllViews();
			
			SexType sexType = SexType.valueBy(friendsInfo.getSex()) ;
			if(sexType.index == SexType.FEMALE.index)
			{
				mViewHolder.user_sex.setImageResource(R.drawable.lbs_female);
			}else  if(sexType.index == SexType.MALE.index)
			{
				mViewHolder.user_sex.setImageResource(R.drawable.lbs_male);
			}else if(sexType.index == SexType.NULL.index ){
				mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			}
			   
			if( ! StringUtils.isEmpty( friendsInfo.getCity() ) )
			{
				mViewHolder.user_lables.addView( buildLabelView( R.drawable.v2_contact_city ,friendsInfo.getCity()	,V3DetailInfoLableId.CITY  ));
			}
			
			if( ! StringUtils.isEmpty( friendsInfo.getSign() ) )
			{
				mViewHolder.user_lables.addView( buildLabelView( R.drawable.v2_contact_sign ,friendsInfo.getSign() 	,V3DetailInfoLableId.SIGN ));
			}
			 
			
			final RelationFrom relationFrom = RelationFrom.valueBy(friendsInfo.getRf()) ;
			String from  = relationFrom.name ;
			// For phone-book relations the number is appended: a name N with number 13800000000
			// becomes "N (13800000000)".
			if(relationFrom.index == RelationFrom.PHONE_BK.index  && ( hasInPhoneBk    ||  !StringUtils.isEmpty( number  ) )  )
			{
				from = new StringBuilder(from).append(" (").append(number).append(")").toString();

			}
			
			// An origin with an empty name produces no label at all.
			if( ! StringUtils.isEmpty( from ) )
			{
				V2WeiMiLabelView fromLabelView = buildLabelView( R.drawable.v2_contact_from, from, V3DetailInfoLableId.FROM)  ;
				
				fromLabelView.setOnClickListener(new  View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						 // Matter relations open the matter detail only when rasoid is set,
						 // phone-book relations dial after isExtraPhone accepts the number and
						 // otherwise show a toast, and other relations do nothing.
						 if(relationFrom.index == RelationFrom.FROM_MATTER.index )
						 {
							if( !	StringUtils.isEmpty(friendsInfo.getRasoid()) )
							{
								MatterInfo matterInfo = new MatterInfo(friendsInfo.getRasoid());
						 		new MatterDetailMaster.MatterDetailGo(mActivity).watchMatterDetail(matterInfo);
							}
						 }else if(relationFrom.index == RelationFrom.PHONE_BK.index) 
						 {
							if( RegExpValidator.isExtraPhone(number) )
							{
								mActivity.redirectToDail("" + number );
							}else
							{
								WeiMiToast.show("电话号码无效") ;
							}
							
						 }
					}
				} );
				
				mViewHolder.user_lables.addView( fromLabelView ); 
			}
			

			// The handler reads appAdapter at tap time, so it always uses the adapter set by the
			// latest render.
			mViewHolder.app_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ContactAppInfo appInfo  = appAdapter.getItem(position) ;
					toLogic(appInfo,friendsInfo );
				}
			});
			
			appAdapter = new ContactAppInfoAdatepter(LayoutInflater.from(mActivity),infos);
			mViewHolder.app_gridView.setAdapter(  appAdapter  );
		}
 

		/** 联系人应用处理logic 所在*/
		public void toLogic(ContactAppInfo appInfo,final FriendsInfo friendsInfo  ) 
		{
			// Types are compared by ordinal, and a type matching no branch does nothing.
			if( appInfo.getAppType().ordinal() == ContactAppType.CALL.ordinal() )
			{
				mActivity.redirectToDail(friendsInfo.getMobilePhoneNumber()) ;
			}else  if( appInfo.getAppType().ordinal() == ContactAppType.CHAT.ordinal() )
			{
				mActivity.redirectToTimeLine(  friendsInfo, PersonManager.IPerson.DataType.NEWS);
			}else  if( appInfo.getAppType().ordinal() == ContactAppType.NAVI.ordinal() )
			{	 
				 // With no user id, the device location is fetched, tagged with the friend's
				 // number and name, and offered through the share menu; with an id, the location
				 // is sent to that user.
				 if( StringUtils.isEmpty(friendsInfo.getUserId()) )
				 {
					new FetchLocationHolder(mActivity).fetchLocation(new FetchLocDFrgMaster.FetchLocDFrgListener( ) {
						
						@Override
						public void onReceiveLocation(LocationInfo location,Bundle extras) {
							
							location.setNumber(friendsInfo.getNumber());
							location.setDisplay(friendsInfo.getDisplayName());
							wmShareLogic.showMenu(location);
							
						}
					});
				 }else {
					 new FetchLocationHolder(mActivity).sendLocation(friendsInfo.getUserId());
				 }
				  
			}
			else  if( appInfo.getAppType().ordinal() == ContactAppType.EVENT.ordinal() )
			{	 
				mActivity.redirectSendMatter(friendsInfo.creator(), "" );
			}
			else  if( appInfo.getAppType().ordinal() == ContactAppType.ADD_CONTACT.ordinal() )
			{ 
				// The navigation number is preferred, with the mobile number as fallback; the
				// request carries the PHONE_BK relation and two empty strings.
				String number = friendsInfo.getNavigationNumber() ;
				if(  StringUtils.isEmpty( number )  )
				{
					number = friendsInfo.getMobilePhoneNumber() ;
				}
				
				UdpNetworkCommUtils. sendAddFriendRequest( WeiMiApplication.getSessionId(), number
							,RelationFrom.PHONE_BK,"","" );
				 // The toast appears right after sending, not on any reply.
				 WeiMiToast.show("已发送") ;
			}else  if( appInfo.getAppType().ordinal() == ContactAppType.CALL_TIP.ordinal() )
			{	 
				 showCallTipTime(friendsInfo) ;
			}else  if( appInfo.getAppType().ordinal() == ContactAppType.INVATION.ordinal() )
			{	 
				toInvation(friendsInfo.getMobilePhoneNumber());
			}
		}
		
		private void showCallTipTime(FriendsInfo friendsInfo) 
		{
				// The avatar view is passed along with the friend record.
				scheduleLogic.scheduleCallTipTime(  mViewHolder.user_icon , friendsInfo) ; 
		}
		
		private void toInvation(String number)
		{
			InviteUserAppHolder.getInstance().invit( mActivity , number ,new InviteUserAppHolder.InviteCallback() );
		}

		private V2WeiMiLabelView buildLabelView(int icon ,String centent,V3DetailInfoLableId lableId  )
		{
			 V2WeiMiLabelView labelView = new V2WeiMiLabelView( mActivity ) ;
			 labelView.setBackgroundResource( R.drawable.roundlist_click );
			 labelView.setIcon(icon );
			 labelView.setContent(getSpan(lableId,centent));
			 // The view id is the label kind's ordinal, e.g. CITY gives 2.
			 labelView.setId(lableId.ordinal());
			 return labelView ;
			 
		}
		private CharSequence getSpan(V3DetailInfoLableId lableId , String content)
		{
			// Null or empty content becomes "", leaving only the label prefix with no spans.
			if( StringUtils.isEmpty(content) )
			{
				content = "" ;
			}
			 
			// With CITY and "Paris", rst is "地区：Paris" (length 8) and start is 8 − 5 = 3, because
			// every pattern ends with %s.
			String rst = String.format(lableId.format, "" + content  ) ;
			SpannableStringBuilder lhspan =  new SpannableStringBuilder(rst  );
			
			if( !StringUtils.isEmpty(content) )
			{
				int end = rst.length() ;
				int start = end - content.length() ;
				lhspan.setSpan( new RelativeSizeSpan(0.8f) ,start ,end , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				// The colour span is inclusive at its end, so text later inserted at the end picks
				// up the colour, while the size span does not grow.
				lhspan.setSpan( new ForegroundColorSpan( mActivity.getResources().getColor(R.color.v2_color_black) ) ,start ,end , Spannable.SPAN_EXCLUSIVE_INCLUSIVE );
			}
			
			return lhspan ;
		}
		
		
		/**
		 * Restores the default photo, transparent sex icon, empty texts and visible number field,
		 * and removes labels; the grid is left as is.
		 */
		private void resetView()
		{
			mViewHolder.user_icon.setImageResource(R.drawable.ic_default_photo);
			mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			mViewHolder.user_display.setText("");
			mViewHolder.user_lhno.setText("");
			mViewHolder.user_lhno.setVisibility(View.VISIBLE);
			mViewHolder.user_lables.removeAllViews();
		}
		  
	 }
	 
	  
	 
}
