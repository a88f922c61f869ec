/*
 * Callbacks for the recording lifecycle, per-second ticks, storage failure and file locations.
 */
package com.valnotor.codec;

public interface AudioListener {


	public void startRecorderError();

	public void onStartRecorder();

	public void onStopRecorder(int audioLength);

	public void onTick(int audioLength, Object limitedTime);

	public void notExistedSdCard();
	
	public String generatePttDir();

	public String generatePttName();

}
