package com.drarazo.weimi.plat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

/**
 * The side menu of WeiMiPlat, shown in the sliding pane; MenuFrgLogic fills and drives it.
 */
public class MenuFrg extends WeiMiFragment implements MenuFrgMaster {

	private View rootView;
	private MenuFrgLogic menuFrgLogic;

	public static MenuFrg newInstance(Bundle args) {
		MenuFrg frg = new MenuFrg();
		if (args != null)
			frg.setArguments(args);
		return frg;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wm_desktop_content, container, false);
		// No action bar here; this builds the loading logic without the network timer.
		initWeiMiBar(savedInstanceState, rootView, false);
		menuFrgLogic = new MenuFrgLogic(this, rootView);
		menuFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	/**
	 * The menu's root view, which WeiMiPlat scales while the pane slides; null before the view
	 * exists.
	 */
	public View getCurrentView() {
		return rootView;
	}

	/**
	 * Reloads the user card and account tip; does nothing before the view exists.
	 */
	public void refreshMenuData() {
		if (menuFrgLogic != null)
			menuFrgLogic.refreshMenuData();
	}
}
