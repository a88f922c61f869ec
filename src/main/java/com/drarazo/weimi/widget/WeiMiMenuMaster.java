/*
 * Declares the listener and logic behind WeiMiMenu's popup. WeiMiMenuListener supplies the menu
 * body through getMenus. Subclasses can override the cancel text, whether a sure button shows, and
 * the onShow, onDismiss and onSure hooks, and the listener also carries a root view, an edit flag
 * and an arbitrary object for the caller. WeiMiMenuLogic binds the cancel, sure and menu container
 * views once in initUI and refreshes them from a listener on every show.
 */
package com.drarazo.weimi.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calrelor.sptas.R;

import org.bu.android.app.IUI;
import org.bu.android.app.UILogic;

public interface WeiMiMenuMaster {
	
	public class BuPopMenuViewHolder {
		LinearLayout menu_menus;
		Button menu_cancel;
		Button menu_sure;
	}
	
	public abstract class WeiMiMenuListener {
		
		private View root;
		private boolean edit = false;
		
		public View getRoot() {
			return root;
		}

		public void setRoot(View view) {
			this.root = view;
		}
		
		private Object object;
		
		public abstract View getMenus(WeiMiMenu weiMiMenu);
		
		public void onShow(WeiMiMenu weiMiMenu){}
		
		public void onDismiss(WeiMiMenu weiMiMenu){}

		public void onSure(WeiMiMenu weiMiMenu){}

		public boolean isEdit() {
			return edit;
		}

		public void setEdit(boolean edit) {
			this.edit = edit;
		}

		public Object getObject() {
			return object;
		}

		public void setObject(Object object) {
			this.object = object;
		}

		public boolean isToDetail(){
			return true;
		}
		
		public boolean showSureBtn(){
			return false;
		}
		
		/**
		 * Returning null makes show use the default prompt_cancel string.
		 */
		public String getCancelTxt(){
			return null;
		}
		
	}
	
	public class WeiMiMenuLogic extends UILogic<View, BuPopMenuViewHolder> implements IUI{

		private WeiMiMenuListener weiMiMenuListener;
		private WeiMiMenu weiMiMenu;
		
		public WeiMiMenuLogic(View t, WeiMiMenu weiMiMenu) {
			super(t, new BuPopMenuViewHolder());
			this.weiMiMenu = weiMiMenu;
		}

		/**
		 * Cancel dismisses through WeiMiMenu, so the popup's onDismiss hook still fires; sure only
		 * notifies the listener and leaves the menu open.
		 */
		@Override
		public void onClick(View v) {
			if(mViewHolder.menu_cancel.getId() == v.getId()){
				weiMiMenu.dismiss();
			}else if(mViewHolder.menu_sure.getId() == v.getId()){
				weiMiMenuListener.onSure(weiMiMenu);
			}
		}

		@Override
		public void initUI(Bundle savedInstanceState, Object... params) {
			mViewHolder.menu_cancel = (Button) mActivity.findViewById(R.id.menu_cancel);
			mViewHolder.menu_sure = (Button) mActivity.findViewById(R.id.menu_sure);
			mViewHolder.menu_menus = (LinearLayout) mActivity.findViewById(R.id.menu_menus);
			// Starts hidden. show() sets its visibility from each listener.
			mViewHolder.menu_sure.setVisibility(View.GONE);
			mViewHolder.menu_sure.setOnClickListener(this);
			mViewHolder.menu_cancel.setOnClickListener(this);
		}
		
		/**
		 * Must follow initUI. Each call clears the previous menu body before adding the view that
		 * getMenus returns, so repeated shows never stack menus; the cancel text and the sure
		 * button's visibility are also reset from the new listener every time.
		 */
		public void show(WeiMiMenuListener weiMiMenuListener){
			this.weiMiMenuListener = weiMiMenuListener;
			if(weiMiMenuListener.getCancelTxt()!=null){
				mViewHolder.menu_cancel.setText(weiMiMenuListener.getCancelTxt());				
			}else{
				mViewHolder.menu_cancel.setText(R.string.prompt_cancel);
			}
			mViewHolder.menu_menus.removeAllViews();
			if(weiMiMenuListener.showSureBtn()){
				mViewHolder.menu_sure.setVisibility(View.VISIBLE);
			}else{
				mViewHolder.menu_sure.setVisibility(View.GONE);
			}
			mViewHolder.menu_menus.addView(weiMiMenuListener.getMenus(weiMiMenu));
		}

	}

}
