/*
 * A fragment that shows open matters near one location. It inflates the layout and sets up the
 * action bar, then hands the view and the stored location to an OpenMattersFrgLogic. It passes
 * pause, resume and activity results on to that logic. The logic exists only after onCreateView,
 * so each forwarding call first checks it for null.
 */
package com.drarazo.weimi.matter.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.location.LocationInfo;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class OpenMattersFrg extends WeiMiFragment implements OpenMattersFrgMaster {

	/**
	 * newInstance overwrites this, and an instance made through the no-argument constructor keeps
	 * this empty default.
	 */
	private LocationInfo locationData = new LocationInfo();
	private OpenMattersFrgLogic openFrgLogic;

	public static OpenMattersFrg newInstance(LocationInfo locationData) {
		OpenMattersFrg mattersFrg = new OpenMattersFrg();
		mattersFrg.locationData = locationData;
		return mattersFrg;
	}

	public OpenMattersFrg() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		softInputAdjustResize();
		View rootView = inflater.inflate(R.layout.v2_matter_open_open,container, false);
		initWeiMiBar(savedInstanceState, rootView);
		// The location is handed over only here, so changing locationData after the view exists
		// has no effect on the list.
		openFrgLogic = new OpenMattersFrgLogic(this, rootView,locationData);
		openFrgLogic.initUI(savedInstanceState);
		return rootView;
	}

	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.v2_discover_matter);
		setMenuAction(actionBar,new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mActivity) {
				// The menu action finishes the hosting activity instead of popping the fragment.
				OpenMattersFrg.this.getActivity().finish();
			}

		});
		setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {

			@Override
			public void callback(Activity mActivity) {
				// The option button with the add icon opens the matter editor through the logic.
				openFrgLogic.triggerAdd();
			}

			@Override
			public int getResId() {
				return R.drawable.v2_add;
			}

		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Null if the fragment pauses before onCreateView has built the logic.
		if(openFrgLogic!=null){
			openFrgLogic.onPause();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(openFrgLogic!=null){
			openFrgLogic.onResume();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(openFrgLogic!=null){
			openFrgLogic.onActivityResult(requestCode, resultCode, data);
		}
	}
	

}
