package com.drarazo.weimi.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

/**
 * Titled action sheet shown in the middle of the screen, e.g. on a list row's long press. The
 * anchor only supplies the window; the listener gives the title and the items.
 */
public class WeiMiDo implements WeiMiDoMaster {

	private Dialog dialog;
	private TextView title;
	private LinearLayout menus;

	public WeiMiDo(Context context) {
		View root = LayoutInflater.from(context).inflate(R.layout.wm_do, null);
		title = (TextView) root.findViewById(R.id.menu_title);
		menus = (LinearLayout) root.findViewById(R.id.menu_menus);
		dialog = new Dialog(context, R.style.Bu_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.setCanceledOnTouchOutside(true);
	}

	public void show(View anchor, WeiMiDoListener weiMiDoListener) {
		title.setText(weiMiDoListener.getTitle());
		menus.removeAllViews();
		menus.addView(weiMiDoListener.getMenus(this));
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
