package com.drarazo.weimi.app;

import android.os.Bundle;

import org.bu.android.app.BuMaster;

/**
 * Starts actyClass from the wrapped WeiMiActivity; the starting is BuActyGo's go.
 */
public abstract class WeiMiActyCreator extends BuMaster.BuActyGo{

    public WeiMiActyCreator(WeiMiActivity activity, Class<?> actyClass) {
        super(activity, actyClass);
    }

    public void toCreator(){
        // Starts with an empty extras bundle.
        toCreator(new Bundle());
    }
    
    public void toCreator(Bundle bundle){
        go(bundle);
    }
    
    /**
     * Same as toCreator(Bundle), but the result comes back to mActivity under request code req.
     */
    public void toCreator(Bundle bundle,int req) {
        go(bundle, req);
    }
}
