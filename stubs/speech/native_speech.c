/*
 * Stand-in for the native speech engine (libNativeSpeech.so) that
 * com.norvovio.libspeechane.Recorder loads by JNI. It is not the real engine: it
 * collects the 16 kHz mono PCM16 audio that Recording copies in, ends the take on
 * trailing silence (or a length limit) and stops the recording through
 * Recorder.internalStopRecording(). A take ends there or on recorderStopProcess; either
 * way it writes the take to FILE_HOME + "temp/__tmp.wav" and scores each word of the
 * grammar from the energy of its share of the voiced part of the take (0..10 per word),
 * answering in the format util.ScoreUtil.Score / model.XML.SentenceScoreXML parse. A take
 * that ends by itself answers "AudioRecordEnd" first and the score on the next
 * recorderGetResult, as the app's screens poll for them (some never call stop).
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define RATE 16000
#define FRAME 320                 /* 20 ms */
#define VOICED_RMS 300.0          /* about -41 dBFS */
#define END_SILENCE (RATE)        /* 1 s of silence after speech ends the take */
#define NO_SPEECH (6 * RATE)      /* no speech within 6 s ends the take */
#define MAX_TAKE (30 * RATE)

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static char home[1024], models[1024];
static char *grammar, *result, *pending, *hyp;
static short *pcm;
static long n, cap, scanned, last_voiced = -1;
static int active, ended, nwords;
static float gain = 1.0f;

static void set_str(char **dst, const char *s) { free(*dst); *dst = s ? strdup(s) : NULL; }

static double rms(long from, long to)
{
    double e = 0;
    for (long i = from; i < to; i++) e += (double)pcm[i] * pcm[i];
    return to > from ? sqrt(e / (to - from)) : 0;
}

/* Endpointing over the frames not yet looked at; caller holds mu. */
static void scan(void)
{
    for (; scanned + FRAME <= n; scanned += FRAME)
        if (rms(scanned, scanned + FRAME) >= VOICED_RMS) last_voiced = scanned + FRAME;
    long limit = 3 * RATE + (long)nwords * RATE;
    if ((last_voiced >= 0 && n - last_voiced >= END_SILENCE) || (last_voiced < 0 && n >= NO_SPEECH)
        || n >= (limit < MAX_TAKE ? limit : MAX_TAKE)) {
        ended = 1;
    }
}

static void put16(unsigned char *p, int v) { p[0] = v & 255; p[1] = (v >> 8) & 255; }
static void put32(unsigned char *p, long v) { put16(p, v & 0xFFFF); put16(p + 2, (v >> 16) & 0xFFFF); }

static void write_wav(void)
{
    char path[1100];
    size_t l = strlen(home);
    snprintf(path, sizeof path, "%s%stemp", home, l && home[l - 1] == '/' ? "" : "/");
    mkdir(path, 0755);
    strcat(path, "/__tmp.wav");
    FILE *f = fopen(path, "wb");
    if (!f) return;
    unsigned char h[44];
    memcpy(h, "RIFF", 4); put32(h + 4, 36 + n * 2); memcpy(h + 8, "WAVEfmt ", 8);
    put32(h + 16, 16); put16(h + 20, 1); put16(h + 22, 1); put32(h + 24, RATE);
    put32(h + 28, RATE * 2); put16(h + 32, 2); put16(h + 34, 16);
    memcpy(h + 36, "data", 4); put32(h + 40, n * 2);
    fwrite(h, 1, 44, f);
    for (long i = 0; i < n; i++) { unsigned char b[2]; put16(b, pcm[i]); fwrite(b, 1, 2, f); }
    fclose(f);
}

/* Splits the voiced part of the take into one share per word and scores each share. */
static void analyse(void)
{
    if (n == 0) { set_str(&result, "AudioFailure"); return; }
    long first = -1, last = -1;
    for (long i = 0; i + FRAME <= n; i += FRAME)
        if (rms(i, i + FRAME) >= VOICED_RMS) { if (first < 0) first = i; last = i + FRAME; }
    if (first < 0) { first = 0; last = n; }
    int words = nwords > 0 ? nwords : 1, sum = 0;
    size_t sz = 160 + (size_t)words * 48;
    char *out = malloc(sz), *h = calloc(1, (grammar ? strlen(grammar) : 0) + 2), *gcopy = strdup(grammar ? grammar : "");
    char *save = NULL, *w = strtok_r(gcopy, " \t\r\n", &save);
    int *score = calloc(words, sizeof(int));
    for (int k = 0; k < words; k++, w = w ? strtok_r(NULL, " \t\r\n", &save) : NULL) {
        long a = first + (last - first) * k / words, b = first + (last - first) * (k + 1) / words;
        int frames = 0, voiced = 0;
        for (long i = a; i < b; i += FRAME, frames++)
            if (rms(i, i + FRAME < b ? i + FRAME : b) >= VOICED_RMS) voiced++;
        double db = 20 * log10(rms(a, b) / 32768.0 + 1e-9);
        double level = (db + 45) / 2.5;                 /* -45 dBFS -> 0, -20 dBFS -> 10 */
        level = level < 0 ? 0 : level > 10 ? 10 : level;
        score[k] = (int)lround(level * (frames ? (double)voiced / frames : 0));
        sum += score[k];
        if (w && score[k] >= 6) { strcat(h, w); strcat(h, " "); }
    }
    int len = snprintf(out, sz, "<invoke name=\"SpAnalyzeOneSentenceDone\" returntype=\"xml\">"
                       "<number>%d</number><array>", sum * 10 / words);
    for (int k = 0; k < words; k++)
        len += snprintf(out + len, sz - len, "<property><score>%d</score></property>", score[k]);
    snprintf(out + len, sz - len, "</array></invoke>");
    set_str(&result, out);
    set_str(&hyp, h);
    free(out); free(h); free(gcopy); free(score);
}

