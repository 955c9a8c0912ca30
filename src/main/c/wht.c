/*
 * libWHT: the lightning strike cache behind com.valteno.android.whitelabel.WHTNativeLib.
 *
 * It keeps the strikes written since the last purge, each strike once, in memory and, where the
 * cache directory can be written, in its file "lightning.cache", so that they outlast the process.
 * For a region it answers strike markers: one for each cell of the zoom's grid (16 points of a map
 * 256 points wide at zoom 0, in degrees of latitude and longitude alike), the newest strike of the
 * cell, newest first.
 */
#include <jni.h>
#include <limits.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>

typedef struct {
    double latitude;
    double longitude;
    jlong time;
} Strike;

typedef struct {
    double x;
    double y;
    const Strike *strike;
} Cell;

static Strike *strikes;
static size_t strikeCount;
static size_t strikeCapacity;
static char cachePath[PATH_MAX];
static pthread_mutex_t cacheLock = PTHREAD_MUTEX_INITIALIZER;

/* Adds the strike unless it is there already; 1 when added. */
static int add_strike(const Strike *strike) {
    size_t i;
    for (i = 0; i < strikeCount; i++) {
        if (strikes[i].latitude == strike->latitude && strikes[i].longitude == strike->longitude
                && strikes[i].time == strike->time) {
            return 0;
        }
    }
    if (strikeCount == strikeCapacity) {
        size_t capacity = strikeCapacity > 0 ? strikeCapacity * 2 : 256;
        Strike *grown = realloc(strikes, capacity * sizeof(Strike));
        if (grown == NULL) {
            return 0;
        }
        strikes = grown;
        strikeCapacity = capacity;
    }
    strikes[strikeCount++] = *strike;
    return 1;
}

static int compare_newest(const Strike *a, const Strike *b) {
    return a->time < b->time ? 1 : a->time > b->time ? -1 : 0;
}

static int by_cell_then_newest(const void *first, const void *second) {
    const Cell *a = first;
    const Cell *b = second;
    if (a->x != b->x) {
        return a->x < b->x ? -1 : 1;
    }
    if (a->y != b->y) {
        return a->y < b->y ? -1 : 1;
    }
    return compare_newest(a->strike, b->strike);
}

static int by_newest(const void *first, const void *second) {
    return compare_newest(((const Cell *) first)->strike, ((const Cell *) second)->strike);
}

/* Forgets the strikes kept, and reads those saved in the directory's cache file. */
JNIEXPORT void JNICALL Java_com_valteno_android_whitelabel_WHTNativeLib_lightningCacheInit(
        JNIEnv *env, jclass owner, jstring cacheDir) {
    const char *dir = (*env)->GetStringUTFChars(env, cacheDir, NULL);
    size_t length = strlen(dir);
    Strike strike;
    FILE *file;

    pthread_mutex_lock(&cacheLock);
    strikeCount = 0;
    snprintf(cachePath, sizeof cachePath, "%s%slightning.cache", dir,
             length > 0 && dir[length - 1] == '/' ? "" : "/");
    file = fopen(cachePath, "rb");
    if (file != NULL) {
        while (fread(&strike, sizeof strike, 1, file) == 1) {
            add_strike(&strike);
        }
        fclose(file);
    }
    pthread_mutex_unlock(&cacheLock);
    (*env)->ReleaseStringUTFChars(env, cacheDir, dir);
}

/* Forgets every strike, in memory and in the cache file. */
JNIEXPORT void JNICALL Java_com_valteno_android_whitelabel_WHTNativeLib_lightningCachePurge(
        JNIEnv *env, jclass owner) {
    FILE *file;

    pthread_mutex_lock(&cacheLock);
    strikeCount = 0;
    file = cachePath[0] != '\0' ? fopen(cachePath, "wb") : NULL;
    if (file != NULL) {
        fclose(file);
    }
    pthread_mutex_unlock(&cacheLock);
}

