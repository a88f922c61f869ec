/*
 * One page of the invite list, created through newInstance with the MatterInvitListener that tells
 * it its type and matter. onCreateView inflates the pull-list layout and passes the root view and
 * listener to MatterInvitListFrgLogic, which does the real work. Pause, resume and activity
 * results are passed to that logic once it exists.
 */
package com.drarazo.weimi.matter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarazo.weimi.app.WeiMiFragment;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class MatterInvitListFrg extends WeiMiFragment implements MatterInvitListFrgMaster {

    private MatterInvitListFrgLogic openFrgLogic;

    /**
     * Set only by newInstance, so a fragment built any other way hands a null listener to its
     * logic.
     */
    private MatterInvitListener invitListener;

    public static MatterInvitListFrg newInstance(MatterInvitListener invitListener) {
        MatterInvitListFrg mattersFrg = new MatterInvitListFrg();
        mattersFrg.invitListener = invitListener;
        return mattersFrg;
    }
    
    @Override
    public View onCreateView ( LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState ) {
		softInputAdjustResize ();

        View rootView = inflater.inflate( R.layout.common_pull_list, container, false );
        
        initWeiMiBar ( savedInstanceState, rootView );

        // The logic exists only from this point on, which is why the lifecycle forwards below
        // check it for null.
        openFrgLogic = new MatterInvitListFrgLogic( this, rootView ,invitListener);
        openFrgLogic.initUI( savedInstanceState );
        
        return rootView;
    }
    
	@Override
	public void initWeiMiBar(WeiMiActionBar actionBar) {
		actionBar.setTitle(R.string.v2_discover_matter);
	}

    @Override
    public void onPause ( ) {
        super.onPause ( );
        // Guarded because the parent view holder calls onResume on the current page directly,
        // which can happen before this fragment's view has been created.
        if ( openFrgLogic != null ) {
        	openFrgLogic.onPause ();
        }
    }
    
    @Override
    public void onResume ( ) {
        super.onResume ( );
        if ( openFrgLogic != null ) {
        	openFrgLogic.onResume ();
        }
    }
    
    @Override
    public void onActivityResult ( int requestCode , int resultCode , Intent data ) {
        super.onActivityResult ( requestCode , resultCode , data );
        if ( openFrgLogic != null ) {
        	openFrgLogic.onActivityResult ( requestCode , resultCode , data );
        }
    }
    
}
