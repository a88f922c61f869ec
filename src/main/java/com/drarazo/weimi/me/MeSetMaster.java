/*
 * Renders and edits the current user's profile: the avatar, the sex icon, the display name and a
 * column of label rows, one per MeLableId. Each row's view id is its enum ordinal, and the shared
 * click listener, the findViewById lookups and the editor results all use that id to tell rows
 * apart. Clicks open a sex dialog, the avatar picker, or editor activities that receive the
 * FriendsInfo and return an updated copy. Edits set isChanged, and onStop hands the info, the
 * picked image Uri and the flag to ModifyUserInfoLogic.
 */
package com.drarazo.weimi.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.SexType;
import com.drarazo.weimi.image.AvatorSelectorMaster;
import com.drarazo.weimi.image.SelectorAvatarHolder;
import com.drarazo.weimi.misc.IntegerHolder;
import com.drarazo.weimi.setting.ChangeNaviNum;
import com.drarazo.weimi.setting.RebindPhoneNum;
import com.drarazo.weimi.widget.V2WeiMiLabelView;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuListDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;
import org.bu.android.misc.FileHolder;
import org.bu.android.misc.PhoneHolder;
import org.bu.android.misc.StringUtils;

public interface MeSetMaster {
	/**
	 * Ordinals double as row view ids: NULL is 0, LH_ID 1, PHONE 2, GENDER 3, REAL_NAME 4,
	 * NICK_NAME 5, CITY 6 and SIGN 7. Every format ends in %s, which getSpan relies on.
	 */
	static enum MeLableId {
		NULL("%s"), 
		LH_ID("领航号：%s"), 
		PHONE("电话：%s"),
		GENDER("性别：%s"),
		REAL_NAME("实名：%s"),
		NICK_NAME("昵称：%s"),
		CITY("地区：%s"),
		SIGN("宣言：%s");
		public String format = "%s";

		private MeLableId(String format) {
			this.format = format;
		}

		/**
		 * Maps an ordinal back to its constant by comparing it with each row. For example, 7 gives
		 * SIGN, while 0, a negative value or anything above 7 gives NULL.
		 */
		public static MeLableId valueBy(int order){
			MeLableId id = NULL;
			if (LH_ID.ordinal() == order) {
				id = LH_ID;
			} else if (PHONE.ordinal() == order) {
				id = PHONE;
			} else if(GENDER.ordinal() == order){
				id = GENDER;
			}else if(REAL_NAME.ordinal() == order){
				id = REAL_NAME;
			}else if(NICK_NAME.ordinal() == order){
				id = NICK_NAME;
			}else if(CITY.ordinal() == order){
				id = CITY;
			}else if(SIGN.ordinal() == order){
				id = SIGN;
			}
			return id;
		}
		
	}
	
	@SuppressLint("ClickableViewAccessibility") 
	static class MeSetLogic extends UILogic<WeiMiActivity, MeSetViewHolder> implements IUI,View.OnTouchListener,ModifyUserInfoMaster{

		Uri imageUri;
		/**
		 * Starts empty and is replaced wholesale by builderUserInfo and by the editor results.
		 */
		FriendsInfo friendsInfo = new FriendsInfo();
		/**
		 * Set by an avatar pick, a sex pick and accepted editor results; cleared once onStop has
		 * posted the change.
		 */
		boolean isChanged = false;
		
		public MeSetLogic(WeiMiActivity t) {
			super(t, new MeSetViewHolder());
		}

