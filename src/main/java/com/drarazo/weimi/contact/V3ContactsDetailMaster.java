/*
 * Shows one contact's detail page. The logic reads a ContactInfo and a redirect mode from the
 * launching intent's extras. It builds a FriendsInfo from the local database, or from the contact
 * itself, applies the contact's note name, and passes it to V3ContactDetailInfoLogic to draw. It
 * then fetches fresh user info, stores it through ContactInfoHolder and draws again. The view
 * holder's more-menu opens MeSetNoteName with request code 1024, and a successful result with that
 * code applies the returned note name and redraws.
 */
package com.drarazo.weimi.contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.drarazo.weimi.app.WMActyMaster;
import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.me.MeSetNoteName;
import com.drarazo.weimi.widget.WeiMiMenu;
import com.drarazo.weimi.widget.WeiMiMenuMaster;
import com.calrelor.sptas.R;

import org.bu.android.app.BuMaster;
import org.bu.android.misc.StringUtils;

public interface V3ContactsDetailMaster extends WMActyMaster{

	public static class V2ContactsDetailViewHolder extends WMActyViewHolder {

		public V2ContactsDetailViewHolder(WeiMiActivity t) {
			super(t);
		}

		@Override
		public void initUI(BuMaster.BuLogic<?, ?> logic, Bundle savedInstanceState,
				Object... params) {

		}
		
		/**
		 * Shows a popup anchored on the root view. Its layout is inflated whenever getMenus is
		 * called. Tapping the marker item opens the note-name editor for the given contact, which
		 * may be null, and then dismisses the menu.
		 */
		protected void showMoreMenu(final ContactInfo contactInfo){
			final WeiMiMenu wmMenu = new WeiMiMenu(mT);
			View rootView = mT.findViewById(R.id.root) ;
			wmMenu.show(rootView , new WeiMiMenuMaster.WeiMiMenuListener() {
				@SuppressLint("InflateParams")
				@Override
				public View getMenus(final WeiMiMenu menu) {
					View menusView = LayoutInflater.from(mT).inflate(R.layout.wm_menu_v2_contacts_detail, null);
					View marker = menusView.findViewById(R.id.marker);
					marker.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							toMarkNote(contactInfo) ;
							menu.dismiss();
						}
					});
					return menusView;
				}

				@Override
				public void onDismiss(WeiMiMenu menu) {
					super.onDismiss(menu);
				}
			});
		}
		
		/**
		 * Request code 1024 must match the check in V3ContactsDetailLogic.onActivityResult, or the
		 * returned note name is ignored.
		 */
		final void toMarkNote(ContactInfo contactInfo) {
			Intent i = new Intent(mT, MeSetNoteName.class);
			Bundle bundle = new Bundle(); 
			bundle.putSerializable("contactInfo", contactInfo);
			bundle.putString("title", mT.getString(R.string.change_note_name));
			i.putExtras(bundle);
			mT.startActivityForResult(i, 1024);
		}

	}

	public static class V3ContactsDetailLogic extends WMActyLogic<V2ContactsDetailViewHolder> implements V3ContactDetailInfoMaster ,FetchUserInfoMaster {

		/**
		 * Replaced in initUI by the intent's extras, which may be null when the intent carries
		 * none.
		 */
		private Bundle bundle = new Bundle();

		private ContactInfo contactInfo = null;

		private FriendsInfo friendsInfo = null;

		/**
		 * Stays NULL unless extras exist; then it comes from the "redirect" int, which defaults to
		 * 0. Every builderUserInfo call passes it on.
		 */
		V2ContactAppMaster.CdRedirect redirect = V2ContactAppMaster.CdRedirect.NULL;

		V3ContactDetailInfoLogic contactDetailInfoLogic;

		/**
		 * The fetch result is posted to mHandler so the database update and the redraw run on the
		 * handler's thread. The fetched object shadows the friendsInfo field and does not replace
		 * it, so onActivityResult later rebuilds from the object set in initUI.
		 */
		private FetchUserInfoLogic fetchUserInfoLogic = new FetchUserInfoLogic(
				mActivity, new FetchUserResultListener(){
					@Override
					public void onResult(boolean looper, final FriendsInfo friendsInfo) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ContactInfoHolder.update4Friends(friendsInfo, mActivity.cuid);
								contactDetailInfoLogic
								.builderUserInfo(friendsInfo, redirect);
							}
						});
					}
		});

		public V3ContactsDetailLogic(WeiMiActivity t) {
			super(t, new V2ContactsDetailViewHolder(t));
		}

		@Override
		public void onClick(View v) {

		}
		
		protected void showMoreMenu(){
			mViewHolder.showMoreMenu(contactInfo);
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.initUI(this, savedInstanceState, params);
			try {
				bundle = mActivity.getIntent().getExtras();
			} catch (Exception e) {
			}
			if (bundle != null) {
				contactInfo = (ContactInfo) bundle.getSerializable("contactInfo");
				redirect = V2ContactAppMaster.CdRedirect.valueBy(bundle.getInt(
								"redirect", 0));
			}
			// The detail logic must exist and be initialized before the first builderUserInfo
			// below and before any fetch result arrives.
			contactDetailInfoLogic = new V3ContactDetailInfoLogic(mActivity,true);
			contactDetailInfoLogic.initUI(savedInstanceState, params);

			// Prefers the stored friend record for this frid under the current user. Otherwise it
			// builds one from the contact.
			if (contactInfo != null) {
				FriendsInfo friendFromDB = FriendsInfoHolder.queryByUid(contactInfo.getFrid() ,mActivity.cuid);
				if(friendFromDB != null){
					friendsInfo = friendFromDB ;
				} else {
					friendsInfo = contactInfo.friendsCreator() ;
				}
			}
			// Keeps friendsInfo non-null for setRmkNm here and in onActivityResult.
			if(friendsInfo == null) {
				friendsInfo = new FriendsInfo() ;
			}
			// A non-empty note name overrides the remark name; a null or empty one leaves it as it
			// is.
			if(contactInfo != null && !StringUtils.isEmpty(contactInfo.getNoteName()) ) {
				friendsInfo.setRmkNm(contactInfo.getNoteName());
			}
			// Draws at once from local data; the fetch below redraws when its result arrives.
			contactDetailInfoLogic.builderUserInfo(friendsInfo , redirect) ;
			if (contactInfo != null) {
				fetchUserInfoLogic.fetchUserInfo(contactInfo.getFrid() , mActivity.cuid );
			}
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a RESULT_OK reply to request 1024 is handled. The returned contact replaces
			// contactInfo, and its note name becomes the remark name even when empty.
			if(requestCode == 1024 && resultCode == Activity.RESULT_OK ){
				if(data != null && data.getExtras() != null){
					Bundle extras = data.getExtras();
					ContactInfo contactInfo = (ContactInfo)extras.getSerializable("contactInfo");
					if(contactInfo != null){
						this.contactInfo = contactInfo;
						this.friendsInfo.setRmkNm(contactInfo.getNoteName());
						contactDetailInfoLogic.builderUserInfo(this.friendsInfo , redirect);
					}
				}
			}
		}

		@Override
		protected void onDestroy() {
			contactDetailInfoLogic.onDestroy();
		}

	}

}
