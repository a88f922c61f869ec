/*
 * Sink for codec output: decoded PCM samples and encoded bytes.
 */
package com.valnotor.codec;

public interface IAudioDataProcessor
{
	public void processAudioData(short[] i16buf, int len);
	public void processByteData(byte[] i8buf, int len);
}