static void upcall(JNIEnv *env, jclass cls, const char *name)
{
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, "()V");
    if (m) (*env)->CallStaticVoidMethod(env, cls, m);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
}

static jstring take(JNIEnv *env, char **s)
{
    pthread_mutex_lock(&mu);
    jstring r = (*env)->NewStringUTF(env, *s ? *s : "");
    set_str(s, NULL);
    pthread_mutex_unlock(&mu);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderInit(JNIEnv *env, jclass cls, jstring ctx, jstring sock)
{
    const char *a = ctx ? (*env)->GetStringUTFChars(env, ctx, NULL) : NULL;
    const char *b = sock ? (*env)->GetStringUTFChars(env, sock, NULL) : NULL;
    pthread_mutex_lock(&mu);
    snprintf(home, sizeof home, "%s", a ? a : "");
    snprintf(models, sizeof models, "%s", b ? b : "");
    pthread_mutex_unlock(&mu);
    if (a) (*env)->ReleaseStringUTFChars(env, ctx, a);
    if (b) (*env)->ReleaseStringUTFChars(env, sock, b);
    return (*env)->NewStringUTF(env, home[0] ? "OK" : "");
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderProcess(JNIEnv *env, jclass cls, jstring g)
{
    const char *s = g ? (*env)->GetStringUTFChars(env, g, NULL) : NULL;
    char *text = NULL;
    struct stat st;                                /* the grammar may also name a text file */
    FILE *f = s && stat(s, &st) == 0 && S_ISREG(st.st_mode) ? fopen(s, "rb") : NULL;
    if (f) {
        text = calloc(1, 4097);
        if (fread(text, 1, 4096, f) == 0) text[0] = 0;
        fclose(f);
    }
    jfloat gn = 1.0f;
    jclass rec = (*env)->FindClass(env, "com/norvovio/libspeechane/Recording");
    jmethodID gm = rec ? (*env)->GetStaticMethodID(env, rec, "getGain", "()F") : NULL;
    if (gm) gn = (*env)->CallStaticFloatMethod(env, rec, gm);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    pthread_mutex_lock(&mu);
    set_str(&grammar, text ? text : s);
    nwords = 0;
    for (const char *p = grammar ? grammar : ""; *p; p++)
        if (!strchr(" \t\r\n", *p) && (p == grammar || strchr(" \t\r\n", p[-1]))) nwords++;
    n = scanned = 0; last_voiced = -1;
    active = 1; ended = 0; gain = gn > 0 ? gn : 1.0f;
    set_str(&result, NULL); set_str(&pending, NULL); set_str(&hyp, NULL);
    pthread_mutex_unlock(&mu);
    free(text);
    if (s) (*env)->ReleaseStringUTFChars(env, g, s);
    upcall(env, cls, "internalStartRecording");
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderStopProcess(JNIEnv *env, jobject self)
{
    pthread_mutex_lock(&mu);
    int was = active;
    active = 0;                                    /* audio arriving from now on is dropped */
    pthread_mutex_unlock(&mu);
    jclass cls = (*env)->GetObjectClass(env, self);
    upcall(env, cls, "internalStopRecording");
    if (!was) return;                              /* no take running: nothing new to report */
    pthread_mutex_lock(&mu);
    write_wav();
    analyse();
    pthread_mutex_unlock(&mu);
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderGetHypothesis(JNIEnv *env, jclass cls)
{
    return take(env, &hyp);
}

JNIEXPORT jstring JNICALL Java_com_norvovio_libspeechane_Recorder_recorderGetResult(JNIEnv *env, jclass cls)
{
    jstring r = take(env, &result);
    pthread_mutex_lock(&mu);
    if (!result) { result = pending; pending = NULL; }   /* the score follows "AudioRecordEnd" */
    pthread_mutex_unlock(&mu);
    return r;
}

JNIEXPORT void JNICALL Java_com_norvovio_libspeechane_Recorder_recorderCopy(JNIEnv *env, jclass cls, jbyteArray audio, jint len)
{
    if (!audio) return;
    jsize al = (*env)->GetArrayLength(env, audio);
    if (len > al) len = al;
    if (len < 2) return;
    jbyte *b = (*env)->GetByteArrayElements(env, audio, NULL);
    if (!b) return;
    int stop = 0;
    pthread_mutex_lock(&mu);
    if (active && !ended) {
        long m = len / 2;
        if (n + m > cap) {
            long nc = (n + m) * 2;
            short *p = realloc(pcm, nc * sizeof(short));
            if (p) { pcm = p; cap = nc; } else m = 0;
        }
        for (long i = 0; i < m; i++) {
            float v = (short)((b[2 * i] & 255) | ((b[2 * i + 1] & 255) << 8)) * gain;
            pcm[n++] = (short)(v > 32767 ? 32767 : v < -32768 ? -32768 : v);
        }
        scan();
        stop = ended;
        if (ended) {                               /* the take is over: keep it and score it */
            active = 0;
            write_wav();
            analyse();
            pending = result;
            result = NULL;
            set_str(&result, "AudioRecordEnd");
        }
    }
    pthread_mutex_unlock(&mu);
    (*env)->ReleaseByteArrayElements(env, audio, b, JNI_ABORT);
    if (stop) upcall(env, cls, "internalStopRecording");   /* end of take: release the microphone */
}
