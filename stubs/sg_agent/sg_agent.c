/*
 * Stand-in for the native config-agent library libSG_Agent (loaded by SGAgent from
 * /usr/lib/java/libSG_Agent.so and by config.client.MtConfigClient from libSG_Agent.dylib).
 * The real agent talks to a config server; this one keeps everything in a local folder,
 * named by the environment variable SG_AGENT_HOME (default /tmp/sg_agent_home):
 *
 *   $SG_AGENT_HOME/config/<appkey>/<env><path>value   the config value of (appkey, env, path):
 *                                                     path "/" is config/<appkey>/<env>/value,
 *                                                     path "/a/b" is config/<appkey>/<env>/a/b/value
 *   $SG_AGENT_HOME/files/<appkey>/<fileName>          the config files of an app
 *
 * addListener takes a snapshot of the app's files, then a daemon thread polls them every
 * 200 ms and calls back cb.change(fileName, oldBytes, newBytes) for each new (old is empty),
 * changed or removed (new is empty) file.
 */
#include <jni.h>
#include <dirent.h>
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define POLL_MICROS 200000

static const char *home(void) {
    const char *h = getenv("SG_AGENT_HOME");
    return (h && *h) ? h : "/tmp/sg_agent_home";
}

/* Creates every folder on the way to the last '/' of path. */
static int make_parents(const char *path) {
    char buf[4096];
    snprintf(buf, sizeof buf, "%s", path);
    for (char *p = buf + 1; *p; p++) {
        if (*p != '/') continue;
        *p = '\0';
        if (mkdir(buf, 0755) != 0 && errno != EEXIST) return -1;
        *p = '/';
    }
    return 0;
}

static char *read_file(const char *path, long *len) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    char *data = NULL;
    long n = 0, cap = 0;
    size_t got;
    do {
        if (n == cap) {
            cap = cap ? cap * 2 : 4096;
            data = realloc(data, cap);
        }
        got = fread(data + n, 1, cap - n, f);
        n += got;
    } while (got > 0);
    fclose(f);
    *len = n;
    return data;
}

/* Java string to a malloc'd UTF-8 C string. */
static char *utf8(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    jclass cls = (*env)->GetObjectClass(env, s);
    jmethodID getBytes = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jbyteArray arr = (*env)->CallObjectMethod(env, s, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, arr);
    char *out = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) out);
    out[n] = '\0';
    return out;
}

static jstring new_string(JNIEnv *env, const char *data, long len) {
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    return (*env)->NewObject(env, cls, ctor, arr, (*env)->NewStringUTF(env, "UTF-8"));
}

static jbyteArray new_bytes(JNIEnv *env, const char *data, long len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    if (len > 0) (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) data);
    return arr;
}

static void value_path(JNIEnv *env, jstring appkey, jstring envName, jstring path, char *out, size_t size) {
    char *a = utf8(env, appkey), *e = utf8(env, envName), *p = utf8(env, path);
    size_t pl = strlen(p);
    snprintf(out, size, "%s/config/%s/%s%s%s%svalue", home(), a, e, p[0] == '/' ? "" : "/", p,
             pl > 0 && p[pl - 1] == '/' ? "" : "/");
    free(a); free(e); free(p);
}

static jint set_config(JNIEnv *env, jstring appkey, jstring envName, jstring path, jstring nodes) {
    char file[4096];
    value_path(env, appkey, envName, path, file, sizeof file);
    if (make_parents(file) != 0) return -1;
    /* Written beside the value, then renamed over it, so a reader never sees half a value. */
    char tmp[4200];
    snprintf(tmp, sizeof tmp, "%s.%ld.tmp", file, (long) getpid());
    char *text = utf8(env, nodes);
    FILE *f = fopen(tmp, "wb");
    int ok = f && fwrite(text, 1, strlen(text), f) == strlen(text);
    if (f && fclose(f) != 0) ok = 0;
    if (ok && rename(tmp, file) != 0) ok = 0;
    free(text);
    return ok ? 0 : -1;
}

static jstring get_config(JNIEnv *env, jstring appkey, jstring envName, jstring path) {
    char file[4096];
    long len = 0;
    value_path(env, appkey, envName, path, file, sizeof file);
    char *data = read_file(file, &len);
    jstring out = new_string(env, data ? data : "", data ? len : 0);
    free(data);
    return out;
}

static void app_dir(JNIEnv *env, jstring appkey, char *out, size_t size) {
    char *a = utf8(env, appkey);
    snprintf(out, size, "%s/files/%s/", home(), a);
    free(a);
}

JNIEXPORT jint JNICALL Java_com_sankuai_meituan_config_client_SGAgent_setConfig(
        JNIEnv *env, jclass cls, jstring appkey, jstring envName, jstring path, jstring nodes) {
    return set_config(env, appkey, envName, path, nodes);
}

JNIEXPORT jstring JNICALL Java_com_sankuai_meituan_config_client_SGAgent_get(
        JNIEnv *env, jclass cls, jstring appkey, jstring envName, jstring path) {
    return get_config(env, appkey, envName, path);
}

JNIEXPORT jstring JNICALL Java_com_sankuai_meituan_config_client_SGAgent_getConfig(
        JNIEnv *env, jclass cls, jstring appkey, jstring envName, jstring path) {
    return get_config(env, appkey, envName, path);
}

