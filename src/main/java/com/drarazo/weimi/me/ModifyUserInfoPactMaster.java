/*
 * Sends a user's edited profile to the server and reports the result to a listener. modifyUserInfo
 * copies each FriendsInfo profile field into form parameters, posts them to the server URL plus
 * the fixed path, and reads STATUS from the reply. A STATUS of 1, a missing STATUS or a null reply
 * counts as success; any other status, and any transport failure, counts as an error with that
 * code. Results pass through onSuccessMessage or onFailureMessage, which call the listener
 * directly when there is no handler, or else post a Message that mHandleMessage turns back into
 * the listener call on the handler's thread.
 */
package com.drarazo.weimi.me;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.drarazo.weimi.WeiMiPactMaster;
import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.contact.FriendsInfo;
import com.loopj.android.http.RequestParams;

import org.bu.android.misc.WeiMiJSON;

public interface ModifyUserInfoPactMaster extends WeiMiPactMaster
{
	
	public interface ModifyUserInfoPactListener
	{
		void onPostSuccess( final FriendsInfo fridInfo , final String cuid );

		void onPostError( final FriendsInfo fridInfo , final int errorCode );
	}

	public static class ModifyUserInfoPactLogic extends WeiMiPactLogic<ModifyUserInfoPactListener>
	{
		final static String URL = "/wxlh/sysManage/ModifyUserInfo";

		public ModifyUserInfoPactLogic( Looper looper , ModifyUserInfoPactListener l )
		{
			super( looper , l );
		}

		public ModifyUserInfoPactLogic( ModifyUserInfoPactListener l )
		{
			super( l );
		}

		@Override
		protected boolean mHandleMessage( Message msg )
		{
			switch ( msg.what )
			{
			case 0:
				Bundle bundle = msg.getData( );
				// The UID is read from the bundle under the same "UID" key that onSuccessMessage
				// stores it under, and msg.obj carries the FriendsInfo in both branches.
				mListener.onPostSuccess( ( ( FriendsInfo ) msg.obj ) , bundle.getString( "UID" ) );
				break;
			case 1:
				// The error code arrives in arg2, the field onFailureMessage fills.
				mListener.onPostError( ( ( FriendsInfo ) msg.obj ) , msg.arg2 );
				break;
			default:
				break;
			}
			return false;
		}

		final void onSuccessMessage( final FriendsInfo fridInfo , final String UID )
		{
			if ( mHandler == null )
			{
				mListener.onPostSuccess( fridInfo , UID );
			}
			else
			{
				final Bundle bundle = new Bundle( );
				bundle.putString( "UID" , UID );

				Message msg = new Message( );
				msg.setData( bundle );
				// A what of 0 selects the success branch of mHandleMessage, and 1 selects the
				// error branch.
				msg.what = 0;
				msg.obj = fridInfo;
				mHandler.sendMessage( msg );
			}
		}

		final void onFailureMessage( final FriendsInfo fridInfo , final int errorCode )
		{
			if ( mHandler == null )
			{
				mListener.onPostError( fridInfo , errorCode );
			}
			else
			{
				Message msg = new Message( );
				msg.arg2 = errorCode;
				msg.what = 1;
				msg.obj = fridInfo;
				mHandler.sendMessage( msg );
			}
		}

		public void modifyUserInfo( final String session , final FriendsInfo fridInfo , final String CUID )
		{
			RequestParams params = new RequestParams( );
			params.put( "SESSIONID" , session );
			params.put( "UID" , CUID );

			params.put( "RNAME" , fridInfo.getRealName( ) );
			params.put( "NICK" , fridInfo.getNickName( ) );
			params.put( "SEX" , fridInfo.getSex( ) );
			params.put( "AGE" , fridInfo.getAge( ) );
			params.put( "BIRTH" , fridInfo.getBirthday( ) );
			params.put( "EMAIL" , fridInfo.getEmail( ) );
			params.put( "CITY" , fridInfo.getCity( ) );
			params.put( "POSTCODE" , fridInfo.getPostcode( ) );
			params.put( "SCHOOL" , fridInfo.getFinishSchool( ) );
			params.put( "AREACODE" , fridInfo.getAreaCode( ) );
			params.put( "FIXPHONE" , fridInfo.getFixPhoneNumber( ) );
			params.put( "CONTACT" , fridInfo.getOtherContact( ) );
			params.put( "SIGN" , fridInfo.getSign( ) );

			String url = new StringBuilder( ).append( WeiMiApplication.getBossWebURL( ) ).append( URL ).toString( );
			postData( url , params , new WeiMiPactListener( ) {

				@Override
				public void onSuccess( WeiMiJSON json )
				{
					// Because status starts at 1, a reply without STATUS is reported as success; a
					// reply with STATUS 3 reaches the listener as error code 3.
					int status = 1;
					if ( json != null && json.has( "STATUS" ) )
					{
						status = json.getInt( "STATUS" );
					}
					if ( status == 1 )
					{
						// The listener receives the CUID the caller passed in, not a value taken
						// from the reply.
						onSuccessMessage( fridInfo , CUID );
					}
					else
					{
						onFailureMessage( fridInfo , status );
					}
				}

				@Override
				public void onFailure( int errorCode , String message )
				{
					onFailureMessage( fridInfo , errorCode );
				}
			} );

		}

	}

}
