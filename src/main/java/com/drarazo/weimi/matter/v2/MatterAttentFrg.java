/*
 * A fragment that inflates the attention layout and hands all of its work to a
 * MatterAttentFrgLogic built from this fragment and the root view.
 */
package com.drarazo.weimi.matter.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.calrelor.sptas.R;

public class MatterAttentFrg extends WeiMiFragment implements MatterAttentFrgMaster{
	
	public static MatterAttentFrg instace = null;
	
	private MatterAttentFrgLogic mainFrgLogic;

	public static MatterAttentFrg newInstance(){
		return new MatterAttentFrg();
	}
	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.v2_matter_attention_frg,container, false);

	    // A new logic object is created each time the view is created, so it is always bound to
	    // the current root view.
	    mainFrgLogic = new MatterAttentFrgLogic(this, rootView);
	    
        mainFrgLogic.initUI(savedInstanceState); 
	    
		return rootView;
	}

	@Override
	public void onResume() { 
		super.onResume();
		// Resume and activity-result calls are forwarded only after onCreateView has created the
		// logic; before that they are dropped.
		if(null != mainFrgLogic){
			mainFrgLogic.onResume();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mainFrgLogic != null)
			mainFrgLogic.onActivityResult(requestCode, resultCode, data);
	}

}