JNIEXPORT jint JNICALL Java_com_sankuai_meituan_config_client_MtConfigClient_setConfig(
        JNIEnv *env, jclass cls, jstring appkey, jstring envName, jstring path, jstring nodes) {
    return set_config(env, appkey, envName, path, nodes);
}

JNIEXPORT jstring JNICALL Java_com_sankuai_meituan_config_client_MtConfigClient_get(
        JNIEnv *env, jclass cls, jstring appkey, jstring envName, jstring path) {
    return get_config(env, appkey, envName, path);
}

JNIEXPORT jint JNICALL Java_com_sankuai_meituan_config_client_SGAgent_fileConfigAddApp(
        JNIEnv *env, jclass cls, jstring appkey) {
    char dir[4096];
    app_dir(env, appkey, dir, sizeof dir);
    return make_parents(dir) == 0 ? 0 : -1;
}

JNIEXPORT jbyteArray JNICALL Java_com_sankuai_meituan_config_client_SGAgent_fileConfigGet(
        JNIEnv *env, jclass cls, jstring appkey, jstring fileName) {
    char dir[4096], file[8192];
    long len = 0;
    app_dir(env, appkey, dir, sizeof dir);
    char *name = utf8(env, fileName);
    snprintf(file, sizeof file, "%s%s", dir, name);
    free(name);
    char *data = read_file(file, &len);
    if (!data) return NULL;
    jbyteArray out = new_bytes(env, data, len);
    free(data);
    return out;
}

/* One watched file: its name and last seen content. */
struct entry {
    char *name;
    char *data;
    long len;
    int seen;
    struct entry *next;
};

struct watch {
    JavaVM *vm;
    jobject cb;
    char dir[4096];
    struct entry *files;
};

static struct entry *find(struct entry *list, const char *name) {
    for (; list; list = list->next) if (strcmp(list->name, name) == 0) return list;
    return NULL;
}

static void notify(JNIEnv *env, struct watch *w, const char *name, const char *old, long oldLen,
                   const char *new, long newLen) {
    jclass cls = (*env)->GetObjectClass(env, w->cb);
    jmethodID change = (*env)->GetMethodID(env, cls, "change", "(Ljava/lang/String;[B[B)V");
    jstring jname = new_string(env, name, strlen(name));
    jbyteArray jold = new_bytes(env, old, oldLen), jnew = new_bytes(env, new, newLen);
    (*env)->CallVoidMethod(env, w->cb, change, jname, jold, jnew);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    (*env)->DeleteLocalRef(env, jname);
    (*env)->DeleteLocalRef(env, jold);
    (*env)->DeleteLocalRef(env, jnew);
    (*env)->DeleteLocalRef(env, cls);
}

/* Reads the app's files; with env set, reports each difference to the snapshot. */
static void scan(JNIEnv *env, struct watch *w) {
    struct entry *e;
    for (e = w->files; e; e = e->next) e->seen = 0;
    DIR *d = opendir(w->dir);
    struct dirent *de;
    while (d && (de = readdir(d)) != NULL) {
        char file[8192];
        struct stat st;
        long len = 0;
        snprintf(file, sizeof file, "%s%s", w->dir, de->d_name);
        if (stat(file, &st) != 0 || !S_ISREG(st.st_mode)) continue;
        char *data = read_file(file, &len);
        if (!data) continue;
        e = find(w->files, de->d_name);
        if (!e) {
            e = calloc(1, sizeof *e);
            e->name = strdup(de->d_name);
            e->next = w->files;
            w->files = e;
            if (env) notify(env, w, e->name, "", 0, data, len);
        } else if (e->len != len || memcmp(e->data, data, len) != 0) {
            if (env) notify(env, w, e->name, e->data, e->len, data, len);
            free(e->data);
        } else {
            free(e->data);
        }
        e->data = data;
        e->len = len;
        e->seen = 1;
    }
    if (d) closedir(d);
    for (e = w->files; e; e = e->next) {
        if (e->seen || e->len == 0) continue;
        if (env) notify(env, w, e->name, e->data, e->len, "", 0);
        e->len = 0;
    }
}

static void *watch_loop(void *arg) {
    struct watch *w = arg;
    JNIEnv *env;
    if ((*w->vm)->AttachCurrentThreadAsDaemon(w->vm, (void **) &env, NULL) != JNI_OK) return NULL;
    for (;;) {
        usleep(POLL_MICROS);
        (*env)->PushLocalFrame(env, 64);
        scan(env, w);
        (*env)->PopLocalFrame(env, NULL);
    }
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_sankuai_meituan_config_client_SGAgent_addListener(
        JNIEnv *env, jclass cls, jstring appkey, jobject cb) {
    if (!cb) return -1;
    struct watch *w = calloc(1, sizeof *w);
    (*env)->GetJavaVM(env, &w->vm);
    w->cb = (*env)->NewGlobalRef(env, cb);
    app_dir(env, appkey, w->dir, sizeof w->dir);
    scan(NULL, w);
    pthread_t t;
    if (pthread_create(&t, NULL, watch_loop, w) != 0) return -1;
    pthread_detach(t);
    return 0;
}
