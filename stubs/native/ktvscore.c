/*
 * Stand-in for the native scorer libktvscore, which no registry serves. Built from this source at
 * build time with the machine's gcc (pom.xml, into target/native), so it loads on whatever the
 * build runs on, Arm or x86. It implements the native methods of com.yy.ktvscore.KTVScore:
 *
 * - nativeInitScore reads the song's tones from the pitch file, grouped by lyric line:
 *   type 0 (.prc)   "[lineStart,lineDuration]<offset,duration,pitch><offset,duration,pitch>..."
 *   type 1 (.pitch) "begin duration pitch" per tone, a blank line between lyric lines
 *   type 2 (.xml)   <line start end><tone start end pitch>word</tone>...</line>
 *   (times in ms, pitch as a MIDI note, 0 for none; the same formats the pitchparser classes read).
 * - nativePullAudioData takes recorded 16-bit PCM with the song position in ms (synchroniz),
 *   finds the sung note by autocorrelation, and counts a hit when it is within the score level's
 *   tolerance (semitones, octave folded) of the tone sung at that moment, shifted by the pitch
 *   offset. When the position passes the end of a lyric line, the line's score is the share of
 *   its toned frames that hit, 0..100, reported as ScoreInfo(lineNumber from 1, score, pitch);
 *   between line ends each pull reports the last line again with the current pitch.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define RING 2048

typedef struct { long begin, end; int pitch, line; } Tone;
typedef struct { long start, end; int frames, hits; } Line;

typedef struct {
    Tone *tones; int ntones, captones;
    Line *lines; int nlines, caplines;
    int sampleRate, channels;
    int running, level, pitchOffset, aiDenoise;
    jobject listener, logCallback;
    jclass scoreInfoClass; jmethodID scoreInfoCtor;
    short ring[RING]; int ringFill;
    int nextLineToReport, lastLineNum, lastLineScore, lastPitch;
} Scorer;

static void add_line(Scorer *s, long start, long end) {
    if (s->nlines == s->caplines) {
        s->caplines = s->caplines ? s->caplines * 2 : 16;
        s->lines = realloc(s->lines, sizeof(Line) * s->caplines);
    }
    Line l = {start, end, 0, 0};
    s->lines[s->nlines++] = l;
}

static void add_tone(Scorer *s, long begin, long end, int pitch) {
    if (s->ntones == s->captones) {
        s->captones = s->captones ? s->captones * 2 : 64;
        s->tones = realloc(s->tones, sizeof(Tone) * s->captones);
    }
    Tone t = {begin, end, pitch, s->nlines - 1};
    s->tones[s->ntones++] = t;
}

static char *read_file(const char *path) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    long n = ftell(f);
    fseek(f, 0, SEEK_SET);
    char *buf = malloc(n + 1);
    size_t got = fread(buf, 1, n, f);
    buf[got] = 0;
    fclose(f);
    return buf;
}

static void parse_prc(Scorer *s, char *text) {
    for (char *line = strtok(text, "\r\n"); line; line = strtok(NULL, "\r\n")) {
        long start, dur;
        if (sscanf(line, " [%ld,%ld]", &start, &dur) != 2) continue;
        add_line(s, start, start + dur);
        for (char *p = strchr(line, '<'); p; p = strchr(p + 1, '<')) {
            long ofs, tdur; int pitch;
            if (sscanf(p, "<%ld,%ld,%d>", &ofs, &tdur, &pitch) == 3) add_tone(s, start + ofs, start + ofs + tdur, pitch);
        }
    }
}

static void parse_txt(Scorer *s, char *text) {
    int open = 0;
    char *p = text;
    while (*p) {
        char *eol = strchr(p, '\n');
        if (eol) *eol = 0;
        long begin, dur; int pitch;
        if (sscanf(p, "%ld %ld %d", &begin, &dur, &pitch) == 3) {
            if (!open) { add_line(s, begin, begin + dur); open = 1; }
            add_tone(s, begin, begin + dur, pitch);
            s->lines[s->nlines - 1].end = begin + dur;
        } else {
            open = 0;
        }
        if (!eol) break;
        p = eol + 1;
    }
}

static long attr(const char *tag, const char *tagEnd, const char *name, long def) {
    char key[32];
    snprintf(key, sizeof key, " %s=\"", name);
    const char *p = strstr(tag, key);
    return (p && p < tagEnd) ? atol(p + strlen(key)) : def;
}

static void parse_xml(Scorer *s, char *text) {
    for (char *line = strstr(text, "<line"); line; line = strstr(line + 1, "<line")) {
        char *lineTagEnd = strchr(line, '>');
        char *lineEnd = strstr(line, "</line>");
        if (!lineTagEnd || !lineEnd) break;
        add_line(s, attr(line, lineTagEnd, "start", -1), attr(line, lineTagEnd, "end", -1));
        Line *l = &s->lines[s->nlines - 1];
        for (char *t = strstr(lineTagEnd, "<tone"); t && t < lineEnd; t = strstr(t + 1, "<tone")) {
            char *tEnd = strchr(t, '>');
            if (!tEnd) break;
            long b = attr(t, tEnd, "start", 0), e = attr(t, tEnd, "end", 0);
            add_tone(s, b, e, (int) attr(t, tEnd, "pitch", 0));
            if (l->start < 0) l->start = b;
        }
        if (l->end < 0) l->end = s->ntones ? s->tones[s->ntones - 1].end : l->start;
    }
}

static void log_line(JNIEnv *env, Scorer *s, const char *msg) {
    if (!s->logCallback) return;
    jclass cls = (*env)->GetObjectClass(env, s->logCallback);
    jmethodID onLog = (*env)->GetMethodID(env, cls, "onLog", "(Ljava/lang/String;)V");
    if (onLog) (*env)->CallVoidMethod(env, s->logCallback, onLog, (*env)->NewStringUTF(env, msg));
}

/* Sung MIDI note of the last RING samples, or 0 when too quiet or unpitched. */
static int detect_note(Scorer *s) {
    if (s->ringFill < RING) return 0;
    double energy = 0;
    for (int i = 0; i < RING; i++) energy += (double) s->ring[i] * s->ring[i];
    if (sqrt(energy / RING) < 300.0) return 0;
    int minLag = s->sampleRate / 1000, maxLag = s->sampleRate / 70;
    if (maxLag >= RING / 2) maxLag = RING / 2 - 1;
    int n = RING - maxLag, bestLag = 0;
    double best = 0, r[RING / 2 + 1];
    for (int lag = minLag; lag <= maxLag; lag++) {
        double xy = 0, xx = 0, yy = 0;
        for (int i = 0; i < n; i++) {
            double x = s->ring[i], y = s->ring[i + lag];
            xy += x * y; xx += x * x; yy += y * y;
        }
        r[lag] = (xx > 0 && yy > 0) ? xy / sqrt(xx * yy) : 0;
        if (r[lag] > best) best = r[lag];
    }
    if (best < 0.6) return 0;
    /* the first peak close to the best one is the period; later peaks are its multiples */
    for (int lag = minLag + 1; lag < maxLag; lag++) {
        if (r[lag] >= 0.9 * best && r[lag] >= r[lag - 1] && r[lag] >= r[lag + 1]) { bestLag = lag; break; }
    }
    if (bestLag == 0) return 0;
    double a = r[bestLag - 1], b = r[bestLag], c = r[bestLag + 1], den = a - 2 * b + c;
    double lagExact = bestLag + (den != 0 ? 0.5 * (a - c) / den : 0);
    double freq = (double) s->sampleRate / lagExact;
    return (int) lround(69.0 + 12.0 * log2(freq / 440.0));
}

