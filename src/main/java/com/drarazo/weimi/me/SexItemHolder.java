/*
 * Shows a single-choice dialog for picking a sex, using entries loaded once from a string-array
 * resource. Each show call builds a new dialog with the given entry marked and hands the user's
 * pick to the listener supplied at construction.
 */
package com.drarazo.weimi.me;

import android.content.Context;

import com.drarazo.weimi.misc.SelectedAdapter;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.BuListDialog;

import java.util.ArrayList;
import java.util.List;

public class SexItemHolder
{

	private Context context;
 
 
	private BuListDialog alertDialog = null;

	public List<String> list = new ArrayList<String>( );
	private BuListDialog.AlertDialogItemListener alertDialogItemListener;

	public SexItemHolder( Context context , BuListDialog.AlertDialogItemListener alertDialogItemListener )
	{
		this.context = context;
		String[] items = context.getResources( ).getStringArray( R.array.contact_item_sex );
		list = new ArrayList<String>( );
		for ( int i = 0 ; i < items.length ; i++ )
		{
			list.add( items[i] );
		}
		this.alertDialogItemListener = alertDialogItemListener;
	}

	private void initDialog( int check )
	{

		alertDialog = new BuListDialog( context , context.getString( R.string.bu_setting_user_detail_sex ) , false , false );
		SelectedAdapter adapter = new SelectedAdapter( context , R.layout.bu_list_selected_item , list );
		// check tells the adapter which entry to display as already chosen.
		adapter.setSelecedId( check );
		alertDialog.setAdapter( adapter );
		alertDialog.setAlertDialogItemListener( alertDialogItemListener );
	}

	public void show( int check )
	{
		// The previous dialog is dropped so that each show gets a new adapter with the current
		// check.
		alertDialog = null;
		initDialog( check );
		alertDialog.show( );
	}
}
