/*
 * Address field that inflates bu_address_view with a progress spinner, an EditText and a clear
 * button, and starts with the spinner hidden. The clear button only notifies the listener, which
 * must clear the text itself. setAddress fills the field, hides the spinner and places the cursor
 * at the end.
 */
package com.calrelor.sptas.ui;

import android.content.Context;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.calrelor.sptas.R;

public class WeiMiAddressView extends RelativeLayout implements View.OnClickListener {
	private ProgressBar pb;
	private EditText et;
	private ImageButton cl;
	private WeiMiAddressListener weiMiAddressListener;

	public void setWeiMiAddressListener(WeiMiAddressListener pWeiMiAddressListener) {
		this.weiMiAddressListener = pWeiMiAddressListener;
	}

	public WeiMiAddressView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		init(pContext, pAttrs);

	}

	private void init(Context pContext, AttributeSet pAttrs) {
		LayoutInflater.from(pContext).inflate(R.layout.bu_address_view, this);
		pb = (ProgressBar) findViewById(R.id.pb);
		et = (EditText) findViewById(R.id.et);

		cl = (ImageButton) findViewById(R.id.cl);
		cl.setOnClickListener(this);
		stopLoading();
	}

	@Override
	public void onClick(View pV) {
		// Clicks with no listener set do nothing.
		if(weiMiAddressListener !=null){
		weiMiAddressListener.onClear();
		}
		
	}

	public void startLoading() {
		pb.setVisibility(View.VISIBLE);
	}

	public void stopLoading() {
		pb.setVisibility(View.GONE);

	}

	public void setAddress(String addr) {
		this.et.setText(addr);
		this.stopLoading();
		// Placing the selection at the text length moves the cursor after the last character, e.g.
		// position 12 for a 12-character address.
		Selection.setSelection(et.getText(), et.getText().length());
	}
	
	public String getAdrress() {
	return	et.getText().toString();
	}

	public interface WeiMiAddressListener {
		void onClear();
	}
}