		/**
		 * Returns null when the Uri cannot be opened or the stream does not decode; the stream is
		 * closed in every case.
		 */
		final Bitmap decodeUriAsBitmap(Uri uri){
			Bitmap bitmap = null;
			InputStream in = null;
			try {
				in = mActivity.getContentResolver().openInputStream(uri);
				bitmap = BitmapFactory.decodeStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}
		
		private View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id 0 is NULL's ordinal and matches no row, so such clicks are ignored.
				if (v.getId() != MeLableId.NULL.ordinal()) {
					if(v.getId() == MeLableId.GENDER.ordinal()){
						//改变性别
						sexItemHolder.show(IntegerHolder.getInt(friendsInfo.getSex()));
					}else if(v.getId() == MeLableId.LH_ID.ordinal()){
						//change领航号  activity
						if(!mActivity.currentUserInfo.isNaviChanged()){
							// The navigation-number editor is offered only until the number has
							// been changed, matching buildLabelView, which hides this row's arrow
							// at that point.
							mActivity.startActivityForResult(new Intent(mActivity, ChangeNaviNum.class),26);
						}
					}else if(v.getId() == MeLableId.PHONE.ordinal()){
						//电话绑定 activity
						mActivity.startActivityForResult(new Intent(mActivity, RebindPhoneNum.class),27);
					}else if(v.getId() == MeLableId.REAL_NAME.ordinal()){
						// The real name, nick name, city and sign editors share request code 1031.
						// The row id goes in the bundle so onActivityResult can tell which row to
						// refresh.
						Intent intent = new Intent(mActivity, MeSetRealname.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", v.getId());
						bundle.putSerializable("friendsInfo", friendsInfo);
						bundle.putString("title", mActivity.getString(R.string.change_real_name));
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent,1031);
					}else if(v.getId() == MeLableId.NICK_NAME.ordinal()){
						Intent intent = new Intent(mActivity, MeSetNickName.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", v.getId());
						bundle.putSerializable("friendsInfo", friendsInfo);
						bundle.putString("title", mActivity.getString(R.string.change_nick_name));
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent,1031);
					}else if(v.getId() == MeLableId.CITY.ordinal()){
						// 修改 省份 区县 两级 城市
						Intent intent = new Intent(mActivity, MeSetProvine.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", v.getId());
						bundle.putSerializable("friendsInfo", friendsInfo);
						bundle.putString("title", mActivity.getString(R.string.setting_area_title));
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent,1031);						
					}else if(v.getId() == MeLableId.SIGN.ordinal()){
						
						Intent intent = new Intent(mActivity, MeSetSign.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", v.getId());
						bundle.putSerializable("friendsInfo", friendsInfo);
						bundle.putString("title", mActivity.getString(R.string.change_sign_content));
						intent.putExtras(bundle);
						mActivity.startActivityForResult(intent,1031);
					}
				}
			}
		};
		
		
		private AvatorSelectorMaster.SelectorAvatarListener selectorAvatarListener = new AvatorSelectorMaster.SelectorAvatarListener() {
			
			@Override
			public void onResult(Uri path) {
				// Kept so that onStop can pass the picked image to ModifyUserInfoLogic.
				imageUri = path;
				Bitmap bitmap = decodeUriAsBitmap(imageUri);
				// If decoding failed the bitmap is null, and setImageBitmap(null) leaves the
				// avatar blank.
				mViewHolder.user_icon.setImageBitmap(bitmap);
				isChanged = true;
				
				FileHolder.HeadIConConfig.DeleteHolder.delete(friendsInfo.getUserId(), imageUri);
			}
		};
		
		/**
		 * Picker results reach this holder through onActivityResult, which forwards every result
		 * to it.
		 */
		private SelectorAvatarHolder headsHolder = new SelectorAvatarHolder(mActivity,selectorAvatarListener);
		
		@Override
		public void onClick(View v) {
			// Only the avatar uses this listener; the label rows use clickListener.
			if(v.getId() == mViewHolder.user_icon.getId()){
				headsHolder.selectorAvatar(v);
			}
		}

		@SuppressLint("InflateParams") @Override
		public void initUI(Bundle savedInstanceState,Object... params) {
			// The views are looked up on the activity, so its content view must already hold these
			// ids before initUI runs.
			mViewHolder.user_icon = (ImageView) mActivity.findViewById(R.id.user_icon);
			mViewHolder.user_sex = (ImageView) mActivity.findViewById(R.id.user_sex);
			mViewHolder.user_display = (TextView) mActivity.findViewById(R.id.user_display);
			mViewHolder.user_icon.setOnClickListener(this);
			mViewHolder.user_lables = (ViewGroup) mActivity.findViewById(R.id.user_labels);
			
			// Shows default placeholders with no rows until builderUserInfo supplies data.
			resetView();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}
		
