/*
 * Requests a user's friend list from the GetFriendList endpoint and hands the outcome to a
 * FetchFriendListPactListener. requestFriendList(session, UID) loads the ADDFRDTM timestamp saved
 * for that user and normalises it. It then calls the three-argument overload, which posts the form
 * and reads ADDFRDTM, FLST and STATUS from the reply. onSuccessMessage or onFailureMessage then
 * either call the listener at once or, when a handler is set, post message 0 or 1. mHandleMessage
 * turns that message back into the same listener call on the handler's thread.
 */
package com.drarazo.weimi.contact;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.db.CustomerParamHolder;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.StringUtils;
import org.bu.android.misc.Timer;
import org.bu.android.misc.WeiMiJSON;
import org.json.JSONArray;

public interface FetchFriendListPactMaster extends WeiMiPactMaster {

	public interface FetchFriendListPactListener {
		public void onPostSuccess( final String ADDFRDTM, final JSONArray FLST, final String UID );

		public void onPostError( final int errorCode );
	}

	public static class FetchFriendListPactLogic extends WeiMiPactMaster.WeiMiPactLogic<FetchFriendListPactListener> {

		/**
		 * Appended to WeiMiApplication.getBossWebURL() to form the full request address.
		 */
		static final String URL = "/wxlh/friendManage/GetFriendList";

		public FetchFriendListPactLogic( FetchFriendListPactListener l ) {
			super( l );
		}

		public FetchFriendListPactLogic( Looper looper, FetchFriendListPactListener l ) {
			super( looper, l );
		}

		@Override
		protected boolean mHandleMessage( Message msg ) {
			// A what of 0 carries a success, with the two strings in the data bundle and the array
			// in obj; a what of 1 carries the error code in arg2; any other code is ignored.
			switch ( msg.what ) {
				case 0:
					Bundle bundle = msg.getData();
					mListener.onPostSuccess( bundle.getString( "ADDFRDTM" ), (JSONArray) msg.obj, bundle.getString( "UID" ) );
					break;
				case 1:
					mListener.onPostError( msg.arg2 );
					break;
			}
			return false;
		}

		/**
		 * With no handler set, the listener runs on the calling thread; otherwise the bundle keys
		 * used here must match those read in mHandleMessage, or the listener receives null
		 * strings.
		 */
		final void onSuccessMessage( String ADDFRDTM, JSONArray FLST, String UID ) {
			if ( mHandler == null ) {
				mListener.onPostSuccess( ADDFRDTM, FLST, UID );
			} else {
				Bundle bundle = new Bundle();
				bundle.putString( "ADDFRDTM", ADDFRDTM );
				bundle.putString( "UID", UID );

				Message msg = new Message();
				msg.setData( bundle );
				msg.what = 0;
				msg.obj = FLST;

				mHandler.sendMessage( msg );
			}
		}

		public void onFailureMessage( int errorCode ) {
			if ( mHandler == null ) {
				mListener.onPostError( errorCode );
			} else {
				Message msg = new Message();
				msg.arg2 = errorCode;
				msg.what = 1;

				mHandler.sendMessage( msg );
			}

		}

		public void requestFriendList( String session, String UID ) {
			String time = CustomerParamHolder.getUpdateFriendTimestamp( UID );
			// An empty or literal "null" stored value falls back to Timer.getTimeStamp(0L), and so
			// does any value shorter than 14 characters. A 14-character value gains a trailing "0"
			// and becomes 15 characters; longer values are sent unchanged.
			if ( StringUtils.isEmpty( time ) || "null".equals( time ) ) {
				time = Timer.getTimeStamp( 0L );
			} else if ( time.length() == 14 ) {
				time += "0";
			} else if ( time.length() < 14 ) {
				time = Timer.getTimeStamp( 0L );
			}
			requestFriendList( session, UID, time );
		}

		public void requestFriendList( final String session, final String UID, final String ADDFRDTM ) {
			RequestParams params = new RequestParams();
			params.put( "SESSIONID", session );
			params.put( "UID", UID );
			params.put( "ADDFRDTM", ADDFRDTM );

			String url = WeiMiApplication.getBossWebURL() + URL;
			postData( url, params, new WeiMiPactListener() {
				@Override
				public void onSuccess( WeiMiJSON json ) {
					String ADDFRDTM_new = ADDFRDTM;
					// A reply without STATUS counts as success, one without ADDFRDTM keeps the
					// timestamp that was sent, and one without FLST yields an empty array; a null
					// reply takes all three defaults.
					int status = 1;
					JSONArray FLST = new JSONArray();

					if ( json != null && json.has( "ADDFRDTM" ) ) {
						ADDFRDTM_new = json.getString( "ADDFRDTM" );
					}

					if ( json != null && json.has( "FLST" ) ) {
						FLST = json.getJSONArray( "FLST" );
					}
					if ( json != null && json.has( "STATUS" ) ) {
						status = json.getInt( "STATUS" );
					}

					if ( status == 1 ) {
						onSuccessMessage( ADDFRDTM_new, FLST, UID );
					} else {
						// Any STATUS other than 1 reaches the listener as its error code.
						onFailureMessage( status );
					}
				}

				@Override
				public void onFailure( int errorCode, String errorMessage ) {
					onFailureMessage( errorCode );
				}
			} );
		}
	}
}
