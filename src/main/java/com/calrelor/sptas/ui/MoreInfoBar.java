/*
 * Inline message strip that behaves like LoadingBar: show and dismiss toggle visibility. The
 * alert_message view is found only in onFinishInflate, so setmsg needs XML inflation first.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class MoreInfoBar extends LinearLayout
{

    private TextView msgTextView;

    public MoreInfoBar(Context pContext, AttributeSet pAttrs)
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
        this.setVisibility(View.INVISIBLE);
    }

    public boolean isShowing()
    {
        // A bar set to GONE elsewhere also reports false, since only VISIBLE counts.
        return this.getVisibility() == View.VISIBLE;
    }

}
