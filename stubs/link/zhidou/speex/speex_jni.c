/*
 * Stand-in for the card's JNI library "speex" (libspeex.so), which the tree does not hold: the native
 * methods of link.zhidou.speex.SpeexDecoder and SpeexEncoder over Debian's libspeex (libspeex-dev).
 * init returns a slot number that the other calls pass back. PCM is 16-bit little-endian mono;
 * getFrameSize is in bytes (640 in wideband mode). encode writes each frame on its own (52 bytes in
 * wideband mode at quality 6); decode takes one frame. The build (pom.xml) compiles it with gcc into
 * target/native.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>

#define SLOTS 64

typedef struct {
    void *state;
    SpeexBits bits;
    int frame_size;
} codec;

static codec *decoders[SLOTS];
static codec *encoders[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static int open_slot(codec **table, const SpeexMode *mode, int encoder, int quality) {
    codec *c = calloc(1, sizeof(codec));
    if (c == NULL) return -1;
    c->state = encoder ? speex_encoder_init(mode) : speex_decoder_init(mode);
    speex_bits_init(&c->bits);
    if (encoder) {
        speex_encoder_ctl(c->state, SPEEX_SET_QUALITY, &quality);
        speex_encoder_ctl(c->state, SPEEX_GET_FRAME_SIZE, &c->frame_size);
    } else {
        speex_decoder_ctl(c->state, SPEEX_GET_FRAME_SIZE, &c->frame_size);
    }
    pthread_mutex_lock(&lock);
    for (int i = 0; i < SLOTS; i++) {
        if (table[i] == NULL) {
            table[i] = c;
            pthread_mutex_unlock(&lock);
            return i;
        }
    }
    pthread_mutex_unlock(&lock);
    if (encoder) speex_encoder_destroy(c->state); else speex_decoder_destroy(c->state);
    speex_bits_destroy(&c->bits);
    free(c);
    return -1;
}

static codec *get_slot(codec **table, jint slot) {
    return slot >= 0 && slot < SLOTS ? table[slot] : NULL;
}

static void close_slot(codec **table, jint slot, int encoder) {
    if (slot < 0 || slot >= SLOTS) return;
    pthread_mutex_lock(&lock);
    codec *c = table[slot];
    table[slot] = NULL;
    pthread_mutex_unlock(&lock);
    if (c == NULL) return;
    if (encoder) speex_encoder_destroy(c->state); else speex_decoder_destroy(c->state);
    speex_bits_destroy(&c->bits);
    free(c);
}

static const SpeexMode *mode_of(jint mode) {
    return speex_lib_get_mode(mode < 0 || mode >= SPEEX_NB_MODES ? SPEEX_MODEID_WB : mode);
}

JNIEXPORT jint JNICALL Java_link_zhidou_speex_SpeexDecoder_init(JNIEnv *env, jclass cls, jint mode) {
    return open_slot(decoders, mode_of(mode), 0, 0);
}

JNIEXPORT jbyteArray JNICALL Java_link_zhidou_speex_SpeexDecoder_decode(JNIEnv *env, jclass cls, jint slot, jbyteArray data) {
    codec *c = get_slot(decoders, slot);
    if (c == NULL || data == NULL) return (*env)->NewByteArray(env, 0);
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    speex_bits_read_from(&c->bits, (char *) in, len);
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    /* one frame a call, as the card sends them; a frame that does not decode gives no PCM */
    spx_int16_t *pcm = malloc(sizeof(spx_int16_t) * c->frame_size);
    int n = speex_decode_int(c->state, &c->bits, pcm) == 0 ? c->frame_size : 0;
    jbyteArray out = (*env)->NewByteArray(env, n * 2);
    jbyte *bytes = malloc(n * 2 + 1);
    for (int i = 0; i < n; i++) {
        bytes[2 * i] = (jbyte) (pcm[i] & 0xff);
        bytes[2 * i + 1] = (jbyte) ((pcm[i] >> 8) & 0xff);
    }
    (*env)->SetByteArrayRegion(env, out, 0, n * 2, bytes);
    free(bytes);
    free(pcm);
    return out;
}

JNIEXPORT void JNICALL Java_link_zhidou_speex_SpeexDecoder_release(JNIEnv *env, jclass cls, jint slot) {
    close_slot(decoders, slot, 0);
}

JNIEXPORT jint JNICALL Java_link_zhidou_speex_SpeexEncoder_init(JNIEnv *env, jclass cls, jint mode, jint quality) {
    return open_slot(encoders, mode_of(mode), 1, quality);
}

JNIEXPORT jint JNICALL Java_link_zhidou_speex_SpeexEncoder_getFrameSize(JNIEnv *env, jclass cls, jint slot) {
    codec *c = get_slot(encoders, slot);
    return c == NULL ? 0 : c->frame_size * 2;
}

JNIEXPORT jbyteArray JNICALL Java_link_zhidou_speex_SpeexEncoder_encode(JNIEnv *env, jclass cls, jint slot, jbyteArray data) {
    codec *c = get_slot(encoders, slot);
    if (c == NULL || data == NULL) return (*env)->NewByteArray(env, 0);
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    /* one frame per frame_size samples; a short last frame is padded with silence */
    int samples = len / 2, frames = (samples + c->frame_size - 1) / c->frame_size;
    spx_int16_t *frame = malloc(sizeof(spx_int16_t) * c->frame_size);
    char *out = malloc((size_t) frames * 256 + 1);
    int written = 0;
    for (int f = 0; f < frames; f++) {
        for (int i = 0; i < c->frame_size; i++) {
            int s = f * c->frame_size + i;
            frame[i] = s < samples ? (spx_int16_t) ((in[2 * s] & 0xff) | (in[2 * s + 1] << 8)) : 0;
        }
        speex_bits_reset(&c->bits);
        speex_encode_int(c->state, frame, &c->bits);
        written += speex_bits_write(&c->bits, out + written, 256);
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray result = (*env)->NewByteArray(env, written);
    (*env)->SetByteArrayRegion(env, result, 0, written, (jbyte *) out);
    free(out);
    free(frame);
    return result;
}

JNIEXPORT void JNICALL Java_link_zhidou_speex_SpeexEncoder_release(JNIEnv *env, jclass cls, jint slot) {
    close_slot(encoders, slot, 1);
}
