/* Stand-in for the profiling agent: starts its Java part through the JDK's java-agent library and serves it JVMTI data. */
#include <jni.h>
#include <jvmti.h>
#include <dlfcn.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_CLASSES 65536

static jvmtiEnv *jvmti, *snapshots;
static jlong lastObjectID;
static jclass recorder;
static jmethodID allocated;
static jint allocDepth;
static __thread int inAllocation;
static jlong freedCount[MAX_CLASSES], freedSize[MAX_CLASSES];

/* Hands the allocation to Recorder.allocated, which returns the tag (class ID << 40 | size) or 0. */
static void JNICALL objectAlloc(jvmtiEnv *env, JNIEnv *jni, jthread thread, jobject object,
                                jclass klass, jlong size) {
    jvmtiFrameInfo *frames;
    jint count = 0, i;
    jlongArray methods;
    jlong tag;

    if (inAllocation || allocDepth <= 0)
        return;
    inAllocation = 1;
    frames = malloc(sizeof(jvmtiFrameInfo) * allocDepth);
    if (frames != NULL && (*env)->GetStackTrace(env, thread, 0, allocDepth, frames, &count) == JVMTI_ERROR_NONE
            && (methods = (*jni)->NewLongArray(jni, count)) != NULL) {
        for (i = 0; i < count; i++) {
            jlong method = (jlong) (intptr_t) frames[i].method;
            (*jni)->SetLongArrayRegion(jni, methods, i, 1, &method);
        }
        tag = (*jni)->CallStaticLongMethod(jni, recorder, allocated, thread, klass, size, methods);
        if ((*jni)->ExceptionCheck(jni))
            (*jni)->ExceptionClear(jni);
        else if (tag != 0)
            (*env)->SetTag(env, object, tag);
        (*jni)->DeleteLocalRef(jni, methods);
    }
    free(frames);
    inAllocation = 0;
}

static void JNICALL objectFree(jvmtiEnv *env, jlong tag) {
    jlong id = tag >> 40;

    if (id > 0 && id < MAX_CLASSES) {
        __sync_fetch_and_add(&freedCount[id], 1);
        __sync_fetch_and_add(&freedSize[id], tag & 0xFFFFFFFFFFLL);
    }
}

/* Passes "<jar>=<options>" to the java-agent library: it adds the jar to the class path and calls
   premain once the VM is initialised (on load) or agentmain at once (on attach). */
static jint start(JavaVM *vm, char *options, void *reserved, const char *entry) {
    jvmtiCapabilities caps;
    jvmtiEventCallbacks callbacks;
    jint (JNICALL *agent)(JavaVM *, char *, void *);
    char *jar = options, *bootPath, *path, *args;
    void *library;
    size_t length;
    jint result;

    while (jar != NULL && strncmp(jar, "jarpath=", 8) != 0)
        if ((jar = strchr(jar, ',')) != NULL)
            jar++;
    if (jar == NULL || (*vm)->GetEnv(vm, (void **) &jvmti, JVMTI_VERSION_11) != JNI_OK) {
        fprintf(stderr, "profiler16: no jarpath option or no JVMTI\n");
        return JNI_ERR;
    }
    memset(&caps, 0, sizeof(caps));
    caps.can_get_source_file_name = 1;
    caps.can_tag_objects = 1;
    caps.can_generate_object_free_events = 1;
    caps.can_generate_sampled_object_alloc_events = 1;
    (*jvmti)->AddCapabilities(jvmti, &caps);
    /* threads pick their first sample point when they start: set early, every allocation is seen */
    (*jvmti)->SetHeapSamplingInterval(jvmti, 0);
    memset(&callbacks, 0, sizeof(callbacks));
    callbacks.SampledObjectAlloc = objectAlloc;
    callbacks.ObjectFree = objectFree;
    (*jvmti)->SetEventCallbacks(jvmti, &callbacks, sizeof(callbacks));

    jar += 8;
    length = strcspn(jar, ",");
    if ((*jvmti)->GetSystemProperty(jvmti, "sun.boot.library.path", &bootPath) != JVMTI_ERROR_NONE)
        return JNI_ERR;
    path = malloc(strlen(bootPath) + 20);
    sprintf(path, "%s/libinstrument.so", bootPath);
    (*jvmti)->Deallocate(jvmti, (unsigned char *) bootPath);
    library = dlopen(path, RTLD_NOW);
    free(path);
    if (library == NULL || (*(void **) &agent = dlsym(library, entry)) == NULL) {
        fprintf(stderr, "profiler16: %s\n", dlerror());
        return JNI_ERR;
    }
    args = malloc(length + strlen(options) + 2);
    sprintf(args, "%.*s=%s", (int) length, jar, options);
    result = agent(vm, args, reserved);
    free(args);
    return result;
}

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved) {
    return start(vm, options, reserved, "Agent_OnLoad");
}

