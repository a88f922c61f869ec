/*
 * Source of codec input and the stop signal that worker loops poll.
 */
package com.valnotor.codec;

public interface IAudioDataProvider
{
	public int getAudioData(short[] i16buf, int len);
	public int getByteData(byte[] i8buf, int len);
	public boolean isTerminated();
}
