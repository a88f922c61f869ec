/*
 * JNI wrapper around the native "audiocodec" library that encodes PCM frames to bytes and decodes
 * them back, each direction on its own worker thread. initialize must come first: it loads the
 * library, opens the codec at DEFAULT_COMPRESSION and caches the frame size. Each worker loops
 * until the provider's isTerminated returns true, pulling input from the provider and handing
 * results to the processor.
 */
package com.valnotor.codec;

import android.util.Log;

public class AudioCodec {
	final String TAG = AudioCodec.class.getName();
	

	public AudioCodec() {
	}
	
	public AudioCodec(IAudioDataProvider dataProvider, IAudioDataProcessor dataProcessor) {
		_dataProvider = dataProvider;
		_dataProcessor = dataProcessor;
	}
	
	
	public void initialize() {
		// Order matters: no native method works until the library is loaded, and the frame size is
		// read only after open.
		load();
		open(DEFAULT_COMPRESSION);
		_frameSize = getFrameSize();
	}
	
	
	public void setAudioDataProvider(IAudioDataProvider dataProvider) {
		_dataProvider = dataProvider;
	}
	
	public void setAudioDataProcessor(IAudioDataProcessor dataProcessor) {
		_dataProcessor = dataProcessor;
	}
	
	
	public void beginEncode() {
		// Each call starts a new unjoined thread that stops only through isTerminated.
		Thread workThread = new Thread() {
			@Override
			public void run() {  
				// Without a provider or processor the thread ends at once.
				if(_dataProvider == null || _dataProcessor == null) {
					return;
				}
				
				short []i16buf = new short[_frameSize];
				byte []i8buf = new byte[_frameSize];
				
				while(!_dataProvider.isTerminated()) {
					int nAudioDataLen = _dataProvider.getAudioData(i16buf, _frameSize);
					// Zero or negative reads are skipped and the loop polls again.
					if(nAudioDataLen > 0) {
						int nEncodedLen = encode(i16buf, 0, nAudioDataLen, i8buf);
						_dataProcessor.processByteData(i8buf, nEncodedLen);
					}
				}
			} 
		};
		
		workThread.start();
	}	
	public void beginDecode() {
		try {
			Thread workThread = new Thread() {
				@Override
				public void run() {  
					if(_dataProvider == null || _dataProcessor == null) {
						return;
					}
					
					short []i16buf = new short[_frameSize];
					byte []i8buf = new byte[_frameSize];
		
					while (!_dataProvider.isTerminated()) {
						// Reads fixed 62-byte frames, so _frameSize must be at least
						// ENCODED_FRAME_SIZE.
						int nAudioDataLen = _dataProvider.getByteData(i8buf, ENCODED_FRAME_SIZE);
		
						// Shorter reads, as at end of file, are dropped.
						if (nAudioDataLen == ENCODED_FRAME_SIZE) {
							// skip frames whose bytes are all zero
							int jj = 0;
							for (int ii = 0; ii < nAudioDataLen; ++ii) {
								// The sum of squares is positive only if some byte is nonzero; at
								// most 62 * 128 * 128 = 1015808, which fits in an int.
								jj += i8buf[ii] * i8buf[ii];
							}
		
							if (jj > 0) {
								int i16Len = decode(i8buf, nAudioDataLen, i16buf);
								_dataProcessor.processAudioData(i16buf, i16Len);
							}
						}
					}
				} 
			};
			
			workThread.start();
		} catch(Exception ex) {
			Log.e(TAG, "Exception:" + ex.getMessage(), ex);
		}
	}
	
	
	private void load() {
		try {
			System.loadLibrary("audiocodec");
		} catch (Throwable e) {  
			e.printStackTrace();
			// Rethrown so initialize fails and no native method is called unloaded.
			throw e;
		}
	}
	
    protected native int open(int quality);  
    public native void close();  
    protected native int getFrameSize();  
    protected native int encode(short[] i16buf, int nOffset, int nLen, byte[] i8buf);
    protected native int decode(byte[] i8buf, int nLen, short[] i16buf);
    
	protected int _frameSize;
	protected IAudioDataProvider _dataProvider = null;
	protected IAudioDataProcessor _dataProcessor = null;

    protected static final int DEFAULT_COMPRESSION = 10;
    /**
     * Bytes per encoded frame, the unit the decode loop reads.
     */
    protected static final int ENCODED_FRAME_SIZE = 62;
}
