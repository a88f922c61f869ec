/*
 * Exercises voice notes end to end under Robolectric, with ShadowAudioRecord standing in for the
 * microphone. The first test holds the talk view for 600 ms while the source feeds a sine tone. It
 * then checks that the window closes and that the saved file is a whole number of encoded frames.
 * Finally it plays the file back and compares the samples that reach processAudioData with 160 per
 * frame. The second test destroys the activity mid-recording and checks that the captured
 * AudioRecord has stopped.
 */
package com.valnotor.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioRecord;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calrelor.sptas.ui.chat.SpeakWindow;
import com.drarazo.weimi.StartTest;
import com.drarazo.weimi.contact.v2.ContactsTest;
import com.drarazo.weimi.db.UserInfo;
import com.drarazo.weimi.db.UserInfoHolder;
import com.drarazo.weimi.graffiti.FingerPaint;

import org.bu.android.misc.FileHolder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

/** A voice note recorded through the codec stand-in from the microphone, then played back. */
@RunWith(RobolectricTestRunner.class)
public class VoiceNoteTest {

	/** The note's screen, with the speaker's input counted. */
	public static class Screen extends FingerPaint {
		/**
		 * Running total of the len values passed to every processAudioData call, read by the test
		 * after playback ends.
		 */
		final AtomicInteger samples = new AtomicInteger();

		@Override
		public void processAudioData(short[] i16buf, int len) {
			samples.addAndGet(len);
			super.processAudioData(i16buf, len);
		}
	}

	@After
	public void quiet() {
		// The source set through ShadowAudioRecord is static, so it is cleared after each test to
		// keep one test's microphone out of the next.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void holdToTalkRecordsSpeexFramesAndPlaybackDecodesThem() {
		UserInfo user = new UserInfo();
		// A nanoTime suffix gives each run a user id that no earlier run saved.
		user.setId("v" + System.nanoTime());
		UserInfoHolder.save(user);
		FileHolder.createDir();
		// the microphone: a 440 Hz tone
		final AtomicInteger t = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buf, int offset, int len, boolean blocking) {
				for (int i = 0; i < len; i++) {
					// A 440 Hz sine sampled at 8000 Hz with amplitude 8000; t keeps counting
					// across reads, so the wave continues unbroken from one buffer to the next.
					buf[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t.getAndIncrement() / 8000.0));
				}
				// Paces reads at real time: len samples at 8000 per second last len/8 ms, so 160
				// samples take 20 ms.
				SystemClock.sleep(len / 8);
				return len;
			}
		});
		Screen screen = Robolectric.buildActivity(Screen.class, new Intent()).setup().get();
		View talk = new View(screen);
		final SpeakWindow window = new SpeakWindow(screen);
		final File[] note = new File[1];
		screen.initToggerView(talk, window, new AudioMaster.AudioToggerListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onStop(File audioFile, int audioLength) {
				note[0] = audioFile;
			}
		});
		long now = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(window.isShowing());
		StartTest.run(600);
		// The release comes 600 ms after the press, which is about 4800 samples, or 30 frames of
		// 160; the test asks only for more than 5.
		talk.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 1, 1, 0));
		StartTest.run(200);
		assertFalse(window.isShowing());
		assertTrue(note[0].getPath().startsWith(FileHolder.DIR_PTT));
		long frames = note[0].length() / AudioCodec.ENCODED_FRAME_SIZE;
		assertTrue(frames > 5);
		// A partly written frame at the end would leave a remainder here.
		assertEquals(0, note[0].length() % AudioCodec.ENCODED_FRAME_SIZE);

		screen.startPlay(note[0]);
		assertTrue(ContactsTest.until(screen::isTerminated));
		// 160 decoded samples a frame go to the speaker
		assertEquals(frames * 160, screen.samples.get());
	}

	@Test
	public void closingTheScreenWhileTalkingStopsTheMicrophone() {
		FileHolder.createDir();
		final AudioRecord[] mic = new AudioRecord[1];
		// The provider also records which AudioRecord the app created, so its state can be read
		// after the activity is gone.
		ShadowAudioRecord.setSourceProvider(record -> {
			mic[0] = record;
			return new ShadowAudioRecord.AudioRecordSource() {
				@Override
				public int readInShortArray(short[] buf, int offset, int len, boolean blocking) {
					// Leaves the buffer untouched and only paces the reads, as the recording's
					// content does not matter here.
					SystemClock.sleep(len / 8);
					return len;
				}
			};
		});
		ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class, new Intent()).setup();
		controller.get().startRecorder();
		StartTest.run(200);
		controller.destroy();
		// Destroying the activity while recording must leave the microphone stopped, not merely
		// abandoned.
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, mic[0].getRecordingState());
	}
}