JNIEXPORT jint JNICALL Agent_OnAttach(JavaVM *vm, char *options, void *reserved) {
    return start(vm, options, reserved, "Agent_OnAttach");
}

static jlongArray methodArray(JNIEnv *jni, jvmtiFrameInfo *frames, jint count) {
    jlongArray methods = (*jni)->NewLongArray(jni, count);
    jint i;

    for (i = 0; methods != NULL && i < count; i++) {
        jlong method = (jlong) (intptr_t) frames[i].method;
        (*jni)->SetLongArrayRegion(jni, methods, i, 1, &method);
    }
    return methods;
}

/* {thread, long[] methods, ...} for every live thread, innermost frame first, at most depth frames. */
JNIEXPORT jobjectArray JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_stacks(JNIEnv *jni, jclass cls, jint depth) {
    jvmtiStackInfo *info;
    jint count, i;
    jobjectArray result;

    if ((*jvmti)->GetAllStackTraces(jvmti, depth, &info, &count) != JVMTI_ERROR_NONE)
        return NULL;
    result = (*jni)->NewObjectArray(jni, 2 * count, (*jni)->FindClass(jni, "java/lang/Object"), NULL);
    for (i = 0; result != NULL && i < count; i++) {
        jlongArray methods = methodArray(jni, info[i].frame_buffer, info[i].frame_count);
        (*jni)->SetObjectArrayElement(jni, result, 2 * i, info[i].thread);
        (*jni)->SetObjectArrayElement(jni, result, 2 * i + 1, methods);
        (*jni)->DeleteLocalRef(jni, methods);
        (*jni)->DeleteLocalRef(jni, info[i].thread);
    }
    (*jvmti)->Deallocate(jvmti, (unsigned char *) info);
    return result;
}

/* The methods of the current thread's stack below the skipped frames, innermost first. */
JNIEXPORT jlongArray JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_stack(JNIEnv *jni, jclass cls, jint skip, jint depth) {
    jvmtiFrameInfo *frames = malloc(sizeof(jvmtiFrameInfo) * depth);
    jint count = 0;
    jlongArray result = NULL;

    if (frames != NULL && (*jvmti)->GetStackTrace(jvmti, NULL, skip, depth, frames, &count) == JVMTI_ERROR_NONE)
        result = methodArray(jni, frames, count);
    free(frames);
    return result;
}

/* {declaring class, name, descriptor, generic signature or null} of a method. */
JNIEXPORT jobjectArray JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_method(JNIEnv *jni, jclass cls, jlong method) {
    jmethodID id = (jmethodID) (intptr_t) method;
    jclass declaring;
    char *name, *signature, *generic;
    jobjectArray result;

    if ((*jvmti)->GetMethodDeclaringClass(jvmti, id, &declaring) != JVMTI_ERROR_NONE
            || (*jvmti)->GetMethodName(jvmti, id, &name, &signature, &generic) != JVMTI_ERROR_NONE)
        return NULL;
    result = (*jni)->NewObjectArray(jni, 4, (*jni)->FindClass(jni, "java/lang/Object"), NULL);
    if (result != NULL) {
        (*jni)->SetObjectArrayElement(jni, result, 0, declaring);
        (*jni)->SetObjectArrayElement(jni, result, 1, (*jni)->NewStringUTF(jni, name));
        (*jni)->SetObjectArrayElement(jni, result, 2, (*jni)->NewStringUTF(jni, signature));
        if (generic != NULL)
            (*jni)->SetObjectArrayElement(jni, result, 3, (*jni)->NewStringUTF(jni, generic));
    }
    (*jvmti)->Deallocate(jvmti, (unsigned char *) name);
    (*jvmti)->Deallocate(jvmti, (unsigned char *) signature);
    (*jvmti)->Deallocate(jvmti, (unsigned char *) generic);
    return result;
}

JNIEXPORT jstring JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_sourceFile(JNIEnv *jni, jclass cls, jclass klass) {
    char *name;
    jstring result;

    if ((*jvmti)->GetSourceFileName(jvmti, klass, &name) != JVMTI_ERROR_NONE)
        return NULL;
    result = (*jni)->NewStringUTF(jni, name);
    (*jvmti)->Deallocate(jvmti, (unsigned char *) name);
    return result;
}

/* Records every allocation with its stack to depth frames (0 stops) through Recorder.allocated. */
JNIEXPORT void JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_trackAllocations(JNIEnv *jni, jclass cls, jint depth) {
    if (recorder == NULL) {
        recorder = (*jni)->NewGlobalRef(jni, cls);
        allocated = (*jni)->GetStaticMethodID(jni, cls, "allocated", "(Ljava/lang/Thread;Ljava/lang/Class;J[J)J");
        (*jvmti)->SetEventNotificationMode(jvmti, JVMTI_ENABLE, JVMTI_EVENT_OBJECT_FREE, NULL);
    }
    allocDepth = depth;
    (*jvmti)->SetEventNotificationMode(jvmti, depth > 0 ? JVMTI_ENABLE : JVMTI_DISABLE,
                                       JVMTI_EVENT_SAMPLED_OBJECT_ALLOC, NULL);
}