		protected void builderUserInfo(FriendsInfo fridInfo){
			
			// Refreshed first because buildLabelView reads currentUserInfo to decide whether to
			// show the navigation-number arrow.
			mActivity.currentUserInfo = WeiMiApplication.getCurrentUserInfo();
			// Keeps the caller's object, not a copy, so setFriendSex later writes into that same
			// instance.
			friendsInfo = fridInfo;
			String number = PhoneHolder.getPhone(friendsInfo.getMobilePhoneNumber()); 
			
			UserAvatarHolder.getInstance().displayImage4Mid(friendsInfo.getUserId() , mViewHolder.user_icon);
			mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			mViewHolder.user_display.setText(friendsInfo.getDisplayName());
			//移除原有的显示
			mViewHolder.user_lables.removeAllViews();
			
			// The rows were just removed, so this adds the gender row first. The final order is
			// gender, navigation number, phone, real name, nick name, city, sign.
			setFriendSex(friendsInfo.getSex());
			mViewHolder.user_lables.addView(buildLabelView(friendsInfo.getNavigationNumber(),MeLableId.LH_ID));
			mViewHolder.user_lables.addView(buildLabelView(number,MeLableId.PHONE));
			mViewHolder.user_lables.addView(buildLabelView(friendsInfo.getRealName(),MeLableId.REAL_NAME));
			mViewHolder.user_lables.addView(buildLabelView(friendsInfo.getNickName(),MeLableId.NICK_NAME));
			mViewHolder.user_lables.addView(buildLabelView(friendsInfo.getCity(),MeLableId.CITY));
			mViewHolder.user_lables.addView(buildLabelView(friendsInfo.getSign(),MeLableId.SIGN));
		}

		/**
		 * Chooses the icon from the SexType: female, male or blank. Any other type leaves the
		 * current icon as it is. The gender row is then updated, or created if missing.
		 */
		public void setFriendSex(String sex) {
			friendsInfo.setSex(sex);
			SexType sexType = SexType.valueBy(sex);
			if(sexType.index == SexType.FEMALE.index){
				 mViewHolder.user_sex.setImageResource(R.drawable.lbs_female);
			}else if(sexType.index == SexType.MALE.index){
				mViewHolder.user_sex.setImageResource(R.drawable.lbs_male);
			}else if(sexType.index == SexType.NULL.index){
				mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			}
			
			MeLableId lableId = MeLableId.GENDER;
			
			// Finds the gender row by id 3, its ordinal.
			V2WeiMiLabelView labelView = (V2WeiMiLabelView) mViewHolder.user_lables.findViewById(lableId.ordinal());
			if(labelView == null){
				labelView = buildLabelView(sexType.name,lableId);
				mViewHolder.user_lables.addView(labelView);
			}else{
				// The refreshed text is a plain string, without the size and colour spans that
				// buildLabelView applies.
				labelView.setContent(String.format(lableId.format, sexType.name+""));
			}
			
			friendsInfo.setSex(sex);
		}
		
		/**
		 * The dialog position becomes the sex string, for example position 1 gives "1", which
		 * SexType.valueBy then reads.
		 */
		SexItemHolder sexItemHolder = new SexItemHolder(mActivity, new BuListDialog.AlertDialogItemListener() {

			@Override
			public void onItemOnclick(int position, String itemValue) {
				isChanged = true;
				setFriendSex(position+"");
			}
		});

