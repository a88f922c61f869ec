/*
 * An AlertDialog that always applies the R.style.Bu_Dialog theme and keeps its Context in a
 * protected field for subclasses.
 */
package org.bu.android.widget;

import android.app.AlertDialog;
import android.content.Context;

import com.calrelor.sptas.R;

public class BuDialog extends AlertDialog {

   
	protected Context context = null;
    public BuDialog(Context context) {
        super(context,R.style.Bu_Dialog);
        this.context = context;
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

}
