package org.bu.android.acty;

import android.view.WindowManager;

import com.valnotor.codec.AudioActivity;

/**
 * Base activity: the push-to-talk audio of AudioActivity plus the soft-input modes BuFragment has.
 */
public abstract class BuActivity extends AudioActivity {

	protected void softInputAdjustResize() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

}
