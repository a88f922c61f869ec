/*
 * Builds and shows the long-press action menu for a timeline row. A caller passes a row view to
 * onItemClick, which only attaches a long-click listener. Each long press marks the view selected,
 * builds a fresh QuickActionAdapter and QuickActionView anchored on that view, adds Delete for
 * non-SMS entries plus Copy and an event action for TEXT bodies, then shows the menu. A chosen
 * item goes through quickActionDialogListener, which reads the adapter field set by the latest
 * long press. Deletion itself is left to the V2TimeLineOptListener supplied by the caller.
 */
package com.drarazo.weimi.timeline;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.PopupWindow;

import com.drarazo.weimi.app.WeiMiActivity;
import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.WeiMiToast;
import com.calrelor.sptas.ui.quick.QuickActionAdapter;
import com.calrelor.sptas.ui.quick.QuickActionItem;
import com.calrelor.sptas.ui.quick.QuickActionView;

import java.lang.ref.WeakReference;

public interface V2TimeLineOptMaster {

	/**
	 * Callback the owner implements to remove an entry, given the row position and the entry
	 * captured when onItemClick was called.
	 */
	public interface V2TimeLineOptListener
	{
		public void remove( int position, TimeLineInfo timeLineInfo );
	}
	
	class V2TimeLineOptLogic
	{
		WeiMiActivity timeLineActivity;
		ClipboardManager clip;
		/**
		 * Replaced on every long press; quickActionDialogListener looks items up in whichever
		 * adapter was built last.
		 */
		QuickActionAdapter     quickActionAdapter;
		QuickActionView    quickActionView;
		V2TimeLineOptListener optListener;
		
		/**
		 * The clipboard service is fetched once so the Copy action can reuse it; a null activity
		 * makes getSystemService throw here.
		 */
		public V2TimeLineOptLogic( WeiMiActivity timeLineActivity, V2TimeLineOptListener optListener )
		{
			this.timeLineActivity = new WeakReference<WeiMiActivity>( timeLineActivity ).get();
			clip = ( ClipboardManager ) this.timeLineActivity.getSystemService( Context.CLIPBOARD_SERVICE );
			this.optListener = optListener;
		}
		
		/**
		 * Opens nothing itself: the menu appears on a later long press, and calling this again for
		 * the same view replaces the earlier listener with one bound to the new position and
		 * entry.
		 */
		public void onItemClick ( final View clickView, final int position, final TimeLineInfo timeLineInfo )
		{
			clickView.setOnLongClickListener( new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// Highlights the row while the menu is open; the dismiss listener clears it
					// however the menu closes.
					clickView.setSelected( true );
					quickActionAdapter = new QuickActionAdapter(timeLineActivity );
			        quickActionView = new QuickActionView( clickView );
			        quickActionView.setAdapter( quickActionAdapter );
			        quickActionView.setNumColumns( 6 );
			        quickActionView.setOnDismissListener( new PopupWindow.OnDismissListener() {
						
						@Override
						public void onDismiss() {
							clickView.setSelected( false );
						}
					});
			        
			        int timeLineIndex = timeLineInfo.getTimeLineType().getIndex();
			        // SMS entries get no Delete. For example, a non-SMS text entry shows Delete,
			        // Copy and the event action, while an SMS text entry shows only the last two.
			        if ( timeLineIndex != TimeLineInfoMaster.TimeLineType.SMS.getIndex() )
			        {
			        	
				        quickActionAdapter.addQuickActionItem(new QuickActionItem(timeLineActivity, 
				        		timeLineActivity.getString( R.string.btn_text_delete ), 
				        		new QuickActionItem.QuickActionListener() {
					 				@Override
					 				public void onlogic() {
					 					optListener.remove( position, timeLineInfo );
					 				}
					 			}));
			        }
			        
			        final int bodyTypeIndex =  timeLineInfo.getBodyType().getIndex();
		 			// Only TEXT bodies get Copy and the event action, so an SMS entry with any
		 			// other body type gets a menu with no items.
		 			if ( bodyTypeIndex == TimeLineInfoMaster.BodyType.TEXT.getIndex()  )   {
		 				quickActionAdapter.addQuickActionItem(new QuickActionItem(timeLineActivity, 
		 						timeLineActivity.getString( R.string.btn_text_copy ), new QuickActionItem.QuickActionListener() {
					 				
					 				@Override
					 				public void onlogic() {
					 					// Copies the raw body, then broadcasts a confirmation
					 					// keyed by the entry's frid.
					 					clip.setText(timeLineInfo.getBody());
					 					WeiMiToast.sendBoradCastMsg( timeLineActivity.getString( R.string.btn_text_copyed ), timeLineInfo.getFrid() );
					 				}
					 			}));
		 				
		 				final String txt = timeLineActivity.getString( R.string.btn_text_to_event );
		 				quickActionAdapter.addQuickActionItem(new QuickActionItem(timeLineActivity, 
		 					txt, new QuickActionItem.QuickActionListener() {
			 				@Override
			 				public void onlogic() {
			 					if ( bodyTypeIndex == TimeLineInfoMaster.BodyType.TEXT.getIndex() ) 
			 						timeLineActivity.redirectSendMatter( timeLineInfo.getFrid(), timeLineInfo.getBody(), false );
			 				}
		 				} ) );
		 			
		 			}
		 			// Item clicks are routed by index through quickActionDialogListener.
		 			quickActionView.setOnClickListener( quickActionDialogListener );
		 			quickActionView.show();
					return true;
				}
			});
		}

		
		/**
		 * Dismisses first, then runs the chosen item's listener; which follows the order items
		 * were added above, and items without a listener do nothing.
		 */
		DialogInterface.OnClickListener quickActionDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick( DialogInterface Dialog, int which) {
				Dialog.dismiss();
				if(quickActionAdapter.getItem( which ).getQuickActionListener() != null){
					quickActionAdapter.getItem( which ).getQuickActionListener().onlogic();
				}
		   }
		};
	}
	
}
