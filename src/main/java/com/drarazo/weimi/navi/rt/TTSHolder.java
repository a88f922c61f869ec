package com.drarazo.weimi.navi.rt;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks the navigation texts: attached to AMapNavi as a listener, it reads each
 * onGetNavigationText aloud with the system text-to-speech engine.
 */
public class TTSHolder extends WeiMiAMapNaviListener implements TextToSpeech.OnInitListener {

	private static TTSHolder instance = null;

	private final Context mContext;
	private TextToSpeech textToSpeech;
	private boolean ready = false;

	public static TTSHolder getInstance(Context context) {
		if (instance == null)
			instance = new TTSHolder(context.getApplicationContext());
		return instance;
	}

	private TTSHolder(Context context) {
		mContext = context;
	}

	/**
	 * Starts the engine once; texts that arrive before it is ready are not spoken.
	 */
	public void init() {
		if (textToSpeech == null)
			textToSpeech = new TextToSpeech(mContext, this);
	}

	@Override
	public void onInit(int status) {
		ready = status == TextToSpeech.SUCCESS;
		if (ready)
			textToSpeech.setLanguage(Locale.CHINA);
	}

	public void stopSpeaking() {
		if (textToSpeech != null)
			textToSpeech.stop();
	}

	@Override
	public void onGetNavigationText(int type, String text) {
		if (textToSpeech != null && ready)
			textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(type));
	}

}
