/*
 * Stand-in for the native "audiocodec" library behind com.valnotor.codec.AudioCodec:
 * a small JNI wrapper over Debian's libspeex (narrowband, 8 kHz mono 16-bit, 160-sample frames).
 * At quality 10 a narrowband frame is 492 bits, written as 62 bytes (AudioCodec.ENCODED_FRAME_SIZE).
 * One encoder and one decoder are shared by every AudioCodec; open() counts users, close() releases.
 */
#include <jni.h>
#include <string.h>
#include <pthread.h>
#include <speex/speex.h>

static pthread_mutex_t codec_lock = PTHREAD_MUTEX_INITIALIZER;
static int codec_users = 0;
static int frame_size = 160;

static void *enc_state = NULL;
static void *dec_state = NULL;
static SpeexBits ebits;
static SpeexBits dbits;

JNIEXPORT jint JNICALL Java_com_valnotor_codec_AudioCodec_open(JNIEnv *env, jobject obj, jint quality)
{
	int tmp = quality;
	pthread_mutex_lock(&codec_lock);
	if (codec_users++ == 0) {
		speex_bits_init(&ebits);
		speex_bits_init(&dbits);
		enc_state = speex_encoder_init(&speex_nb_mode);
		dec_state = speex_decoder_init(&speex_nb_mode);
		speex_encoder_ctl(enc_state, SPEEX_GET_FRAME_SIZE, &frame_size);
	}
	speex_encoder_ctl(enc_state, SPEEX_SET_QUALITY, &tmp);
	pthread_mutex_unlock(&codec_lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_valnotor_codec_AudioCodec_close(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&codec_lock);
	if (codec_users > 0 && --codec_users == 0) {
		speex_bits_destroy(&ebits);
		speex_bits_destroy(&dbits);
		speex_encoder_destroy(enc_state);
		speex_decoder_destroy(dec_state);
		enc_state = NULL;
		dec_state = NULL;
	}
	pthread_mutex_unlock(&codec_lock);
}

JNIEXPORT jint JNICALL Java_com_valnotor_codec_AudioCodec_getFrameSize(JNIEnv *env, jobject obj)
{
	return frame_size;
}

/* Encodes one frame from i16buf[nOffset..nOffset+nLen) (short input is padded with silence)
 * into i8buf; returns the number of bytes written. */
JNIEXPORT jint JNICALL Java_com_valnotor_codec_AudioCodec_encode(JNIEnv *env, jobject obj,
		jshortArray i16buf, jint nOffset, jint nLen, jbyteArray i8buf)
{
	spx_int16_t in[640];
	char out[256];
	int n = nLen < frame_size ? nLen : frame_size;
	int outLen, bytes;

	if (enc_state == NULL || n <= 0)
		return 0;
	memset(in, 0, sizeof(in));
	(*env)->GetShortArrayRegion(env, i16buf, nOffset, n, in);

	pthread_mutex_lock(&codec_lock);
	speex_bits_reset(&ebits);
	speex_encode_int(enc_state, in, &ebits);
	outLen = (*env)->GetArrayLength(env, i8buf);
	bytes = speex_bits_write(&ebits, out, outLen < (int) sizeof(out) ? outLen : (int) sizeof(out));
	pthread_mutex_unlock(&codec_lock);

	(*env)->SetByteArrayRegion(env, i8buf, 0, bytes, (jbyte *) out);
	return bytes;
}

/* Decodes nLen bytes of one frame from i8buf into i16buf; returns the number of samples. */
JNIEXPORT jint JNICALL Java_com_valnotor_codec_AudioCodec_decode(JNIEnv *env, jobject obj,
		jbyteArray i8buf, jint nLen, jshortArray i16buf)
{
	char in[256];
	spx_int16_t out[640];
	int n = nLen < (int) sizeof(in) ? nLen : (int) sizeof(in);
	int outLen;

	if (dec_state == NULL || n <= 0)
		return 0;
	(*env)->GetByteArrayRegion(env, i8buf, 0, n, (jbyte *) in);

	pthread_mutex_lock(&codec_lock);
	speex_bits_read_from(&dbits, in, n);
	speex_decode_int(dec_state, &dbits, out);
	pthread_mutex_unlock(&codec_lock);

	outLen = (*env)->GetArrayLength(env, i16buf);
	if (outLen > frame_size)
		outLen = frame_size;
	(*env)->SetShortArrayRegion(env, i16buf, 0, outLen, out);
	return outLen;
}
