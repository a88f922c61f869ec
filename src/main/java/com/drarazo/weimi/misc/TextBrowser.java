/*
 * Shows a piece of text in a title-less dialog fragment. toTextBrowser puts the text into the
 * arguments bundle under "text" and shows the fragment through the activity's support fragment
 * manager. When the view is created, initUI binds the text after emoji conversion and hands URL
 * spans to BuUrlSpanLogic. A click on the text or its container dismisses the dialog, and so does
 * a URL callback.
 */
package com.drarazo.weimi.misc;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.drarazo.weimi.app.WeiMiActivity;
import com.drarazo.weimi.emoji.EmojiConversionHolder;
import com.calrelor.sptas.R;

import java.lang.ref.WeakReference;

import org.bu.android.app.IUI;
import org.bu.android.misc.BuUrlSpanMaster;
import org.bu.android.misc.ScreenHolder;

public class TextBrowser extends DialogFragment implements IUI, BuUrlSpanMaster {

    public TextView textView;

    public static void toTextBrowser(final WeiMiActivity tmp, String text) {
        final WeiMiActivity mActivity = new WeakReference<WeiMiActivity>(tmp).get();
        Bundle bundle = new Bundle();
        bundle.putString("text", text);

        TextBrowser tFrg = new TextBrowser();
        tFrg.setArguments(bundle);
        tFrg.show(mActivity.getSupportFragmentManager(), "Text_Browser");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has to come before super.onCreate so the no-title style and black theme are in
        // place when the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden and lets the window resize if the keyboard appears.
        getDialog().getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ScreenHolder.matchParent(getActivity(), getDialog().getWindow());
        View view = inflater.inflate(R.layout.wm_text_browser, container, false);
        initUI(savedInstanceState, view);
        return view;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    @Override
    public void initUI(Bundle savedInstanceState, Object... params) {
        // params[0] must be the inflated root view that onCreateView passes in.
        View view = (View) params[0];
        textView = (TextView) view.findViewById(R.id.text);
        textView.setOnClickListener(this);
        view.findViewById(R.id.text_rl).setOnClickListener(this);

        textView.setText(EmojiConversionHolder.getInstace().getExpressionString(getActivity(), getArguments().getString("text")));

        new BuUrlSpanMaster.BuUrlSpanLogic(getActivity(), new BuUrlSpanListener() {
            @Override
            public void callback(String url) {
                // Any intercepted URL tap closes the dialog.
                TextBrowser.this.dismiss();
            }
        }).interceptUrls(textView);
    }
}
