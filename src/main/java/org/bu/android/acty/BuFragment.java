/*
 * Fragment base class with two helpers that set the host window's soft-input mode; both need the
 * fragment attached, because getActivity() supplies that window.
 */
package org.bu.android.acty;

import android.support.v4.app.Fragment;
import android.view.WindowManager;

public class BuFragment extends Fragment {
	
	protected void softInputAdjustResize(){
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
	}
	
	protected void softInputHindden(){ 
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN ); 
	} 
	
}
