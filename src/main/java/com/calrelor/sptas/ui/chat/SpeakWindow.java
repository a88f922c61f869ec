/*
 * Shows a title-less dialog hosting a SpeackImage, whose animation runs from show to dismiss and
 * which receives text through setText.
 */
package com.calrelor.sptas.ui.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import com.calrelor.sptas.R;
import com.calrelor.sptas.ui.SpeackImage;

import org.bu.android.widget.BuDialog;

public class SpeakWindow extends BuDialog {
	
	private SpeackImage speackImage;
	
	public SpeakWindow(Context context) {
			super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			// The feature request must come before setContentView, because Android rejects it once
			// content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.onCreate(savedInstanceState);
			setContentView(R.layout.chating_speak_window);
			speackImage = (SpeackImage) findViewById(R.id.voice_speack_image);
	}
	
	@Override
	public void show() {
			super.show();
			// On first display super.show() runs onCreate, so speackImage has been found before it
			// is used here.
			speackImage.setConfig(true);
			speackImage.start();
	}
	
	@Override
	public void dismiss() {
			super.dismiss();
			// dismiss may run before onCreate has set speackImage, hence the null check; setText
			// has no such check and needs a show first.
			if (speackImage != null) {
				speackImage.stop();
			}
	}
	
	public void setText(CharSequence text) {
			speackImage.setText(text);
	}

	/**
	 * Called whenever the window is dismissed, by the user or by the code.
	 */
	public interface OnDismissLintener {
			void onDismiss();
	}

	public void setOnDismissListener(final OnDismissLintener dismissLintener) {
			// Each call replaces the dialog's single dismiss listener with one that forwards to
			// dismissLintener.
			setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dismissLintener.onDismiss();
				}
			});
	}

}