/* Copies the counts and sizes of the objects freed since the last call, by class ID, and clears them. */
JNIEXPORT void JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_freed(JNIEnv *jni, jclass cls, jlongArray counts, jlongArray sizes) {
    jint n = (*jni)->GetArrayLength(jni, counts), i;

    for (i = 0; i < n && i < MAX_CLASSES; i++) {
        jlong count = __sync_lock_test_and_set(&freedCount[i], 0);
        jlong size = __sync_lock_test_and_set(&freedSize[i], 0);
        (*jni)->SetLongArrayRegion(jni, counts, i, 1, &count);
        (*jni)->SetLongArrayRegion(jni, sizes, i, 1, &size);
    }
}

/* The names of the fields the class declares, in the order of its class file, or null. */
JNIEXPORT jobjectArray JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_fields(JNIEnv *jni, jclass cls, jclass klass) {
    jfieldID *fields;
    jint count, i;
    jobjectArray result;
    char *name;

    if ((*jvmti)->GetClassFields(jvmti, klass, &count, &fields) != JVMTI_ERROR_NONE)
        return NULL;
    result = (*jni)->NewObjectArray(jni, count, (*jni)->FindClass(jni, "java/lang/String"), NULL);
    for (i = 0; result != NULL && i < count; i++) {
        if ((*jvmti)->GetFieldName(jvmti, klass, fields[i], &name, NULL, NULL) == JVMTI_ERROR_NONE) {
            jstring string = (*jni)->NewStringUTF(jni, name);
            (*jni)->SetObjectArrayElement(jni, result, i, string);
            (*jni)->DeleteLocalRef(jni, string);
            (*jvmti)->Deallocate(jvmti, (unsigned char *) name);
        }
    }
    (*jvmti)->Deallocate(jvmti, (unsigned char *) fields);
    return result;
}

static jint JNICALL found(jlong classTag, jlong size, jlong *tag, jint length, void *data) {
    *tag = 1;
    return 0;
}

/* {address, ID} of every object in the heap, found by tags of an environment of its own. The IDs are
   the tags of the heap snapshots' environment, apart from the allocation tags: an object keeps its ID
   for the session, and one without gets the next. The address is where the object is now, the
   identifier a heap dump gives it until a collection moves it (HotSpot). */
JNIEXPORT jlongArray JNICALL Java_oracle_jdevimpl_profiler_agent_Recorder_objectIDs(JNIEnv *jni, jclass cls) {
    JavaVM *vm;
    jvmtiEnv *scan;
    jvmtiCapabilities caps;
    jvmtiHeapCallbacks callbacks;
    jobject *objects;
    jlong one = 1, pair[2];
    jint count, i;
    jlongArray result = NULL;

    memset(&caps, 0, sizeof(caps));
    caps.can_tag_objects = 1;
    (*jni)->GetJavaVM(jni, &vm);
    if (snapshots == NULL && (*vm)->GetEnv(vm, (void **) &snapshots, JVMTI_VERSION_11) == JNI_OK)
        (*snapshots)->AddCapabilities(snapshots, &caps);
    if ((*vm)->GetEnv(vm, (void **) &scan, JVMTI_VERSION_11) != JNI_OK)
        return NULL;
    (*scan)->AddCapabilities(scan, &caps);
    memset(&callbacks, 0, sizeof(callbacks));
    callbacks.heap_iteration_callback = found;
    if ((*scan)->IterateThroughHeap(scan, 0, NULL, &callbacks, NULL) == JVMTI_ERROR_NONE
            && (*scan)->GetObjectsWithTags(scan, 1, &one, &count, &objects, NULL) == JVMTI_ERROR_NONE) {
        result = (*jni)->NewLongArray(jni, 2 * count);
        for (i = 0; i < count; i++) {
            pair[0] = (jlong) (intptr_t) *(void **) objects[i];
            if ((*snapshots)->GetTag(snapshots, objects[i], &pair[1]) == JVMTI_ERROR_NONE && pair[1] == 0)
                (*snapshots)->SetTag(snapshots, objects[i], pair[1] = ++lastObjectID);
            if (result != NULL)
                (*jni)->SetLongArrayRegion(jni, result, 2 * i, 2, pair);
            (*jni)->DeleteLocalRef(jni, objects[i]);
        }
        (*scan)->Deallocate(scan, (unsigned char *) objects);
    }
    (*scan)->DisposeEnvironment(scan);
    return result;
}
