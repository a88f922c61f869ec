/*
 * Fetches a user's profile through FetchUserInfoPactLogic, stores it locally and reports it to a
 * FetchUserResultListener. Each constructor wraps the caller's listener in a
 * FetchUserInfoPactListener; the one taking a WeiMiActivity delivers results on that activity's
 * main looper. On success, getFriendsInfo saves the JSON as a friend row of the current user. When
 * the fetched UID is the current user's own, it also refreshes the user record, the contact entry
 * and the email and phone validity flags, then re-reads the row. fetchUserInfo and
 * fetchCurrentUser take the session id from WeiMiApplication.
 */
package com.drarazo.weimi.contact;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.ContactInfoHolder;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.drarazo.weimi.db.FriendsInfoHolder;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.me.FetchUserInfoPactMaster;

import org.json.JSONException;
import org.json.JSONObject;

public interface FetchUserInfoMaster {

	public String FETCH_USER_INFO_RST_ACTION = "com.calrelor.sptas.contacts.fetch_current_user_Info_RST_ACTION";

	public class FetchUserInfoLogic implements FetchUserInfoPactMaster {

		private FetchUserInfoPactLogic fetchUserInfoPactLogic;

		/**
		 * Returns the row re-read for the JSON's UID, or null if none is found or a JSONException
		 * stops it partway; a missing UID is treated as "" and is still saved.
		 */
		final FriendsInfo getFriendsInfo( JSONObject json ) {
			FriendsInfo f = null;
			try {
				String uid = "";
				if ( json.has( "UID" ) ) {
					uid = json.getString( "UID" );
				}
				UserInfo userInfo = WeiMiApplication.getCurrentUserInfo();

				FriendsInfoHolder.saveOrUpdate( json, uid, userInfo.getId() );
				// ----自己
				if ( uid.equals( userInfo.getId() ) ) {
					// 修改个人信息
					UserInfoHolder.saveOrUpdate( json, userInfo );

					FriendsInfo currentInfo = FriendsInfoHolder.queryByUid( uid, uid );// 自己的信息用于通讯录
					if ( currentInfo != null ) {
						ContactInfoHolder.saveOrUpdate4Friends( currentInfo, uid );
					}

					// BF 保存邮箱是否有效
					if ( json.has( "BF" ) ) {
						String bf = "0";
						if ( json.getInt( "BF" ) == 1 ) {
							bf = "1";
						}
						CustomerParamHolder.saveOrUpdate( "current_email_invalid", bf, uid );
					}

					// PS 保存手机号是否有效
					String ps = json.has( "PS" ) ? "PS" : "PS ";
					if ( json.has( ps ) ) {
						String bs = "1";
						if ( json.getInt( ps ) == 1 ) {
							bs = "0";
						}
						CustomerParamHolder.saveOrUpdate( "current_number_invalid", bs, uid );
					}

				}

				f = FriendsInfoHolder.queryByUid( uid, userInfo.getId() );
			} catch ( JSONException e ) {
			}
			return f;
		}

		/**
		 * Without a looper, success and an empty result report looper=false, while a post error
		 * reports onFailure(true).
		 */
		public FetchUserInfoLogic( final FetchUserResultListener _listener ) {
			super();
			this.fetchUserInfoPactLogic = new FetchUserInfoPactLogic( new FetchUserInfoPactListener() {
				@Override
				public void onPostSuccess( JSONObject json, String CUID ) {
					// The listener gets two onResult calls in order: first the FriendsInfo, then
					// the UserInfo from toUserInfo. toUserInfo writes this record's fields into
					// the object returned by getCurrentUserInfo and returns that same object.
					FriendsInfo friendsInfo = getFriendsInfo( json );
					if ( friendsInfo != null ) {
						_listener.onResult( false, friendsInfo );
						_listener.onResult( false, friendsInfo.toUserInfo( WeiMiApplication.getCurrentUserInfo() ) );
					} else {
						_listener.onFailure( false );
					}
				}

				@Override
				public void onPostError( int errorCode ) {
					_listener.onFailure( true );
				}
			} );

		}

		/**
		 * Callbacks run on t's main looper, and every result or failure here reports looper=true.
		 */
		public FetchUserInfoLogic( WeiMiActivity t, final FetchUserResultListener _listener ) {
			super();
			this.fetchUserInfoPactLogic = new FetchUserInfoPactLogic( t.getMainLooper(), new FetchUserInfoPactListener() {
				@Override
				public void onPostSuccess( JSONObject json, String CUID ) {
					FriendsInfo friendsInfo = getFriendsInfo( json );
					if ( friendsInfo != null ) {
						_listener.onResult( true, friendsInfo );
						_listener.onResult( true, friendsInfo.toUserInfo( WeiMiApplication.getCurrentUserInfo() ) );
					} else {
						_listener.onFailure( true );
					}
				}

				@Override
				public void onPostError( int errorCode ) {
					_listener.onFailure( true );
				}
			} );
		}

		public void fetchUserInfo( String UID, String CUID ) {
			String session = WeiMiApplication.getSessionId();
			this.fetchUserInfoPactLogic.fetchUserInfo( session, UID, CUID );
		}

		public void fetchCurrentUser( String CUID ) {
			String session = WeiMiApplication.getSessionId();
			// The current user's id is sent as both UID and CUID.
			this.fetchUserInfoPactLogic.fetchUserInfo( session, CUID, CUID );
		}
	}

	/**
	 * Every callback has an empty body, so callers override only the ones they need.
	 */
	public class FetchUserResultListener {

		public void onResult( boolean looper, FriendsInfo friendsInfo ) {

		}

		public void onResult( boolean looper, UserInfo userInfo ) {

		}

		public void onFailure( boolean looper ) {

		}

	}
}