/* Keeps the strikes of a Set of WDTLightningStrike that it does not hold yet. */
JNIEXPORT void JNICALL Java_com_valteno_android_whitelabel_WHTNativeLib_lightningCacheWriteStrikes(
        JNIEnv *env, jclass owner, jobject lightningStrikes) {
    jmethodID toArray;
    jobjectArray array;
    jfieldID latitude = NULL;
    jfieldID longitude = NULL;
    jfieldID time = NULL;
    jsize i;
    jsize length;
    FILE *file;

    if (lightningStrikes == NULL) {
        return;
    }
    toArray = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lightningStrikes), "toArray",
                                  "()[Ljava/lang/Object;");
    array = (*env)->CallObjectMethod(env, lightningStrikes, toArray);
    length = (*env)->GetArrayLength(env, array);

    pthread_mutex_lock(&cacheLock);
    file = cachePath[0] != '\0' ? fopen(cachePath, "ab") : NULL;
    for (i = 0; i < length; i++) {
        jobject item = (*env)->GetObjectArrayElement(env, array, i);
        Strike strike;
        if (latitude == NULL) {
            jclass strikeClass = (*env)->GetObjectClass(env, item);
            latitude = (*env)->GetFieldID(env, strikeClass, "latitude", "D");
            longitude = (*env)->GetFieldID(env, strikeClass, "longitude", "D");
            time = (*env)->GetFieldID(env, strikeClass, "time", "J");
        }
        strike.latitude = (*env)->GetDoubleField(env, item, latitude);
        strike.longitude = (*env)->GetDoubleField(env, item, longitude);
        strike.time = (*env)->GetLongField(env, item, time);
        if (add_strike(&strike) && file != NULL) {
            fwrite(&strike, sizeof strike, 1, file);
        }
        (*env)->DeleteLocalRef(env, item);
    }
    if (file != NULL) {
        fclose(file);
    }
    pthread_mutex_unlock(&cacheLock);
}

/*
 * The markers of the strikes inside the bounds (across the antimeridian when the south-west
 * longitude is east of the north-east one) as a WDTLightningStrikeData. millisecondsAgo above 0
 * leaves out strikes older than that; count above 0 gives at most that many markers.
 */
JNIEXPORT jobject JNICALL Java_com_valteno_android_whitelabel_WHTNativeLib_getLightningMarkersForBounds(
        JNIEnv *env, jclass owner, jdouble ne_lat, jdouble ne_lng, jdouble sw_lat, jdouble sw_lng,
        jfloat zoom, jlong millisecondsAgo, jint count) {
    double cellSize = 360.0 / 256.0 * 16.0 / pow(2.0, zoom);
    jlong oldest = LLONG_MIN;
    size_t i;
    size_t found = 0;
    size_t kept = 0;
    Cell *cells;
    double *values;
    jdoubleArray latitudes;
    jdoubleArray longitudes;
    jdoubleArray times;
    jclass dataClass;

    if (millisecondsAgo > 0) {
        struct timeval now;
        gettimeofday(&now, NULL);
        oldest = (jlong) now.tv_sec * 1000 + now.tv_usec / 1000 - millisecondsAgo;
    }

    pthread_mutex_lock(&cacheLock);
    cells = malloc((strikeCount + 1) * sizeof(Cell));
    values = malloc((strikeCount + 1) * sizeof(double));
    if (cells == NULL || values == NULL) {
        pthread_mutex_unlock(&cacheLock);
        free(cells);
        free(values);
        return NULL;
    }
    for (i = 0; i < strikeCount; i++) {
        const Strike *strike = &strikes[i];
        int inLongitude = sw_lng <= ne_lng
                ? strike->longitude >= sw_lng && strike->longitude <= ne_lng
                : strike->longitude >= sw_lng || strike->longitude <= ne_lng;
        if (inLongitude && strike->latitude >= sw_lat && strike->latitude <= ne_lat && strike->time >= oldest) {
            cells[found].x = floor(strike->longitude / cellSize);
            cells[found].y = floor(strike->latitude / cellSize);
            cells[found].strike = strike;
            found++;
        }
    }
    qsort(cells, found, sizeof(Cell), by_cell_then_newest);
    for (i = 0; i < found; i++) {
        if (kept == 0 || cells[i].x != cells[kept - 1].x || cells[i].y != cells[kept - 1].y) {
            cells[kept++] = cells[i];
        }
    }
    qsort(cells, kept, sizeof(Cell), by_newest);
    if (count > 0 && kept > (size_t) count) {
        kept = count;
    }

    latitudes = (*env)->NewDoubleArray(env, kept);
    longitudes = (*env)->NewDoubleArray(env, kept);
    times = (*env)->NewDoubleArray(env, kept);
    for (i = 0; i < kept; i++) {
        values[i] = cells[i].strike->latitude;
    }
    (*env)->SetDoubleArrayRegion(env, latitudes, 0, kept, values);
    for (i = 0; i < kept; i++) {
        values[i] = cells[i].strike->longitude;
    }
    (*env)->SetDoubleArrayRegion(env, longitudes, 0, kept, values);
    for (i = 0; i < kept; i++) {
        values[i] = (double) cells[i].strike->time;
    }
    (*env)->SetDoubleArrayRegion(env, times, 0, kept, values);
    pthread_mutex_unlock(&cacheLock);
    free(cells);
    free(values);

    dataClass = (*env)->FindClass(env, "com/valteno/android/common/maps/lightning/WDTLightningStrikeData");
    return (*env)->NewObject(env, dataClass, (*env)->GetMethodID(env, dataClass, "<init>", "(I[D[D[D)V"),
                             (jint) kept, latitudes, longitudes, times);
}
