package com.drarazo.weimi.app;

import android.content.Intent;
import android.os.Bundle;

import org.bu.android.app.UICreator;

/**
 * Starts actyClass from the wrapped WeiMiActivity.
 */
public abstract class WeiMiActyCreator extends UICreator<WeiMiActivity>{

    public WeiMiActyCreator(WeiMiActivity activity, Class<?> actyClass) {
        super(activity, actyClass);
    }

    public void toCreator(){
        // Starts with an empty extras bundle.
        toCreator(new Bundle());
    }
    
    public void toCreator(Bundle bundle){
        Intent intent = new Intent(mActivity, actyClass);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }
    
    /**
     * Same as toCreator(Bundle), but the result comes back to mActivity under request code req.
     */
    public void toCreator(Bundle bundle,int req) {
        Intent intent = new Intent(mActivity, actyClass);
        intent.putExtras(bundle);
        mActivity.startActivityForResult(intent,req);
    }
}