		/**
		 * Null or empty content becomes "" and gets no styling. Otherwise the trailing content is
		 * shrunk to 0.8 size and coloured black.
		 */
		private CharSequence getSpan(MeLableId lableId,String content) {

			if (StringUtils.isEmpty(content)) {
				content = "";
			}
			
			String rst = String.format(lableId.format,content+"");
			SpannableStringBuilder lhspan = new SpannableStringBuilder(rst);
			if(!StringUtils.isEmpty(content)){
				// The content is always last in the format, so it ends at the string's end. For
				// example, PHONE with "138" gives "电话：138": end is 6 and start is 6 - 3 = 3.
				int end = rst.length();
				int start = end - content.length();
				lhspan.setSpan(new RelativeSizeSpan(0.8f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				lhspan.setSpan(new ForegroundColorSpan(
						mActivity.getResources().getColor(R.color.v2_color_black)),
						start, end,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			return lhspan;
		}
		
		private V2WeiMiLabelView buildLabelView(String content,MeLableId lableId) {
			V2WeiMiLabelView labelView = new V2WeiMiLabelView(mActivity);
			labelView.setContent(getSpan(lableId,content));
			labelView.setId(lableId.ordinal());
			labelView.setOnClickListener(clickListener);
			
			labelView.setArrow(R.drawable.v2_doc_arrow_right);
			// Once the navigation number has been changed, the arrow is replaced with a blank
			// image, marking the row as no longer editable.
			if(lableId.ordinal() == MeLableId.LH_ID.ordinal()){
				if(mActivity.currentUserInfo.isNaviChanged()){
					labelView.setArrow(R.drawable.translate1x1);
				}
			}else if(lableId.ordinal() == MeLableId.PHONE.ordinal()){
				// When the stored number is flagged invalid, the phone row shows an error badge;
				// otherwise it shows an ok badge.
				boolean isShow = CustomerParamHolder.isCurrentNumberInvalid(mActivity.cuid);
				if (!isShow) {
					labelView.setArrow(" 有效", R.drawable.ic_item_ok);
				} else {
					labelView.setArrow(" 失效", R.drawable.ic_item_error);
				}
			}
			labelView.setBackgroundResource(R.drawable.roundlist_click);
			return labelView;
		}
		
		/**
		 * Resets to placeholders and drops every label row.
		 */
		private void resetView() {
			mViewHolder.user_icon.setImageResource(R.drawable.ic_default_photo);
			mViewHolder.user_sex.setImageResource(R.drawable.translate1x1);
			mViewHolder.user_display.setText("");
			mViewHolder.user_lables.removeAllViews();
		}

		protected void onActivityResult(int  requestCode,int resultCode,Intent data){
			// Every result goes to the avatar selector first, whatever its request code.
			headsHolder.onActivityResult(requestCode, resultCode, data);
			
			// Only the shared editor code 1031 is handled here; codes 26 and 27 get no handling in
			// this method.
			if(requestCode == 1031){
				
				if(resultCode == Activity.RESULT_OK){
					if(data!=null && data.getExtras()!=null){
						// Replaces the whole friendsInfo with the copy the editor returned.
						friendsInfo = (FriendsInfo) data.getExtras().getSerializable("friendsInfo");
						int id = data.getExtras().getInt("id");
						MeLableId lableId = MeLableId.valueBy(id);
						V2WeiMiLabelView labelView = (V2WeiMiLabelView) mViewHolder.user_lables.findViewById(id);
						// Only ids 4 to 7 fill in content; any other row found here is reset to
						// its label with an empty value.
						if(labelView!=null){
							String content = "";
							if(id == MeLableId.REAL_NAME.ordinal()){
								content = friendsInfo.getRealName();
							}else if(id == MeLableId.NICK_NAME.ordinal()){
								content = friendsInfo.getNickName();
							}else if(id == MeLableId.CITY.ordinal()){
								content = friendsInfo.getCity();
							}else if(id == MeLableId.SIGN.ordinal()){
								content = friendsInfo.getSign();
							}
							
							// Refreshes the row as plain text, without getSpan styling, and marks
							// the profile as changed for onStop.
							labelView.setContent(String.format(lableId.format, content+""));
							isChanged = true;
						}
					}
				}
				
			}
		}
		
		@Override
		protected void onStop(){
			super.onStop();
			
			// Called on every stop, with isChanged telling ModifyUserInfoLogic whether anything
			// was edited. The flag is then cleared so the same edits are not passed again.
			modifyUserInfoLogic.updateInfo(friendsInfo,imageUri,isChanged);
			isChanged = false;
			
		}
		
		/**
		 * Built during construction from mActivity and used only in onStop.
		 */
		private ModifyUserInfoLogic modifyUserInfoLogic = new ModifyUserInfoLogic(mActivity);
	
	}

	/**
	 * All fields stay null until MeSetLogic.initUI looks them up.
	 */
	static class MeSetViewHolder {
		ImageView user_icon, user_sex;
		TextView user_display;
		ViewGroup user_lables;
	}
}
