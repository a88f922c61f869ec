/*
 * Screen for marking a location, or correcting it when the intent extra "isEdit" is true. The
 * activity only sets the action-bar title and option button; marking and activity results go to
 * FixedPhoneMarkerLogic.
 */
package com.drarazo.weimi.navi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.app.WeiMiActivityHolder;
import com.drarazo.weimi.widget.WeiMiActionBar;
import com.calrelor.sptas.R;

public class FixedPhoneMarker extends WeiMiActivity implements FixedPhoneMarkerMaster {

    static String TAG = FixedPhoneMarker.class.getName();

    private FixedPhoneMarkerLogic fixedPhoneMarkerLogic;

    /**
     * Stays false when the intent has no extras or no "isEdit" key.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // isEdit is set before the action bar is set up, because initWeiMiBar reads it to pick
            // the title.
            isEdit = getIntent().getExtras().getBoolean("isEdit", false);
        }
        initWeiMiBar(savedInstanceState, R.layout.wm_fixed_phone_mark);
        fixedPhoneMarkerLogic = new FixedPhoneMarkerLogic(this);
        fixedPhoneMarkerLogic.initUI(savedInstanceState);
    }

    @Override
    public void initWeiMiBar(WeiMiActionBar actionBar) {
        super.initWeiMiBar(actionBar);
        actionBar.setTitle("标注位置");
        if (isEdit) {
            actionBar.setTitle("修正位置");
        }
        // The logic is created after this runs, so the callback reads fixedPhoneMarkerLogic when
        // tapped instead of capturing it now.
        setOptionAction(actionBar, new WeiMiActivityHolder.OnOptionListener() {
            @Override
            public void callback(Activity mActivity) {
                fixedPhoneMarkerLogic.marker();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the logic, which handles them.
        fixedPhoneMarkerLogic.onActivityResult(requestCode, resultCode, data);
    }
}
