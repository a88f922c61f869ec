/*
 * Base activity that records 8 kHz mono 16-bit microphone audio and plays it back, compressing
 * through AudioCodec to a file and decompressing from one. It serves as both data provider and
 * processor for the codec: recording pairs getAudioData with processByteData, and playback pairs
 * getByteData with processAudioData. isAudioDoing is the stop flag shared with the codec worker
 * thread through isTerminated, and isRecording chooses which resources the stop methods close.
 * onCreate builds the codec, recorder and track before AudioLogic, which drives start and stop
 * from the UI.
 */
package com.valnotor.codec;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.calrelor.sptas.ui.chat.SpeakWindow;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AudioActivity extends FragmentActivity implements AudioMaster, AudioListener, IAudioDataProvider, IAudioDataProcessor {
	private static final String TAG = AudioActivity.class.getName();
	private Context context;
	
	private AudioCodec audioCodec = null;
	private File audioFile = null;
	
	private AudioRecord audioRecorder = null;
	private DataOutputStream recordDoStream = null;
	
	private DataInputStream  trackDiStream = null;
	private AudioTrack audioTracker = null;
	
	/**
	 * Volatile because the codec worker thread reads it through isTerminated while the UI thread
	 * clears it; clearing it ends the worker loop at its next check.
	 */
	private volatile boolean isAudioDoing = false;
	/**
	 * Chooses the recording or playback branch in stopRecorder, stopTracker and onDestroy.
	 */
	private boolean isRecording = false;
	
	protected void onCreate(Bundle savedInstanceState) {
		// Subclass hook that runs before super.onCreate.
		inOnCreate();
		super.onCreate(savedInstanceState);
		initAudioCodec();
		
		// Built only after initAudioCodec, so UI callbacks can start the recorder at once.
		audioLogic = new AudioLogic(this, this, getMaxAudioLength());
	}
	
	protected void inOnCreate() {
		
	}
	
	protected void inOnDestroy() {
		
	}
	
	
	public void initToggerView(View toggerView, SpeakWindow speakWindow, AudioToggerListener onStopListener) {
		audioLogic.recorderToggerCallback(toggerView, speakWindow, onStopListener);
	}
	
	public void initRecorderWindow(View startView, SpeakWindow speakWindow, AudioToggerListener onStopListener) {
		audioLogic.recorderCallback(startView, speakWindow, onStopListener);
	}
	private AudioLogic audioLogic;
	
	/**
	 * Milliseconds with one extra second: the default 60 gives 60 * 1000 + 1000 = 61000.
	 */
	private long getMaxAudioLength() {
		return getAudioMaxLength() * 1000 + 1000;
	}
	
	public int getAudioMaxLength() {
		return 60;
	}
	
	public void notExistedSdCard() {
		
	}
	
	public void startRecorderError() {
		
	}
	
	public void onStartRecorder() {
		
	}
	
	public void onStopRecorder(int audioLength) {
		
	}
	
	public void onTick(int audioLength, Object limitedTime) {
		
	}
	
	private void initAudioCodec() {
		audioCodec = new AudioCodec(this, this);
		audioCodec.initialize();
		
		if(SdcardHelper.isHasSdcard()) {
			File filePath = new File(generatePttDir());
			if(!filePath.exists()) {
				if(!filePath.mkdirs()) {
					Log.e(TAG,"未能创建数据文件夹，语音数据将不能被保存！");
					notExistedSdCard();
				}
			}
		} else {
			getCacheDir();
		}
		
		// Recorder and track share 8000 Hz, mono and 16-bit PCM, so recorded samples play back at
		// the same rate.
		int minBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize);
		
		createAudioTracker();
	}
	
	public void createAudioTracker() {
		if(audioTracker != null) {
			audioTracker.stop();
		}
		int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTracker = new AudioTrack(getStreamType(), 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
	}
	
	/**
	 * Defaults to the music stream; a subclass can override this to return getVoiceCallType.
	 */
	public int getStreamType() {
		return getMuiscType();
	}
	public int getVoiceCallType() {
		return AudioManager.STREAM_VOICE_CALL;
	}
	public int getMuiscType() {
		return AudioManager.STREAM_MUSIC;
	}
	
	public void startRecorder() {
		// Both flags are set before the encode thread starts, so its first isTerminated check
		// returns false.
		isRecording = true;
		isAudioDoing = true;
		try {
			File pttFile = new File(generatePttName());
			audioFile = pttFile;
			recordDoStream = new DataOutputStream(new FileOutputStream(pttFile));
		} catch (IOException e) {
			startRecorderError();
			Log.e(TAG, "创建文件失败,不能保存语音!");
		}
		// While recordDoStream is null, processByteData drops the encoded frames.
		audioRecorder.startRecording();
		audioCodec.beginEncode();
	}
	
	public File getAudioFile() {
		return audioFile;
	}
	
	/**
	 * Requires a prior startRecorder, since audioFile is null until then.
	 */
	public String getFilePath() {
		return audioFile.getPath().toString();
	}
	
	public void startPlay(File audioFile) {
		// Ends any playback already in progress before the new stream opens.
		stopTracker();
		
		isRecording = false;
		isAudioDoing = true;

		if (audioFile != null) {
			try {
				trackDiStream = new DataInputStream(new FileInputStream(audioFile));
				isAudioDoing = true;
			} catch (Throwable e) {
				e.printStackTrace();
				// If the file cannot be opened, returns before the track plays or decoding starts.
				return;
			}
			
			audioTracker.play();
			audioCodec.beginDecode();
		}
	}
	
	
	public void stopRecorder() {
		// Acts only while audio is active; clearing the flag first lets the encode loop exit.
		if (isAudioDoing) {
			isAudioDoing = false;
			if(isRecording && recordDoStream != null) {
				try {
					recordDoStream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				recordDoStream = null;
			}
			if(isRecording) {
				audioRecorder.stop();
			}
		}
	}
	
	public void stopTracker() {
		if (isAudioDoing) {
			isAudioDoing = false;
			// Closes the input and stops the track only in playback mode.
			if(!isRecording && trackDiStream != null) {
				try {
					trackDiStream.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				trackDiStream = null;
				audioTracker.stop();
			}
		}
	}
	
	@Override
	public void processAudioData(short[] i16buf, int len) {
		// Called on the decode thread; in stream mode this write can block until the track has
		// room.
		audioTracker.write(i16buf, 0, len);
	}
	@Override
	public void processByteData(byte[] i8buf, int len) {
		if(recordDoStream != null) {
			try {
				recordDoStream.write(i8buf, 0, len);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isTerminated() {
		return !isAudioDoing;
	}
	
	
	@Override
	public int getAudioData(short[] i16buf, int len) {
		// May return a negative error code; the codec encodes only positive counts.
		return audioRecorder.read(i16buf, 0, len);
	}
	
	
	@Override
	public int getByteData(byte[] i8buf, int len) {
		int nRead = 0;
		try {
			nRead = trackDiStream.read(i8buf, 0, len);
			// A short read marks end of file: with len 62 and 40 bytes left, 40 is returned, the
			// stream closes and the decode loop stops; a -1 at end also takes this branch.
			if (nRead < len) {
				trackDiStream.close();
				trackDiStream = null;
				
				isAudioDoing = false;
			}
		} catch (Throwable e) {
			e.printStackTrace();
			
			// Any read failure stops the decode loop and reports zero bytes.
			isAudioDoing = false;
			nRead = 0;
		}
		
		return nRead;
	}
	
	
	@Override
	protected void onDestroy() {
		inOnDestroy();
		// Stops only the mode in use before both players are released.
		if (isRecording) {
			stopRecorder();
		} else {
			stopTracker();
		}
		audioRecorder.release();
		audioTracker.release();
		super.onDestroy();
	}

}
