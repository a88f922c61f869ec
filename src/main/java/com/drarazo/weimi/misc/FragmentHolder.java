/*
 * Replaces the fragment shown in a container, optionally with slide animations, and commits the
 * change immediately.
 */
package com.drarazo.weimi.misc;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calrelor.sptas.R;

public class FragmentHolder
{
	public static FragmentTransaction replaceItm( int container , FragmentManager mFragmentManager , Fragment _fragment )
	{
		// The short form always animates.
		return replaceItm( container , mFragmentManager , _fragment , true );
	}

	public static FragmentTransaction replaceItm( int container , FragmentManager mFragmentManager , Fragment _fragment , boolean animation )
	{
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction( );
		if ( animation )
		{
			// The four animations apply, in order, to the fragment entering, the fragment leaving,
			// and the enter and exit when the change is popped back.
			fragmentTransaction.setCustomAnimations( R.anim.lib_slide_left_in , R.anim.lib_slide_left_out , R.anim.lib_slide_right_in , R.anim.lib_slide_right_out );
		}
		fragmentTransaction.replace( container , _fragment );
		// The transaction is committed before it is returned, so it is already scheduled by the
		// time the caller receives it.
		fragmentTransaction.commit( );
		return fragmentTransaction;
	}

}
