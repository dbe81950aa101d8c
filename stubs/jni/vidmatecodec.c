/*
 * Stand-in for the maker's native codec library (libvidmatecodec.so), which can't be had: the
 * native methods of com.lanreza.vidmate.VidmateCodec. Each command goes to Debian's ffmpeg or
 * ffprobe program, which does the work; ffmpeg's progress comes back, as seconds of output
 * written, through VidmateCodec.getInstance().onJNICallback(state, time), then its end (FINISH,
 * ABORT after stopFFmpeg, or ERROR). The pom builds it with gcc into target/native.
 */
#include <jni.h>
#include <fcntl.h>
#include <signal.h>
#include <spawn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/types.h>
#include <sys/wait.h>
#include <unistd.h>

extern char **environ;

enum { STATE_FINISH = 3, STATE_ABORT = 5, STATE_ERROR = -1, STATE_WORKING = 6 };

static volatile pid_t running = 0;
static volatile int stopped = 0;

/* The command's words, with the options of extra put after the program's name. */
static char **to_argv(JNIEnv *env, jobjectArray cmd, const char **extra, int nextra) {
    jsize n = (*env)->GetArrayLength(env, cmd);
    char **argv = calloc(n + nextra + 1, sizeof(char *));
    int k = 0;
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, cmd, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[k++] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
        for (int e = 0; i == 0 && e < nextra; e++) {
            argv[k++] = strdup(extra[e]);
        }
    }
    return argv;
}

static void free_argv(char **argv) {
    for (char **a = argv; *a; a++) {
        free(*a);
    }
    free(argv);
}

/* Starts the program from PATH with its output on a pipe; the pipe's end to read, or -1. */
static int spawn(char **argv, pid_t *pid) {
    int fds[2];
    if (argv[0] == NULL || pipe(fds) != 0) {
        return -1;
    }
    posix_spawn_file_actions_t actions;
    posix_spawn_file_actions_init(&actions);
    posix_spawn_file_actions_addopen(&actions, 0, "/dev/null", O_RDONLY, 0);
    posix_spawn_file_actions_adddup2(&actions, fds[1], 1);
    posix_spawn_file_actions_addclose(&actions, fds[0]);
    posix_spawn_file_actions_addclose(&actions, fds[1]);
    int err = posix_spawnp(pid, argv[0], &actions, NULL, argv, environ);
    posix_spawn_file_actions_destroy(&actions);
    close(fds[1]);
    if (err != 0) {
        close(fds[0]);
        return -1;
    }
    return fds[0];
}

static int wait_exit(pid_t pid) {
    int status;
    while (waitpid(pid, &status, 0) < 0) {
    }
    return WIFEXITED(status) ? WEXITSTATUS(status) : -1;
}

static void callback(JNIEnv *env, jclass cls, int state, double time) {
    jmethodID getInstance = (*env)->GetStaticMethodID(env, cls, "getInstance", "()Lcom/lanreza/vidmate/VidmateCodec;");
    jmethodID onJNICallback = (*env)->GetMethodID(env, cls, "onJNICallback", "(ID)V");
    jobject codec = (*env)->CallStaticObjectMethod(env, cls, getInstance);
    (*env)->CallVoidMethod(env, codec, onJNICallback, state, time);
    (*env)->DeleteLocalRef(env, codec);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

JNIEXPORT jint JNICALL Java_com_lanreza_vidmate_VidmateCodec_runFFmpeg(JNIEnv *env, jclass cls, jobjectArray cmd) {
    static const char *extra[] = {"-nostdin", "-hide_banner", "-loglevel", "error", "-nostats", "-progress", "pipe:1"};
    char **argv = to_argv(env, cmd, extra, 7);
    pid_t pid;
    int fd = spawn(argv, &pid);
    free_argv(argv);
    if (fd < 0) {
        callback(env, cls, STATE_ERROR, 0);
        return -1;
    }
    stopped = 0;
    running = pid;
    FILE *out = fdopen(fd, "r");
    char line[512];
    while (fgets(line, sizeof line, out)) {
        if (strncmp(line, "out_time_us=", 12) == 0) {
            long long us = atoll(line + 12);
            if (us >= 0) {
                callback(env, cls, STATE_WORKING, us / 1e6);
            }
        }
    }
    fclose(out);
    int ret = wait_exit(pid);
    running = 0;
    callback(env, cls, stopped ? STATE_ABORT : ret == 0 ? STATE_FINISH : STATE_ERROR, 0);
    return ret;
}

/* ffprobe's output; empty when it can't run. */
JNIEXPORT jstring JNICALL Java_com_lanreza_vidmate_VidmateCodec_runFFprobe(JNIEnv *env, jclass cls, jobjectArray cmd) {
    static const char *extra[] = {"-v", "error"};
    char **argv = to_argv(env, cmd, extra, 2);
    pid_t pid;
    int fd = spawn(argv, &pid);
    free_argv(argv);
    if (fd < 0) {
        return (*env)->NewStringUTF(env, "");
    }
    size_t size = 0, capacity = 4096;
    char *text = malloc(capacity);
    ssize_t n;
    while ((n = read(fd, text + size, capacity - size - 1)) > 0) {
        size += n;
        if (capacity - size < 2) {
            text = realloc(text, capacity *= 2);
        }
    }
    text[size] = 0;
    close(fd);
    wait_exit(pid);
    jstring result = (*env)->NewStringUTF(env, text);
    free(text);
    return result;
}

JNIEXPORT void JNICALL Java_com_lanreza_vidmate_VidmateCodec_stopFFmpeg(JNIEnv *env, jclass cls) {
    pid_t pid = running;
    if (pid > 0) {
        stopped = 1;
        kill(pid, SIGTERM);
    }
}