static void report(JNIEnv *env, Scorer *s) {
    if (!s->listener || !s->scoreInfoClass) return;
    jobject info = (*env)->NewObject(env, s->scoreInfoClass, s->scoreInfoCtor, s->lastLineNum, s->lastLineScore, s->lastPitch);
    jclass cls = (*env)->GetObjectClass(env, s->listener);
    jmethodID onScore = (*env)->GetMethodID(env, cls, "onScore", "(Lcom/yy/ktvscore/ScoreInfo;)V");
    if (onScore) (*env)->CallVoidMethod(env, s->listener, onScore, info);
    (*env)->DeleteLocalRef(env, info);
}

JNIEXPORT jlong JNICALL Java_com_yy_ktvscore_KTVScore_nativeInitScore(JNIEnv *env, jobject thiz, jobject context,
        jstring pitchFile, jint type, jint sampleRate, jint channels, jobject logCallback) {
    Scorer *s = calloc(1, sizeof(Scorer));
    s->sampleRate = sampleRate > 0 ? sampleRate : 44100;
    s->channels = channels > 0 ? channels : 1;
    s->level = 1;
    if (logCallback) s->logCallback = (*env)->NewGlobalRef(env, logCallback);
    jclass info = (*env)->FindClass(env, "com/yy/ktvscore/ScoreInfo");
    if (info) {
        s->scoreInfoClass = (*env)->NewGlobalRef(env, info);
        s->scoreInfoCtor = (*env)->GetMethodID(env, info, "<init>", "(III)V");
    }
    const char *path = pitchFile ? (*env)->GetStringUTFChars(env, pitchFile, NULL) : NULL;
    char *text = path ? read_file(path) : NULL;
    if (text) {
        if (type == 0) parse_prc(s, text);
        else if (type == 1) parse_txt(s, text);
        else parse_xml(s, text);
        free(text);
    }
    char msg[256];
    snprintf(msg, sizeof msg, "ktvscore init %s: %d lines, %d tones", path ? path : "(null)", s->nlines, s->ntones);
    if (path) (*env)->ReleaseStringUTFChars(env, pitchFile, path);
    log_line(env, s, msg);
    return (jlong) (intptr_t) s;
}

