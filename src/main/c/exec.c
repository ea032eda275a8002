/*
 * Native side of tuba.tools.shell.Exec: starts a process on a new pseudo-terminal, waits for it,
 * closes its descriptor and hangs up its process group.
 */
#define _GNU_SOURCE
#include <errno.h>
#include <fcntl.h>
#include <jni.h>
#include <signal.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

static void throwIOException(JNIEnv *env, const char *message)
{
    jclass cls = (*env)->FindClass(env, "java/io/IOException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, message);
}

/* Copies a Java string array into a NULL-terminated C array; returns NULL for a null array. */
static char **toCStrings(JNIEnv *env, jobjectArray array)
{
    if (array == NULL)
        return NULL;
    jsize count = (*env)->GetArrayLength(env, array);
    char **result = calloc(count + 1, sizeof(char *));
    for (jsize i = 0; i < count; i++) {
        jstring item = (jstring) (*env)->GetObjectArrayElement(env, array, i);
        const char *chars = (*env)->GetStringUTFChars(env, item, NULL);
        result[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, item, chars);
        (*env)->DeleteLocalRef(env, item);
    }
    return result;
}

static void freeCStrings(char **strings)
{
    if (strings == NULL)
        return;
    for (char **p = strings; *p != NULL; p++)
        free(*p);
    free(strings);
}

static int getFd(JNIEnv *env, jobject fileDescriptor)
{
    jclass cls = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = (*env)->GetFieldID(env, cls, "fd", "I");
    return (*env)->GetIntField(env, fileDescriptor, field);
}

static void setFd(JNIEnv *env, jobject fileDescriptor, int fd)
{
    jclass cls = (*env)->GetObjectClass(env, fileDescriptor);
    jfieldID field = (*env)->GetFieldID(env, cls, "fd", "I");
    (*env)->SetIntField(env, fileDescriptor, field, fd);
}

JNIEXPORT jobject JNICALL Java_tuba_tools_shell_Exec_createSubprocess(JNIEnv *env, jclass clazz,
        jstring command, jobjectArray arguments, jobjectArray environment, jintArray processId)
{
    int master = posix_openpt(O_RDWR | O_NOCTTY | O_CLOEXEC);
    if (master < 0 || grantpt(master) != 0 || unlockpt(master) != 0) {
        throwIOException(env, "Cannot open a pseudo-terminal");
        return NULL;
    }
    char slaveName[64];
    if (ptsname_r(master, slaveName, sizeof(slaveName)) != 0) {
        close(master);
        throwIOException(env, "Cannot name the pseudo-terminal");
        return NULL;
    }

    const char *path = (*env)->GetStringUTFChars(env, command, NULL);
    char *file = strdup(path);
    (*env)->ReleaseStringUTFChars(env, command, path);
    char **argv = toCStrings(env, arguments);
    char **envp = toCStrings(env, environment);

    pid_t pid = fork();
    if (pid == 0) {
        /* Child: a new session whose controlling terminal is the slave side. */
        setsid();
        int slave = open(slaveName, O_RDWR);
        if (slave < 0)
            _exit(126);
        dup2(slave, 0);
        dup2(slave, 1);
        dup2(slave, 2);
        if (slave > 2)
            close(slave);
        char *defaultArgv[] = { file, NULL };
        execve(file, argv != NULL ? argv : defaultArgv, envp != NULL ? envp : environ);
        _exit(127);
    }

    free(file);
    freeCStrings(argv);
    freeCStrings(envp);
    if (pid < 0) {
        close(master);
        throwIOException(env, strerror(errno));
        return NULL;
    }

    if (processId != NULL && (*env)->GetArrayLength(env, processId) > 0) {
        jint value = pid;
        (*env)->SetIntArrayRegion(env, processId, 0, 1, &value);
    }

    jclass fdClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jmethodID constructor = (*env)->GetMethodID(env, fdClass, "<init>", "()V");
    jobject result = (*env)->NewObject(env, fdClass, constructor);
    setFd(env, result, master);
    return result;
}

JNIEXPORT jint JNICALL Java_tuba_tools_shell_Exec_waitFor(JNIEnv *env, jclass clazz, jint processId)
{
    int status;
    while (waitpid(processId, &status, 0) < 0) {
        if (errno != EINTR)
            return -1;
    }
    if (WIFEXITED(status))
        return WEXITSTATUS(status);
    if (WIFSIGNALED(status))
        return -WTERMSIG(status);
    return 0;
}

JNIEXPORT void JNICALL Java_tuba_tools_shell_Exec_close(JNIEnv *env, jclass clazz, jobject fileDescriptor)
{
    int fd = getFd(env, fileDescriptor);
    if (fd >= 0) {
        /* Marked closed first, so the Java streams on it do not close a reused number later. */
        setFd(env, fileDescriptor, -1);
        close(fd);
    }
}

JNIEXPORT void JNICALL Java_tuba_tools_shell_Exec_hangupProcessGroup(JNIEnv *env, jclass clazz, jint processId)
{
    kill(-processId, SIGHUP);
}
