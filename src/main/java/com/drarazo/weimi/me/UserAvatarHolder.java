/*
 * Loads a user's avatar into an ImageView through the shared image loader and falls back to a
 * default photo. The uid-based methods turn a uid into a max, mid or min head-icon file name.
 * Every load then reaches the three-argument displayImage, which builds a GET URL for that file
 * with a session id and displays it with memory and disk caching. Overloads without a session
 * argument use the application's current session id, and one instance is created on first use and
 * reused afterwards.
 */
package com.drarazo.weimi.me;

import android.widget.ImageView;

import com.drarazo.weimi.boot.WeiMiApplication;
import com.drarazo.weimi.file.MethodType;
import com.drarazo.weimi.file.UrlHolder;
import com.drarazo.weimi.file.WebPathType;
import com.drarazo.weimi.image.ImageLoaderHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.calrelor.sptas.R;

import org.bu.android.misc.FileHolder;
import org.bu.android.misc.StringUtils;

public class UserAvatarHolder
{

	private static UserAvatarHolder instance;

	public static UserAvatarHolder getInstance( )
	{
		if ( instance == null )
			instance = new UserAvatarHolder( );
		return instance;
	}

	private UserAvatarHolder( )
	{
	}

	public void displayImage( final String fileName , final ImageView imageView , final String session )
	{
		String url = UrlHolder.getUrl( WebPathType.HEAD , MethodType.GET , fileName , session );
		// The default photo is shown both when the URL is empty and when loading fails, and these
		// options are rebuilt on every call.
		final DisplayImageOptions headOptions = new DisplayImageOptions.Builder( ).showImageForEmptyUri( R.drawable.ic_default_photo ).showImageOnFail( R.drawable.ic_default_photo ).cacheInMemory( ).cacheOnDisc( ).build( );
		ImageLoaderHolder.displayImage( url , imageView , headOptions );
	}

	public void displayImage( final String fileName , final ImageView imageView )
	{
		displayImage( fileName , imageView , WeiMiApplication.getSessionId( ) );
	}

	public void displayImage4Max( final String uid , ImageView imageView )
	{
		displayImage4Max( uid , imageView , WeiMiApplication.getSessionId( ) );
	}

	public void displayImage4Max( final String uid , ImageView imageView , String session )
	{
		if ( !StringUtils.isEmpty( uid ) )
		{
			String fileName = FileHolder.HeadIConConfig.FileNameHolder.getMaxFileName( uid );
			displayImage( fileName , imageView , session );
		}
		else
		{
			// An empty uid skips the network load and shows the default photo straight away.
			imageView.setImageResource( R.drawable.ic_default_photo );
		}
	}

	public void displayImage4Mid( final String uid , ImageView imageView )
	{
		displayImage4Mid( uid , imageView , WeiMiApplication.getSessionId( ) );
	}

	public void displayImage4Mid( final String uid , ImageView imageView , String session )
	{
		// Unlike the max and min variants, this one sets the default photo first in every case, so
		// an earlier image does not stay visible while the new one loads.
		imageView.setImageResource( R.drawable.ic_default_photo );
		if ( !StringUtils.isEmpty( uid ) )
		{
			String fileName = FileHolder.HeadIConConfig.FileNameHolder.getMidFileName( uid );
			displayImage( fileName , imageView , session );
		}

	}

	public void displayImage4Min( final String uid , ImageView imageView )
	{

		if ( !StringUtils.isEmpty( uid ) )
		{
			String fileName = FileHolder.HeadIConConfig.FileNameHolder.getMinFileName( uid );
			// There is no session overload for the min size, so it always uses the application's
			// current session.
			displayImage( fileName , imageView );
		}
		else
		{
			imageView.setImageResource( R.drawable.ic_default_photo );
		}
	}

}
