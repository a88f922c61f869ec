/*
 * Declares the resume, pause, destroy and state-saving callbacks an implementer must accept.
 */
package com.drarazo.weimi.location;

import android.os.Bundle;

public interface IUIMyLocation {
	
	public void onResume();
	

	public void onPause();
	

	public void onDestroy();
	

	public void onSaveInstanceState(Bundle outState);
	
}