JNIEXPORT void JNICALL Java_com_yy_ktvscore_KTVScore_nativeDestroy(JNIEnv *env, jobject thiz, jlong ptr) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s) return;
    if (s->listener) (*env)->DeleteGlobalRef(env, s->listener);
    if (s->logCallback) (*env)->DeleteGlobalRef(env, s->logCallback);
    if (s->scoreInfoClass) (*env)->DeleteGlobalRef(env, s->scoreInfoClass);
    free(s->tones);
    free(s->lines);
    free(s);
}

JNIEXPORT void JNICALL Java_com_yy_ktvscore_KTVScore_nativeStart(JNIEnv *env, jobject thiz, jlong ptr) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (s) s->running = 1;
}

JNIEXPORT void JNICALL Java_com_yy_ktvscore_KTVScore_nativeStop(JNIEnv *env, jobject thiz, jlong ptr) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (s) s->running = 0;
}

JNIEXPORT jint JNICALL Java_com_yy_ktvscore_KTVScore_nativeSetScoreLevel(JNIEnv *env, jobject thiz, jlong ptr, jint level) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s || level < 0) return -1;
    s->level = level;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yy_ktvscore_KTVScore_nativeSetPitchOffset(JNIEnv *env, jobject thiz, jlong ptr, jint offset) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s) return -1;
    s->pitchOffset = offset;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_yy_ktvscore_KTVScore_nativeEnableAIDenoise(JNIEnv *env, jobject thiz, jlong ptr, jboolean enable) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s) return -1;
    s->aiDenoise = enable;
    return 0;
}

JNIEXPORT void JNICALL Java_com_yy_ktvscore_KTVScore_nativeSetScoreCallback(JNIEnv *env, jobject thiz, jlong ptr, jobject listener) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s) return;
    if (s->listener) (*env)->DeleteGlobalRef(env, s->listener);
    s->listener = listener ? (*env)->NewGlobalRef(env, listener) : NULL;
}

JNIEXPORT jint JNICALL Java_com_yy_ktvscore_KTVScore_nativePullAudioData(JNIEnv *env, jobject thiz, jlong ptr,
        jbyteArray data, jint offset, jint len, jint positionMs) {
    Scorer *s = (Scorer *) (intptr_t) ptr;
    if (!s || !data || offset < 0 || len <= 0) return -1;
    if (!s->running) return 0;
    jsize size = (*env)->GetArrayLength(env, data);
    if (offset + len > size) return -1;
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int frame = 2 * s->channels, count = len / frame;
    for (int i = 0; i < count; i++) {
        int sum = 0;
        for (int c = 0; c < s->channels; c++) {
            unsigned char lo = bytes[offset + i * frame + 2 * c], hi = bytes[offset + i * frame + 2 * c + 1];
            sum += (short) (lo | (hi << 8));
        }
        if (s->ringFill == RING) memmove(s->ring, s->ring + 1, sizeof(short) * (RING - 1)); else s->ringFill++;
        s->ring[s->ringFill - 1] = (short) (sum / s->channels);
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);

    Tone *tone = NULL;
    for (int i = 0; i < s->ntones; i++) {
        if (s->tones[i].begin <= positionMs && positionMs < s->tones[i].end && s->tones[i].pitch > 0) { tone = &s->tones[i]; break; }
    }
    s->lastPitch = tone ? detect_note(s) : 0;
    if (tone && tone->line >= 0) {
        Line *l = &s->lines[tone->line];
        l->frames++;
        if (s->lastPitch > 0) {
            int d = abs(s->lastPitch - (tone->pitch + s->pitchOffset)) % 12;
            if (d > 6) d = 12 - d;
            if (d <= (s->level > 0 ? s->level : 1)) l->hits++;
        }
    }
    while (s->nextLineToReport < s->nlines && s->lines[s->nextLineToReport].end <= positionMs) {
        Line *l = &s->lines[s->nextLineToReport];
        s->lastLineNum = s->nextLineToReport + 1;
        s->lastLineScore = l->frames > 0 ? l->hits * 100 / l->frames : 0;
        s->nextLineToReport++;
        report(env, s);
    }
    report(env, s);
    return 0;
}
