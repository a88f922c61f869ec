/*
 * Inline loading strip that shows and hides itself by changing its visibility and fills its
 * message view. That view is looked up in onFinishInflate, so setmsg works only on an instance
 * inflated from XML.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class LoadingBar extends LinearLayout
{

    private TextView msgTextView;

    public LoadingBar(Context pContext, AttributeSet pAttrs)
    {
        super(pContext, pAttrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        msgTextView = (TextView) findViewById(R.id.alert_message);
    }

    public void setmsg(CharSequence pCharSequence)
    {
        msgTextView.setText(pCharSequence);
    }

    public void show()
    {
        this.setVisibility(View.VISIBLE);
    }

    public void dismiss()
    {
        // INVISIBLE keeps the bar's layout space, so surrounding views do not shift.
        this.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing()
    {
        return this.getVisibility() == View.VISIBLE;
    }

}
