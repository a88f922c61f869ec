/*
 * Base dialog that keeps its Context for subclasses and calls the overridable isToggleSoftInput
 * hook before every dismiss. The base hook returns false.
 */
package com.drarazo.weimi.app;

import android.app.Dialog;
import android.content.Context;

public abstract class WeiMiDialog extends Dialog {

    protected Context context;

    public WeiMiDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void dismiss() {
        isToggleSoftInput();
        super.dismiss();
    }

    public boolean isToggleSoftInput() {
        return false;
    }

}
