/*
 * Shows a full-screen error page with a tip text and a single button, both taken from the
 * WMErrorFrgListener given to newInstance; pressing the button calls the listener's onBtnClick.
 */
package com.drarazo.weimi.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calrelor.sptas.R;

public class WMErrorFrg extends WeiMiFragment {

    public static WMErrorFrg newInstance(final WMErrorFrgListener errorListener) {
	WMErrorFrg indexFrg = new WMErrorFrg();
	indexFrg.errorListener = errorListener;
	return indexFrg;
    }

    private WMErrorFrgListener errorListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	softInputAdjustResize();
	View rootView = inflater.inflate(R.layout.wm_error_frg, container, false);
	TextView _tip = (TextView) rootView.findViewById(R.id._tip);
	Button _exit = (Button) rootView.findViewById(R.id._exit);
	// Without a listener, the texts from the layout stay and the button does nothing.
	if (errorListener != null) {
	    _tip.setText(errorListener.getTipTxt());
	    _exit.setText(errorListener.getBtnTxt());
	}

	_exit.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (errorListener != null) {
		    errorListener.onBtnClick();
		}
	    }
	});
	return rootView;
    }

    /**
     * By default the tip is a network-error message and the button carries a close label;
     * onBtnClick does nothing unless a subclass overrides it.
     */
    public static class WMErrorFrgListener {
	private String msg = "抱歉：\n由于网络原因，暂时无法使用，请稍后尝试.";

	public WMErrorFrgListener() {
	}

	public WMErrorFrgListener(final String msg) {
	    this.msg = msg;
	}

	public String getTipTxt() {
	    return msg;
	}

	public String getBtnTxt() {
	    return "关闭";
	}

	public void onBtnClick() {

	}
    }

}
