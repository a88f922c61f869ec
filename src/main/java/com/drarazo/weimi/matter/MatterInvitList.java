/*
 * Screen for inviting people to a matter. onCreate takes a serialized MatterInfo from the
 * "matterInfo" extra, or keeps an empty one if there is none. It then builds MatterInvitListLogic
 * with it, and that logic owns the pages and the menu. Activity results are passed to the logic,
 * and the action bar's option icon opens the logic's menu.
 */
package com.drarazo.weimi.matter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

/**
 * 邀请未参与的人员
 */


public class MatterInvitList extends WeiMiActivity implements MatterInvitListMaster{
    private MatterInvitListLogic invitStateListLogic;
    /**
     * Starts as an empty MatterInfo, so the logic always gets a non-null matter when the extra is
     * missing.
     */
    private MatterInfo matterInfo = new MatterInfo();

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        this.initWeiMiBar ( savedInstanceState , R.layout.v2_matter_invite_list );
        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("matterInfo")){
            matterInfo = ( MatterInfo ) getIntent().getExtras().getSerializable ( "matterInfo" );
        }

        // Built only after matterInfo is settled, because the logic and its page fragments keep
        // this instance.
        invitStateListLogic = new MatterInvitListLogic(this,matterInfo);
        invitStateListLogic.initUI(savedInstanceState);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult ( requestCode , resultCode , data );
        // The logic routes the result on to the visible page and to its invitee-modify helper.
        invitStateListLogic.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void initWeiMiBar ( WeiMiActionBar actionBar ) {
        super.initWeiMiBar ( actionBar );
        actionBar.setTitle ( R.string.matter_invit_persons );
        // The option icon does nothing itself; it hands off to the logic's showMenu.
        setOptionAction ( actionBar, new WeiMiActivityHolder.OnOptionListener ( ) {

            @Override
            public int getResId ( ) {
                return R.drawable.v2_more;
            }

            @Override
            public void callback ( Activity mActivity ) {
                invitStateListLogic.showMenu();
            }

        } );
    }

}
