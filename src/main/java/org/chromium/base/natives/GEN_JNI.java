/*
 * Declares the Java half of a JNI boundary: each method is public, static, final and native, with
 * no Java body, so a call runs code in a loaded native library, and a call made before that
 * library is loaded or the method registered throws UnsatisfiedLinkError. Each method name packs a
 * Java package, class and method into one identifier joined by underscores, using the JNI escape
 * in which _1 stands for an underscore. Many entries take a long nativePtr, usually followed by an
 * Object caller, and several init-style entries return such a long. Reference types other than
 * String, Class, Throwable and arrays are erased to Object, so the compiler checks only primitive
 * types, arity and position. The class holds no other state than two static flags.
 */
package org.chromium.base.natives;

/**
 * JNI entry points; each method name encodes the Java package, class and method it is bound to.
 */
public final class GEN_JNI {
    /**
     * A public static boolean that is not final: it starts false, and any code in the process can
     * set or clear it at run time. No native method in this class takes it as an argument.
     */
    public static boolean TESTING_ENABLED;
    /**
     * Another mutable static flag with the same shape as TESTING_ENABLED: false until some code
     * assigns it. Keeping it beside the natives gives other classes one shared place to read and
     * set it.
     */
    public static boolean REQUIRE_MOCK;

    /**
     * The configuration is passed as a plain Object, so the compiler accepts any reference here
     * and the native side receives whatever type the caller hands over. Unlike the XWalkContent
     * and XWalkSettings Init entries, this one returns nothing and takes no pointer.
     */
    public static final native void com_torbelix_xwalk_refactor_ShieldsConfig_Init(Object config);

    /**
     * Two booleans in a row, enable then force. A call that swaps them still compiles and runs, so
     * check each argument's position against these names when changing a caller.
     */
    public static final native void com_torbelix_xwalk_refactor_ShieldsConfig_SwitchEnable(boolean enable, boolean force);

    /**
     * The whole rule set crosses the boundary as one String; Java does not parse or check its
     * format before the call.
     */
    public static final native void com_torbelix_xwalk_refactor_ShieldsConfig_InitBlocker(String rules);

    /**
     * Both host lists travel as single Strings, ignore first and allow second. Because the two
     * parameters share a type, a swapped call compiles without any warning.
     */
    public static final native void com_torbelix_xwalk_refactor_ShieldsConfig_SetAdblockIgnoreHosts(String ignoreHosts, String allowHosts);

    public static final native void com_torbelix_xwalk_refactor_ShieldsConfig_SetCSPAllow(boolean allow);

    /**
     * Returns a long of the same type that the other XWalkContent entries take as their first
     * argument and that Destroy takes, so a caller keeps this value to pass back on later calls.
     * The owner goes in as an untyped Object.
     */
    public static final native long com_torbelix_xwalk_refactor_XWalkContent_Init(Object owner);

    /**
     * Takes only the pointer, without the caller object that most sibling XWalkContent entries
     * pass. A long cannot be checked on the Java side, so any value, zero included, is accepted
     * and passed straight through.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_Destroy(long nativePtr);

    /**
     * Hands five Java objects to native code in one call, in the order caller, delegate,
     * clientBridge, ioThreadClient, navigationDelegate. All five are typed Object, so a call with
     * any two of them swapped still compiles.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_SetJavaPeers(long nativePtr, Object caller, Object delegate, Object clientBridge, Object ioThreadClient, Object navigationDelegate);

    /**
     * The result comes back as Object and callers must cast it; a wrong cast fails in Java with
     * ClassCastException after the native call has already returned. Like any object-returning
     * native, it can also return null.
     */
    public static final native Object com_torbelix_xwalk_refactor_XWalkContent_GetWebContents(long nativePtr, Object caller);

    /**
     * Returns a long, the same type Init returns, so the result can be stored and passed wherever
     * an XWalkContent nativePtr is expected.
     */
    public static final native long com_torbelix_xwalk_refactor_XWalkContent_ReleasePopupXWalkContent(long nativePtr, Object caller);

    /**
     * Width and height are both ints in that order; swapping them compiles silently.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_OnSizeChanged(long nativePtr, Object caller, int width, int height);

    /**
     * Takes a point as two floats plus a touch size as a third float. It returns nothing, so any
     * hit-test result has to reach Java some other way; UpdateLastHitTestData below takes only the
     * pointer and caller.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_RequestNewHitTestDataAt(long nativePtr, Object caller, float x, float y, float touchMajor);

    public static final native void com_torbelix_xwalk_refactor_XWalkContent_UpdateLastHitTestData(long nativePtr, Object caller);

    /**
     * FindAllAsync, FindNext and ClearMatches all key on the same nativePtr and caller. The search
     * string is given only here; FindNext takes just a direction flag, so the string in use
     * between calls is held on the native side.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_FindAllAsync(long nativePtr, Object caller, String searchString);

    /**
     * forward is the only input besides the pointer and caller; true and false select the two
     * directions through the matches.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_FindNext(long nativePtr, Object caller, boolean forward);

    public static final native void com_torbelix_xwalk_refactor_XWalkContent_ClearMatches(long nativePtr, Object caller);

    /**
     * The single boolean decides whether disk files are included; no result is returned, so Java
     * gets no report of what was cleared.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_ClearCache(long nativePtr, Object caller, boolean includeDiskFiles);

    /**
     * The requested width and height are ints, and the outcome is delivered to the Object callback
     * rather than returned, since the method is void.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_CaptureBitmapWithParams(long nativePtr, Object caller, int width, int height, Object callback);

    /**
     * Returns a String id for DevTools; as an object return it may be null.
     */
    public static final native String com_torbelix_xwalk_refactor_XWalkContent_DevToolsAgentId(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkContent_ResumeLoadingCreatedPopupWebContents(long nativePtr, Object caller);

    /**
     * Returns a fresh Java byte array built by native code, or null; nothing on the Java side
     * checks its contents.
     */
    public static final native byte[] com_torbelix_xwalk_refactor_XWalkContent_GetCertificate(long nativePtr, Object caller);

    /**
     * The boolean value comes before the requesting frame String; the pair identifies which
     * pending request the answer belongs to only through that String.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_InvokeGeolocationCallback(long nativePtr, Object caller, boolean value, String requestingFrame);

    /**
     * Takes the pointer alone, with no caller object, unlike most XWalkContent entries.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_InitializeAndroidAutofill(long nativePtr);

    /**
     * GetState and SetState mirror each other: one yields a byte array, the other takes a byte
     * array and reports with a boolean whether it was accepted. That boolean is the only signal
     * Java gets.
     */
    public static final native byte[] com_torbelix_xwalk_refactor_XWalkContent_GetState(long nativePtr, Object caller);

    public static final native boolean com_torbelix_xwalk_refactor_XWalkContent_SetState(long nativePtr, Object caller, byte[] state);

    /**
     * Takes no arguments at all, so it does not depend on any XWalkContent instance and can be
     * called without a pointer.
     */
    public static final native String com_torbelix_xwalk_refactor_XWalkContent_GetChromeVersion();

    /**
     * Two Strings, a single locale then a list; both are static-style with no pointer, so the
     * update is not tied to one view.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContent_UpdateDefaultLocale(String locale, String localeList);

    /**
     * position is an int index chosen by the user; the native side receives it unchecked, so a
     * value outside the shown list is not rejected here.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkAutofillClient_suggestionSelected(long nativePtr, Object caller, int position);

    public static final native void com_torbelix_xwalk_refactor_XWalkAutofillClient_dismissed(long nativePtr, Object caller);

    /**
     * The four XWalkCookieManager entries take no nativePtr, so each acts without any per-view
     * handle.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkCookieManager_FlushCookieStore();

    /**
     * Looks up cookies by a URL String and returns a String, which can be null as with any
     * object-returning native.
     */
    public static final native String com_torbelix_xwalk_refactor_XWalkCookieManager_GetCookie(String url);

    public static final native void com_torbelix_xwalk_refactor_XWalkCookieManager_RemoveAllCookie();

    /**
     * A single flag switches the cookie store mode; it carries no pointer, so it is not scoped to
     * one view.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkCookieManager_SetIsPrivate(boolean isPrivate);

    /**
     * id ties this answer to a pending JavaScript dialog; CancelJsResult below takes the same id
     * without a prompt String.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ConfirmJsResult(long nativePtr, Object caller, int id, String prompt);

    public static final native void com_torbelix_xwalk_refactor_XWalkContentsClientBridge_CancelJsResult(long nativePtr, Object caller, int id);

    /**
     * Here the boolean proceed comes first and the int id second, the reverse of ConfirmJsResult,
     * which puts the id first. Keep the order straight when adding similar bridge calls.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ProceedSslError(long nativePtr, Object caller, boolean proceed, int id);

    /**
     * Identifies its target by a process id and a render id instead of a nativePtr, and three ints
     * sit in a row, so a mix-up between processId, renderId and modeFlags compiles silently.
     * filePaths and displayNames are parallel String arrays read index by index.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContentsClientBridge_OnFilesSelected(int processId, int renderId, int modeFlags, String[] filePaths, String[] displayNames);

    /**
     * certChain is an array of byte arrays, one per certificate; the private key crosses as an
     * untyped Object. id links the response to an earlier request.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkContentsClientBridge_ProvideClientCertificateResponse(long nativePtr, Object caller, int id, byte[][] certChain, Object privateKey);

    /**
     * In the DevTools entries the Object caller comes first and the long second, unlike the
     * XWalkContent entries, which put the pointer first.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkDevToolsServer_SetRemoteDebuggingEnabled(Object caller, long devToolsServer, boolean enabled);

    /**
     * Returns the long that SetRemoteDebuggingEnabled and DestroyRemoteDebugging take as
     * devToolsServer; it takes only the caller.
     */
    public static final native long com_torbelix_xwalk_refactor_XWalkDevToolsServer_InitRemoteDebugging(Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkDevToolsServer_DestroyRemoteDebugging(Object caller, long devToolsServer);

    /**
     * username and password are two Strings in a row, so swapping them compiles; Cancel below
     * takes no credentials.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkHttpAuthHandler_Proceed(long nativePtr, Object caller, String username, String password);

    public static final native void com_torbelix_xwalk_refactor_XWalkHttpAuthHandler_Cancel(long nativePtr, Object caller);

    /**
     * GetDefaultUserAgent and SetDefaultUserAgent take no pointer, so they act process-wide rather
     * than on one XWalkSettings object.
     */
    public static final native String com_torbelix_xwalk_refactor_XWalkSettings_GetDefaultUserAgent();

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_SetDefaultUserAgent(String userAgent);

    /**
     * Returns the long that the other XWalkSettings entries take as nativePtr; it takes the caller
     * and a web contents object, both as untyped Object.
     */
    public static final native long com_torbelix_xwalk_refactor_XWalkSettings_Init(Object caller, Object webContents);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_Destroy(long nativePtr, Object caller);

    /**
     * The Update and Reset entries take only the pointer and caller and no new values, so whatever
     * they apply must already be reachable from those two.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateEverythingLocked(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateInitialPageScale(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_ResetScrollAndScaleState(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateWebkitPreferencesLocked(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateUserAgent(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateRendererPreferencesLocked(long nativePtr, Object caller);

    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_UpdateAcceptLanguages(long nativePtr, Object caller);

    /**
     * A second long, webPrefs, follows nativePtr; both are plain longs, so a call that swaps them
     * compiles and runs.
     */
    public static final native void com_torbelix_xwalk_refactor_XWalkSettings_PopulateWebPreferencesLocked(long nativePtr, Object caller, long webPrefs);

    /**
     * The new state is an int code; Java does not check its range before the call.
     */
    public static final native void org_chromium_base_ApplicationStatus_onApplicationStateChange(int newState);

    /**
     * Takes the whole argument list as one String array; the other CommandLine entries then work
     * on switches by name.
     */
    public static final native void org_chromium_base_CommandLine_init(String[] args);

    /**
     * hasSwitch returns a boolean, and getSwitchValue returns a String that can be null like any
     * object-returning native.
     */
    public static final native boolean org_chromium_base_CommandLine_hasSwitch(String switchString);

    public static final native String org_chromium_base_CommandLine_getSwitchValue(String switchString);

    public static final native void org_chromium_base_CommandLine_appendSwitch(String switchString);

    /**
     * Switch name first, value second; both are Strings, so a swapped call compiles.
     */
    public static final native void org_chromium_base_CommandLine_appendSwitchWithValue(String switchString, String value);

    public static final native void org_chromium_base_CommandLine_appendSwitchesAndArguments(String[] array);

    public static final native void org_chromium_base_CommandLine_removeSwitch(String switchString);

    /**
     * Returns all switches packed into one flat String array rather than a map; how names and
     * values pair up inside it is set by native code.
     */
    public static final native String[] org_chromium_base_CommandLine_getSwitchesFlattened();

    /**
     * The int from getCoreCount and the long from getCpuFeatures match, in type and order, the
     * cpuCount and cpuFeatures parameters of ContentChildProcessServiceDelegate_initChildProcess.
     */
    public static final native int org_chromium_base_CpuFeatures_getCoreCount();

    public static final native long org_chromium_base_CpuFeatures_getCpuFeatures();

    /**
     * The four synchronous early-trace entries share one signature: name, a time in nanoseconds, a
     * thread id, and a thread time in milliseconds, units as the parameter names give them. For
     * example, 1.5 ms of wall time is 1,500,000 as timeNanos but 1 or 2 as a millisecond value, so
     * mixing the units is not caught by the compiler.
     */
    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyToplevelBeginEvent(String name, long timeNanos, int threadId, long threadMillis);

    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyToplevelEndEvent(String name, long timeNanos, int threadId, long threadMillis);

    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyBeginEvent(String name, long timeNanos, int threadId, long threadMillis);

    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyEndEvent(String name, long timeNanos, int threadId, long threadMillis);

    /**
     * The async variants drop the thread fields and take a long id before the time; a begin and
     * its end are matched by name and id, not by thread.
     */
    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyAsyncBeginEvent(String name, long id, long timeNanos);

    public static final native void org_chromium_base_EarlyTraceEvent_recordEarlyAsyncEndEvent(String name, long id, long timeNanos);

    /**
     * Reports whether the feature list is ready; the Features entries below identify a feature by
     * a long rather than by name.
     */
    public static final native boolean org_chromium_base_FeatureList_isInitialized();

    /**
     * Identifies the feature by a long, whereas ContentFeatureListImpl_isEnabled takes a String
     * name.
     */
    public static final native boolean org_chromium_base_Features_isEnabled(long featurePointer);

    /**
     * defaultValue is passed in by Java, so the caller supplies the answer to use when no
     * parameter is set.
     */
    public static final native boolean org_chromium_base_Features_getFieldTrialParamByFeatureAsBoolean(long featurePointer, String paramName, boolean defaultValue);

    public static final native boolean org_chromium_base_FieldTrialList_trialExists(String trialName);

    /**
     * findFullName and getVariationParameter return Strings that may be null.
     */
    public static final native String org_chromium_base_FieldTrialList_findFullName(String trialName);

    public static final native String org_chromium_base_FieldTrialList_getVariationParameter(String trialName, String parameterKey);

    public static final native void org_chromium_base_FieldTrialList_logActiveTrials();

    /**
     * Both names are Strings in a row; the boolean reports whether the trial was created.
     */
    public static final native boolean org_chromium_base_FieldTrialList_createFieldTrial(String trialName, String groupName);

    /**
     * The boolean result is the only report of success; fileName and data go across unchanged.
     */
    public static final native boolean org_chromium_base_ImportantFileWriterAndroid_writeFileAtomically(String fileName, byte[] data);

    /**
     * One of the few entries that keeps a real Java type, Throwable, so the compiler rejects
     * anything that is not a throwable here. crashAfterReport comes first.
     */
    public static final native void org_chromium_base_JavaExceptionReporter_reportJavaException(boolean crashAfterReport, Throwable exception);

    /**
     * Takes the stack trace already rendered as a String, unlike reportJavaException, which takes
     * the Throwable itself.
     */
    public static final native void org_chromium_base_JavaExceptionReporter_reportJavaStackTrace(String stackTrace);

    /**
     * Two longs in a row, nativeThread then nativeEvent; swapping them compiles.
     */
    public static final native void org_chromium_base_JavaHandlerThread_initializeThread(long nativeThread, long nativeEvent);

    public static final native void org_chromium_base_JavaHandlerThread_onLooperStopped(long nativeThread);

    /**
     * The pressure level is an int code passed unchecked.
     */
    public static final native void org_chromium_base_MemoryPressureListener_onMemoryPressure(int pressure);

    /**
     * what selects the entry to override by int; path is the replacement String.
     */
    public static final native void org_chromium_base_PathService_override(int what, String path);

    public static final native void org_chromium_base_PowerMonitor_onBatteryChargingChanged();

    public static final native void org_chromium_base_SysUtils_logPageFaultCountToTracing();

    /**
     * Returns a time in microseconds, as the name gives it; CoreImpl_getTimeTicksNow further down
     * returns a long with no unit in its name.
     */
    public static final native long org_chromium_base_TimeUtils_getTimeTicksNowUs();

    public static final native void org_chromium_base_TraceEvent_registerEnabledObserver();

    /**
     * startATrace and setupATraceStartupTrace take a category filter String; stopATrace takes
     * nothing.
     */
    public static final native void org_chromium_base_TraceEvent_startATrace(String categoryFilter);

    public static final native void org_chromium_base_TraceEvent_stopATrace();

    public static final native void org_chromium_base_TraceEvent_setupATraceStartupTrace(String categoryFilter);

    public static final native void org_chromium_base_TraceEvent_instant(String name, String arg);

    /**
     * begin and end each take a name and an argument String; the pair is matched by those values,
     * as nothing else is passed.
     */
    public static final native void org_chromium_base_TraceEvent_begin(String name, String arg);

    public static final native void org_chromium_base_TraceEvent_end(String name, String arg);

    /**
     * The top-level variants take one target String instead of a name and argument.
     */
    public static final native void org_chromium_base_TraceEvent_beginToplevel(String target);

    public static final native void org_chromium_base_TraceEvent_endToplevel(String target);

    /**
     * startAsync and finishAsync pair up by name and a long id.
     */
    public static final native void org_chromium_base_TraceEvent_startAsync(String name, long id);

    /**
     * Takes a long dumpProtoPtr and returns a long of the same type as addViewDump's
     * activityProtoPtr parameter.
     */
    public static final native long org_chromium_base_TraceEvent_startActivityDump(String name, long dumpProtoPtr);

    public static final native void org_chromium_base_TraceEvent_finishAsync(String name, long id);

    /**
     * viewHierarchyDumpEnabled returns the flag; initViewHierarchyDump and addViewDump take no
     * enabled check of their own.
     */
    public static final native boolean org_chromium_base_TraceEvent_viewHierarchyDumpEnabled();

    public static final native void org_chromium_base_TraceEvent_initViewHierarchyDump();

    /**
     * Two ints, two booleans and two Strings in pairs, so swapping id and parentId, isShown and
     * isDirty, or className and resourceName all compile. The last long carries the dump pointer.
     */
    public static final native void org_chromium_base_TraceEvent_addViewDump(int id, int parentId, boolean isShown, boolean isDirty, String className, String resourceName, long activityProtoPtr);

    /**
     * timestamps, durations and intervals are three long arrays plus an int count of missed
     * frames; jank_1tracker decodes to the package name jank_tracker.
     */
    public static final native void org_chromium_base_jank_1tracker_JankMetricUMARecorder_recordJankMetrics(String scenario, long[] timestamps, long[] durations, long[] intervals, int missedFrames);

    /**
     * library_1loader decodes to library_loader, so this binds
     * org.chromium.base.library_loader.LibraryLoader.libraryLoaded; the processType int is passed
     * unchecked.
     */
    public static final native boolean org_chromium_base_library_1loader_LibraryLoader_libraryLoaded(int processType);

    public static final native void org_chromium_base_library_1loader_LibraryLoader_registerNonMainDexJni();

    public static final native void org_chromium_base_library_1loader_LibraryPrefetcher_forkAndPrefetchNativeLibrary();

    /**
     * Returns an int the name gives as a percentage of resident code.
     */
    public static final native int org_chromium_base_library_1loader_LibraryPrefetcher_percentageOfResidentNativeLibraryCode();

    public static final native void org_chromium_base_library_1loader_LibraryPrefetcher_periodicallyCollectResidency();

    /**
     * Each record entry takes a String name and a long histogramHint and returns a long of the
     * same type as that hint.
     */
    public static final native long org_chromium_base_metrics_NativeUmaRecorder_recordBooleanHistogram(String name, long histogramHint, boolean sample);

    /**
     * sample, min, max and numBuckets are four ints in a row, so any swap among them compiles; the
     * same holds for the linear variant below.
     */
    public static final native long org_chromium_base_metrics_NativeUmaRecorder_recordExponentialHistogram(String name, long histogramHint, int sample, int min, int max, int numBuckets);

    public static final native long org_chromium_base_metrics_NativeUmaRecorder_recordLinearHistogram(String name, long histogramHint, int sample, int min, int max, int numBuckets);

    public static final native long org_chromium_base_metrics_NativeUmaRecorder_recordSparseHistogram(String name, long histogramHint, int sample);

    /**
     * millisSinceEvent is a long in milliseconds, as the name gives it.
     */
    public static final native void org_chromium_base_metrics_NativeUmaRecorder_recordUserAction(String name, long millisSinceEvent);

    /**
     * The ForTesting entries read and reset histogram data by name;
     * getHistogramValueCountForTesting also takes the sample to count.
     */
    public static final native void org_chromium_base_metrics_RecordHistogram_forgetHistogramForTesting(String name);

    public static final native int org_chromium_base_metrics_RecordHistogram_getHistogramTotalCountForTesting(String name);

    public static final native int org_chromium_base_metrics_RecordHistogram_getHistogramValueCountForTesting(String name, int sample);

    /**
     * Returns a long id that removeActionCallbackForTesting takes to undo the registration.
     */
    public static final native long org_chromium_base_metrics_RecordUserAction_addActionCallbackForTesting(Object callback);

    public static final native void org_chromium_base_metrics_RecordUserAction_removeActionCallbackForTesting(long callbackId);

    /**
     * verbosityLevel is an int code; the result is a JSON String built by native code.
     */
    public static final native String org_chromium_base_metrics_StatisticsRecorderAndroid_toJson(int verbosityLevel);

    /**
     * keys, ids, fds, offsets and sizes are five parallel arrays, so element i of each describes
     * the same item and a caller has to build them together and keep them aligned.
     */
    public static final native void org_chromium_base_process_1launcher_ChildProcessService_registerFileDescriptors(String[] keys, int[] ids, int[] fds, long[] offsets, long[] sizes);

    /**
     * dumpProcessStack and exitChildProcess take no arguments, so neither is tied to a handle.
     */
    public static final native void org_chromium_base_process_1launcher_ChildProcessService_dumpProcessStack();

    public static final native void org_chromium_base_process_1launcher_ChildProcessService_exitChildProcess();

    /**
     * Posts without a runner handle: priority, mayBlock, useThreadPool, extensionId and
     * extensionData describe the target, then the task as Object, the delay as a long, and the
     * task's class name as a String.
     */
    public static final native void org_chromium_base_task_PostTask_postDelayedTask(int priority, boolean mayBlock, boolean useThreadPool, byte extensionId, byte[] extensionData, Object task, long delay, String runnableClassName);

    /**
     * Takes the same run of priority, mayBlock, useThreadPool, extensionId and extensionData as
     * PostTask_postDelayedTask, plus a runner type first, and returns the long that destroy,
     * postDelayedTask and belongsToCurrentThread take.
     */
    public static final native long org_chromium_base_task_TaskRunnerImpl_init(int taskRunnerType, int priority, boolean mayBlock, boolean useThreadPool, byte extensionId, byte[] extensionData);

    public static final native void org_chromium_base_task_TaskRunnerImpl_destroy(long nativeTaskRunner);

    public static final native void org_chromium_base_task_TaskRunnerImpl_postDelayedTask(long nativeTaskRunner, Object task, long delay, String runnableClassName);

    public static final native boolean org_chromium_base_task_TaskRunnerImpl_belongsToCurrentThread(long nativeTaskRunner);

    /**
     * The anchor rectangle arrives as four floats: x, y, width, height.
     */
    public static final native void org_chromium_components_autofill_AutofillProvider_setAnchorViewRect(long nativePtr, Object caller, Object anchorView, float x, float y, float width, float height);

    public static final native void org_chromium_components_autofill_AutofillProvider_onAutofillAvailable(long nativePtr, Object caller, Object formData);

    public static final native boolean org_chromium_components_autofill_AutofillProvider_isQueryServerFieldTypesEnabled();

    /**
     * Returns the long that the other AutofillProvider entries take;
     * detachFromJavaAutofillProvider takes only that pointer.
     */
    public static final native long org_chromium_components_autofill_AutofillProvider_init(Object caller, Object webContents);

    public static final native void org_chromium_components_autofill_AutofillProvider_onAcceptDataListSuggestion(long nativePtr, Object caller, String value);

    public static final native void org_chromium_components_autofill_AutofillProvider_detachFromJavaAutofillProvider(long nativePtr);

    /**
     * Takes only the pointer, with no index, so any position within the form is kept on the native
     * side between calls; the result is an Object that may be null.
     */
    public static final native Object org_chromium_components_autofill_FormData_getNextFormFieldData(long nativePtr);

    /**
     * Returns a day count as an int.
     */
    public static final native int org_chromium_components_download_DownloadCollectionBridge_getExpirationDurationInDays();

    /**
     * Returns the long that the other ContentViewRenderView entries take; the root window goes in
     * as Object.
     */
    public static final native long org_chromium_components_embedder_1support_view_ContentViewRenderView_init(Object caller, Object rootWindow);

    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_destroy(long nativePtr, Object caller);

    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_setCurrentWebContents(long nativePtr, Object caller, Object webContents);

    /**
     * The web contents and the new width and height come together in one call.
     */
    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_onPhysicalBackingSizeChanged(long nativePtr, Object caller, Object webContents, int width, int height);

    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_surfaceCreated(long nativePtr, Object caller);

    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_surfaceDestroyed(long nativePtr, Object caller);

    /**
     * format, width and height are three ints in a row before the surface Object, so swapping any
     * two compiles.
     */
    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_surfaceChanged(long nativePtr, Object caller, int format, int width, int height, Object surface);

    public static final native void org_chromium_components_embedder_1support_view_ContentViewRenderView_setOverlayVideoMode(long nativePtr, Object caller, boolean enabled);

    /**
     * The chosen colour is a single int.
     */
    public static final native void org_chromium_components_embedder_1support_delegate_ColorChooserAndroid_onColorChosen(long nativePtr, Object caller, int color);

    /**
     * The UrlFormatter entries take no pointer; most take the URL as a String, while
     * formatUrlForSecurityDisplay and formatUrlForDisplayOmitSchemePathAndTrivialSubdomains take
     * it as an untyped Object.
     */
    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForDisplayOmitUsernamePassword(String url);

    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForDisplayOmitHTTPScheme(String url);

    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForDisplayOmitScheme(String url);

    /**
     * Returns an Object rather than a String, unlike the formatting entries around it.
     */
    public static final native Object org_chromium_components_url_1formatter_UrlFormatter_fixupUrl(String url);

    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForCopy(String url);

    /**
     * The String variant of the security display formatter; schemeDisplay is an int code, and the
     * Object variant below takes the same int.
     */
    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatStringUrlForSecurityDisplay(String url, int schemeDisplay);

    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForDisplayOmitSchemeOmitTrivialSubdomains(String url);

    /**
     * url is an Object here, so the compiler accepts any reference where the String variant above
     * would reject one.
     */
    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForSecurityDisplay(Object url, int schemeDisplay);

    public static final native String org_chromium_components_url_1formatter_UrlFormatter_formatUrlForDisplayOmitSchemePathAndTrivialSubdomains(Object url);

    public static final native String org_chromium_components_variations_VariationsAssociatedData_getGoogleAppVariations();

    public static final native String org_chromium_components_variations_VariationsAssociatedData_getFeedbackVariations();

    /**
     * Looks up one parameter by trial name then parameter name; both Strings, so swapping
     * compiles.
     */
    public static final native String org_chromium_components_variations_VariationsAssociatedData_getVariationParamValue(String trialName, String paramName);

    /**
     * Both times are longs in microseconds, as the names give them. A 60 Hz display has a period
     * of 1,000,000 / 60, about 16,667 microseconds, so a value near 16 or 17 points to
     * milliseconds passed by mistake.
     */
    public static final native void org_chromium_components_viz_service_frame_1sinks_ExternalBeginFrameSourceAndroid_onVSync(long nativePtr, Object caller, long vsyncTimeMicros, long vsyncPeriodMicros);

    /**
     * content_1public decodes to content_public; the check takes a URL String.
     */
    public static final native boolean org_chromium_content_1public_browser_LoadUrlParams_isDataScheme(String url);

    /**
     * setRequestHeader and removeRequestHeader take the pointer without a caller object; the
     * header name comes before the value.
     */
    public static final native void org_chromium_content_1public_browser_NavigationHandle_setRequestHeader(long nativePtr, String headerName, String headerValue);

    public static final native void org_chromium_content_1public_browser_NavigationHandle_removeRequestHeader(long nativePtr, String headerName);

    public static final native boolean org_chromium_content_1public_common_UseZoomForDSFPolicy_isUseZoomForDSFEnabled();

    /**
     * Turns a byte array into another byte array in one call, with no pointer.
     */
    public static final native byte[] org_chromium_content_1public_common_ResourceRequestBody_createResourceRequestBodyFromBytes(byte[] httpBody);

    /**
     * cpuCount and cpuFeatures have the types returned by CpuFeatures_getCoreCount and
     * CpuFeatures_getCpuFeatures, in that order.
     */
    public static final native void org_chromium_content_app_ContentChildProcessServiceDelegate_initChildProcess(Object caller, int cpuCount, long cpuFeatures);

    public static final native void org_chromium_content_app_ContentChildProcessServiceDelegate_initMemoryPressureListener();

    public static final native void org_chromium_content_app_ContentChildProcessServiceDelegate_retrieveFileDescriptorsIdsToKeys(Object caller);

    /**
     * The boolean chooses a minimal browser start; the int result is a status code from native
     * code.
     */
    public static final native int org_chromium_content_app_ContentMain_start(boolean startMinimalBrowser);

    /**
     * Takes an int handle and then three longs in a row, idLow, idHigh and sequenceNumber, so a
     * swap among them compiles. DialogOverlayImpl_init further down orders its pair high before
     * low.
     */
    public static final native long org_chromium_content_browser_AppWebMessagePortDescriptor_create(int nativeHandle, long idLow, long idHigh, long sequenceNumber);

    /**
     * Returns a long array, so both ends of the pair come back through one call.
     */
    public static final native long[] org_chromium_content_browser_AppWebMessagePortDescriptor_createPair();

    /**
     * closeAndDestroy and disentangleCloseAndDestroy take only the pointer; the name chooses which
     * variant runs.
     */
    public static final native void org_chromium_content_browser_AppWebMessagePortDescriptor_closeAndDestroy(long nativePtr);

    public static final native void org_chromium_content_browser_AppWebMessagePortDescriptor_disentangleCloseAndDestroy(long nativePtr);

    /**
     * Returns a long array built by native code from the descriptor pointer.
     */
    public static final native long[] org_chromium_content_browser_AppWebMessagePortDescriptor_passSerialized(long nativePtr);

    public static final native void org_chromium_content_browser_AppWebMessagePortDescriptor_onConnectionError(long nativePtr);

    /**
     * Returns an int handle, the same type giveDisentangledHandle takes back and create takes as
     * nativeHandle.
     */
    public static final native int org_chromium_content_browser_AppWebMessagePortDescriptor_takeHandleToEntangle(long nativePtr);

    public static final native void org_chromium_content_browser_AppWebMessagePortDescriptor_giveDisentangledHandle(long nativePtr, int nativeHandle);

    /**
     * encodeStringMessage and decodeStringMessage are counterparts: String to byte array, and byte
     * array to String.
     */
    public static final native byte[] org_chromium_content_browser_AppWebMessagePort_encodeStringMessage(String message);

    public static final native String org_chromium_content_browser_AppWebMessagePort_decodeStringMessage(byte[] encodedData);

    /**
     * Four Strings in a row, packageName, sourceEventId, destination and reportTo, then a long
     * expiry; any swap among the Strings compiles. reportAppImpression below has the same list.
     */
    public static final native void org_chromium_content_browser_AttributionReporterImpl_reportAttributionForCurrentNavigation(Object webContents, String packageName, String sourceEventId, String destination, String reportTo, long expiry);

    public static final native void org_chromium_content_browser_AttributionReporterImpl_reportAppImpression(Object webContents, String packageName, String sourceEventId, String destination, String reportTo, long expiry);

    /**
     * The AudioFocusDelegate entries differ only by name, each taking the pointer and caller.
     */
    public static final native void org_chromium_content_browser_AudioFocusDelegate_onResume(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_AudioFocusDelegate_onSuspend(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_AudioFocusDelegate_onStartDucking(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_AudioFocusDelegate_onStopDucking(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_AudioFocusDelegate_recordSessionDuck(long nativePtr, Object caller);

    /**
     * The new connection type is an int code; the NetworkChangeNotifier version further down also
     * takes a default network id.
     */
    public static final native void org_chromium_content_browser_BackgroundSyncNetworkObserver_notifyConnectionTypeChanged(long nativePtr, Object caller, int newConnectionType);

    /**
     * The boolean selects single-process mode; flushStartupTasks takes no arguments.
     */
    public static final native void org_chromium_content_browser_BrowserStartupControllerImpl_setCommandLineFlags(boolean singleProcess);

    public static final native void org_chromium_content_browser_BrowserStartupControllerImpl_flushStartupTasks();

    /**
     * Three booleans sit in a row between two ints, so swapping killedByUs, cleanExit and
     * exceptionDuringInit compiles silently.
     */
    public static final native void org_chromium_content_browser_ChildProcessLauncherHelperImpl_setTerminationInfo(long nativePtr, int bindingState, boolean killedByUs, boolean cleanExit, boolean exceptionDuringInit, int reverseRank);

    /**
     * pid is the started process id as an int.
     */
    public static final native void org_chromium_content_browser_ChildProcessLauncherHelperImpl_onChildProcessStarted(long nativePtr, int pid);

    public static final native boolean org_chromium_content_browser_ChildProcessLauncherHelperImpl_serviceGroupImportanceEnabled();

    /**
     * Seven inputs of mixed types, three of them Strings spread across the list, plus the
     * challenge as a byte array and payment options as Object; the result is a JSON String.
     */
    public static final native String org_chromium_content_browser_ClientDataJsonImpl_buildClientDataJson(int clientDataRequestType, String callerOrigin, byte[] challenge, boolean isCrossOrigin, Object paymentOptions, String relyingPartyId, String topOrigin);

    /**
     * names, emails, tel, addresses and icons are parallel arrays, one element per contact field
     * set; endContactsList and endWithPermissionDenied take the same pointer.
     */
    public static final native void org_chromium_content_browser_ContactsDialogHost_addContact(long nativePtr, String[] names, String[] emails, String[] tel, Object[] addresses, Object[] icons);

    /**
     * percentageShared and propertiesRequested are two ints, so swapping them compiles.
     */
    public static final native void org_chromium_content_browser_ContactsDialogHost_endContactsList(long nativePtr, int percentageShared, int propertiesRequested);

    public static final native void org_chromium_content_browser_ContactsDialogHost_endWithPermissionDenied(long nativePtr);

    /**
     * Takes the feature by String name, where Features_isEnabled takes a long.
     */
    public static final native boolean org_chromium_content_browser_ContentFeatureListImpl_isEnabled(String featureName);

    /**
     * Returns the long that the other ContentUiEventHandler entries take.
     */
    public static final native long org_chromium_content_browser_ContentUiEventHandler_init(Object caller, Object webContents);

    /**
     * The time is a long in milliseconds, and the scroll deltas are two floats.
     */
    public static final native void org_chromium_content_browser_ContentUiEventHandler_sendScrollEvent(long nativePtr, Object caller, long timeMs, float deltaX, float deltaY);

    public static final native void org_chromium_content_browser_ContentUiEventHandler_cancelFling(long nativePtr, Object caller, long timeMs);

    /**
     * Four floats follow the time, x, y, ticksX and ticksY, so any swap among them compiles.
     */
    public static final native void org_chromium_content_browser_ContentUiEventHandler_sendMouseWheelEvent(long nativePtr, Object caller, long timeMs, float x, float y, float ticksX, float ticksY);

    /**
     * Has the same parameter list after caller as EventForwarder_onMouseEvent: time, action,
     * position, pointer id, pressure, orientation, tilt, changed button, button state, meta state
     * and tool type.
     */
    public static final native void org_chromium_content_browser_ContentUiEventHandler_sendMouseEvent(long nativePtr, Object caller, long timeMs, int action, float x, float y, int pointerId, float pressure, float orientation, float tilt, int changedButton, int buttonState, int metaState, int toolType);

    /**
     * Takes only a boolean and no pointer, so the suspension is not tied to one web contents.
     */
    public static final native void org_chromium_content_browser_ContentViewStaticsImpl_setWebKitSharedTimersSuspended(boolean suspend);

    /**
     * Returns the long that the other GestureListenerManagerImpl entries take.
     */
    public static final native long org_chromium_content_browser_GestureListenerManagerImpl_init(Object caller, Object webContents);

    public static final native void org_chromium_content_browser_GestureListenerManagerImpl_resetGestureDetection(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_GestureListenerManagerImpl_setDoubleTapSupportEnabled(long nativePtr, Object caller, boolean enabled);

    public static final native void org_chromium_content_browser_GestureListenerManagerImpl_setMultiTouchZoomSupportEnabled(long nativePtr, Object caller, boolean enabled);

    /**
     * Takes the pointer and flag with no caller object, unlike its siblings.
     */
    public static final native void org_chromium_content_browser_GestureListenerManagerImpl_setHasListenersAttached(long nativePtr, boolean attached);

    /**
     * Both arguments are untyped Objects with no pointer; the request is matched only by the
     * token.
     */
    public static final native void org_chromium_content_browser_GpuProcessCallback_completeScopedSurfaceRequest(Object requestToken, Object surface);

    /**
     * Looks up a surface by int id and returns it as Object, possibly null.
     */
    public static final native Object org_chromium_content_browser_GpuProcessCallback_getViewSurface(int surfaceId);

    /**
     * Zoom is a double keyed by a web contents Object, not by a pointer; setZoomLevel takes the
     * new value second.
     */
    public static final native double org_chromium_content_browser_HostZoomMapImpl_getZoomLevel(Object webContents);

    public static final native void org_chromium_content_browser_HostZoomMapImpl_setZoomLevel(Object webContents, double newZoomLevel);

    /**
     * Takes a third Object, retainedObjects, besides the caller and web contents, and returns the
     * long the other JavascriptInjectorImpl entries take.
     */
    public static final native long org_chromium_content_browser_JavascriptInjectorImpl_init(Object caller, Object webContents, Object retainedObjects);

    /**
     * Keeps requiredAnnotation typed as Class, so the compiler checks it; the interface object
     * itself goes in as Object and name is the String it is registered under.
     */
    public static final native void org_chromium_content_browser_JavascriptInjectorImpl_addInterface(long nativePtr, Object caller, Object object, String name, Class requiredAnnotation);

    /**
     * Removes by name only, so the String has to match the one given to addInterface.
     */
    public static final native void org_chromium_content_browser_JavascriptInjectorImpl_removeInterface(long nativePtr, Object caller, String name);

    public static final native void org_chromium_content_browser_JavascriptInjectorImpl_setAllowInspection(long nativePtr, Object caller, boolean allow);

    public static final native void org_chromium_content_browser_MediaSessionImpl_requestSystemAudioFocus(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_MediaSessionImpl_resume(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_MediaSessionImpl_suspend(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_MediaSessionImpl_stop(long nativePtr, Object caller);

    /**
     * seek and seekTo share one signature, a long in milliseconds, so only the method name decides
     * which is called.
     */
    public static final native void org_chromium_content_browser_MediaSessionImpl_seek(long nativePtr, Object caller, long millis);

    public static final native void org_chromium_content_browser_MediaSessionImpl_seekTo(long nativePtr, Object caller, long millis);

    /**
     * The action is an int code passed unchecked.
     */
    public static final native void org_chromium_content_browser_MediaSessionImpl_didReceiveAction(long nativePtr, Object caller, int action);

    /**
     * Takes a web contents Object and no pointer, returning an Object that may be null.
     */
    public static final native Object org_chromium_content_browser_MediaSessionImpl_getMediaSessionFromWebContents(Object contents);

    /**
     * Returns the background colour as an int.
     */
    public static final native int org_chromium_content_browser_RenderWidgetHostViewImpl_getBackgroundColor(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_RenderWidgetHostViewImpl_isReady(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_RenderWidgetHostViewImpl_showContextMenuAtTouchHandle(long nativePtr, Object caller, int x, int y);

    public static final native void org_chromium_content_browser_RenderWidgetHostViewImpl_dismissTextHandles(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_RenderWidgetHostViewImpl_onViewportInsetBottomChanged(long nativePtr, Object caller);

    /**
     * Writes to the path String and reports through the callback Object; width and height are two
     * ints in a row.
     */
    public static final native void org_chromium_content_browser_RenderWidgetHostViewImpl_writeContentBitmapToDiskAsync(long nativePtr, Object caller, int width, int height, String path, Object callback);

    /**
     * results and scores are parallel arrays, a String and a float per entry; provisional marks
     * the whole batch.
     */
    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onRecognitionResults(long nativePtr, Object caller, String[] results, float[] scores, boolean provisional);

    /**
     * The error is an int code; the remaining recognition entries carry only the pointer and
     * caller.
     */
    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onRecognitionError(long nativePtr, Object caller, int error);

    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onRecognitionEnd(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onAudioStart(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onSoundStart(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onSoundEnd(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_SpeechRecognitionImpl_onAudioEnd(long nativePtr, Object caller);

    /**
     * Returns the long that the other TracingControllerAndroidImpl entries take;
     * getDefaultCategories takes only the caller.
     */
    public static final native long org_chromium_content_browser_TracingControllerAndroidImpl_init(Object caller);

    public static final native void org_chromium_content_browser_TracingControllerAndroidImpl_destroy(long nativePtr, Object caller);

    /**
     * Returns a boolean at once, while the categories themselves arrive later through the callback
     * Object.
     */
    public static final native boolean org_chromium_content_browser_TracingControllerAndroidImpl_getKnownCategoriesAsync(long nativePtr, Object caller, Object callback);

    /**
     * categories and traceOptions are two Strings in a row; the boolean result reports whether
     * tracing started.
     */
    public static final native boolean org_chromium_content_browser_TracingControllerAndroidImpl_startTracing(long nativePtr, Object caller, String categories, String traceOptions, boolean useProtobuf);

    /**
     * The file name is a String, then two booleans in a row, compressFile and useProtobuf, then
     * the callback.
     */
    public static final native void org_chromium_content_browser_TracingControllerAndroidImpl_stopTracing(long nativePtr, Object caller, String filename, boolean compressFile, boolean useProtobuf, Object callback);

    public static final native boolean org_chromium_content_browser_TracingControllerAndroidImpl_getTraceBufferUsageAsync(long nativePtr, Object caller, Object callback);

    /**
     * Takes the caller without any pointer, so it can be called before init.
     */
    public static final native String org_chromium_content_browser_TracingControllerAndroidImpl_getDefaultCategories(Object caller);

    /**
     * The TtsPlatformImpl events after voicesChanged each carry an int utteranceId naming the
     * utterance they report on.
     */
    public static final native void org_chromium_content_browser_TtsPlatformImpl_voicesChanged(long nativePtr);

    public static final native void org_chromium_content_browser_TtsPlatformImpl_onStartEvent(long nativePtr, int utteranceId);

    public static final native void org_chromium_content_browser_TtsPlatformImpl_onEndEvent(long nativePtr, int utteranceId);

    public static final native void org_chromium_content_browser_TtsPlatformImpl_onErrorEvent(long nativePtr, int utteranceId);

    /**
     * Takes no arguments and no pointer.
     */
    public static final native void org_chromium_content_browser_accessibility_BrowserAccessibilityState_onAnimatorDurationScaleChanged();

    /**
     * deleteEarly takes only the pointer, with no caller object.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_deleteEarly(long nativePtr);

    /**
     * init and initWithAXTree both return the long the other accessibility entries take; the
     * second takes a long tree pointer instead of a web contents Object.
     */
    public static final native long org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_init(Object caller, Object webContents);

    public static final native long org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_initWithAXTree(Object caller, long axTree);

    /**
     * The boolean picks screen reader mode; setAXMode below takes the same flag.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_enable(long nativePtr, Object caller, boolean screenReaderMode);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isEnabled(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setAXMode(long nativePtr, Object caller, boolean screenReaderMode);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setAllowImageDescriptions(long nativePtr, Object caller, boolean allow);

    /**
     * Returns the root node id, an int of the same kind the per-node entries below take as id.
     */
    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getRootId(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_signalEndOfTestForTesting(long nativePtr);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_onAutofillPopupDisplayed(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_onAutofillPopupDismissed(long nativePtr, Object caller);

    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getIdForElementAfterElementHostingAutofillPopup(long nativePtr, Object caller);

    /**
     * startOffset and endOffset are two ints after the node id, so any swap among the three
     * compiles.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_addSpellingErrorForTesting(long nativePtr, Object caller, int id, int startOffset, int endOffset);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isNodeValid(long nativePtr, Object caller, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_onHoverEventNoRenderer(long nativePtr, Object caller, float x, float y);

    /**
     * Returns an int array built by native code for one node id, or null.
     */
    public static final native int[] org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getAbsolutePositionForNode(long nativePtr, Object caller, int id);

    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getMaxContentChangedEventsToFireForTesting(long nativePtr);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setMaxContentChangedEventsToFireForTesting(long nativePtr, Object caller, int maxEvents);

    public static final native String org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getSupportedHtmlElementTypes(long nativePtr, Object caller);

    /**
     * Takes a starting node id, an element type String and two booleans in a row, forwards and
     * canWrapToLastElement; it returns an int node id.
     */
    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_findElementType(long nativePtr, Object caller, int startId, String elementType, boolean forwards, boolean canWrapToLastElement);

    /**
     * selectionGranularity, id and cursorIndex are ints with a boolean between them;
     * previousAtGranularity has the same list, so the method name alone picks the direction.
     */
    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_nextAtGranularity(long nativePtr, Object caller, int selectionGranularity, boolean extendSelection, int id, int cursorIndex);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_previousAtGranularity(long nativePtr, Object caller, int selectionGranularity, boolean extendSelection, int id, int cursorIndex);

    /**
     * updateCachedAccessibilityNodeInfo and populateAccessibilityNodeInfo share one signature, an
     * info Object and a node id, and both return a boolean.
     */
    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_updateCachedAccessibilityNodeInfo(long nativePtr, Object caller, Object info, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_populateAccessibilityNodeInfo(long nativePtr, Object caller, Object info, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isFocused(long nativePtr, Object caller, int id);

    /**
     * Fills the event Object for node id and the int eventType; the two ints sit side by side, so
     * swapping them compiles.
     */
    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_populateAccessibilityEvent(long nativePtr, Object caller, Object event, int id, int eventType);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_scrollToMakeNodeVisible(long nativePtr, Object caller, int id);

    /**
     * direction is an int code and pageScroll a boolean; the boolean result reports whether a
     * scroll took place.
     */
    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_scroll(long nativePtr, Object caller, int id, int direction, boolean pageScroll);

    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getTextLength(long nativePtr, Object caller, int id);

    /**
     * The editable selection start and end come from two calls with the same signature, one for
     * each end.
     */
    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getEditableTextSelectionStart(long nativePtr, Object caller, int id);

    public static final native int org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getEditableTextSelectionEnd(long nativePtr, Object caller, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isSlider(long nativePtr, Object caller, int id);

    /**
     * adjustSlider moves by one step in the direction given by increment; setRangeValue below sets
     * a float value directly.
     */
    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_adjustSlider(long nativePtr, Object caller, int id, boolean increment);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setRangeValue(long nativePtr, Object caller, int id, float value);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isAutofillPopupNode(long nativePtr, Object caller, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_isEditableText(long nativePtr, Object caller, int id);

    public static final native boolean org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_areInlineTextBoxesLoaded(long nativePtr, Object caller, int id);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_loadInlineTextBoxes(long nativePtr, Object caller, int id);

    /**
     * Takes a start index and a length, not an end index. For the five characters starting at
     * index 3 a caller passes start 3 and length 5, while setSelection further down takes start
     * and end.
     */
    public static final native int[] org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_getCharacterBoundingBoxes(long nativePtr, Object caller, int id, int start, int length);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_click(long nativePtr, Object caller, int id);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_focus(long nativePtr, Object caller, int id);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_blur(long nativePtr, Object caller);

    /**
     * Takes start and end after the node id, three ints in a row.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setSelection(long nativePtr, Object caller, int id, int start, int end);

    /**
     * Two node ids, old then new, both ints, so a swap compiles.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_moveAccessibilityFocus(long nativePtr, Object caller, int oldId, int newId);

    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_showContextMenu(long nativePtr, Object caller, int id);

    /**
     * The new text is a String for the node given by id.
     */
    public static final native void org_chromium_content_browser_accessibility_WebContentsAccessibilityImpl_setTextFieldValue(long nativePtr, Object caller, int id, String newValue);

    /**
     * Returns the long that setTextTrackSettings takes.
     */
    public static final native long org_chromium_content_browser_accessibility_captioning_CaptioningController_init(Object caller, Object webContents);

    /**
     * A boolean followed by seven Strings in a row, backgroundColor through textSize, so any swap
     * among them compiles and runs.
     */
    public static final native void org_chromium_content_browser_accessibility_captioning_CaptioningController_setTextTrackSettings(long nativePtr, Object caller, boolean textTracksEnabled, String backgroundColor, String fontFamily, String fontStyle, String fontVariant, String textColor, String textShadow, String textSize);

    /**
     * Takes two longs, high before low; AppWebMessagePortDescriptor_create takes its pair as idLow
     * before idHigh, so the two orders differ and a swap compiles in either place.
     */
    public static final native long org_chromium_content_browser_androidoverlay_DialogOverlayImpl_init(Object caller, long high, long low, boolean isPowerEfficient);

    public static final native Object org_chromium_content_browser_androidoverlay_DialogOverlayImpl_lookupSurfaceForTesting(int surfaceId);

    /**
     * Returns an int surface id that unregisterSurface and lookupSurfaceForTesting take.
     */
    public static final native int org_chromium_content_browser_androidoverlay_DialogOverlayImpl_registerSurface(Object surface);

    public static final native void org_chromium_content_browser_androidoverlay_DialogOverlayImpl_unregisterSurface(int surfaceId);

    /**
     * Takes an int message pipe handle and no pointer.
     */
    public static final native void org_chromium_content_browser_androidoverlay_DialogOverlayImpl_notifyDestroyedSynchronously(int messagePipeHandle);

    public static final native void org_chromium_content_browser_androidoverlay_DialogOverlayImpl_destroy(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_androidoverlay_DialogOverlayImpl_completeInit(long nativePtr, Object caller);

    /**
     * Returns void, so the offset has to come back through the rect Object the caller passes in.
     */
    public static final native void org_chromium_content_browser_androidoverlay_DialogOverlayImpl_getCompositorOffset(long nativePtr, Object caller, Object rect);

    /**
     * canGoBack, canGoForward and canGoToOffset return booleans, so a caller can check before
     * calling the matching go entry.
     */
    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_canGoBack(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_canGoForward(long nativePtr, Object caller);

    /**
     * offset and, below, the index of goToNavigationIndex are both plain ints, so the compiler
     * cannot tell an offset from an index.
     */
    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_canGoToOffset(long nativePtr, Object caller, int offset);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_goBack(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_goForward(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_goToOffset(long nativePtr, Object caller, int offset);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_goToNavigationIndex(long nativePtr, Object caller, int index);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_isInitialNavigation(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_clearHistory(long nativePtr, Object caller);

    /**
     * getVisibleEntry and getPendingEntry return Objects that may be null.
     */
    public static final native Object org_chromium_content_browser_framehost_NavigationControllerImpl_getVisibleEntry(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_framehost_NavigationControllerImpl_getPendingEntry(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_loadIfNecessary(long nativePtr, Object caller);

    /**
     * Twenty-five positional parameters with several same-typed runs: three Strings from
     * baseUrlForDataUrl through dataUrlAsString, three booleans from canLoadLocalResources through
     * shouldReplaceCurrentEntry, and four Strings from attributionSourceEventId through
     * attributionPlatform. A shifted argument in any run compiles, so check each position against
     * the names when changing a call.
     */
    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_loadUrl(long nativePtr, Object caller, String url, int loadUrlType, int transitionType, String referrerUrl, int referrerPolicy, int uaOverrideOption, String extraHeaders, Object postData, String baseUrlForDataUrl, String virtualUrlForDataUrl, String dataUrlAsString, boolean canLoadLocalResources, boolean isRendererInitiated, boolean shouldReplaceCurrentEntry, Object initiatorOrigin, boolean hasUserGesture, boolean shouldClearHistoryList, long inputStartTimestamp, String attributionSourceEventId, String attributionDestination, String attributionReportTo, String attributionPlatform, long attributionExpiry);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_needsReload(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_setNeedsReload(long nativePtr, Object caller);

    /**
     * reload and reloadBypassingCache share one signature, a single checkForRepost flag, so the
     * method name alone decides the cache behaviour.
     */
    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_reload(long nativePtr, Object caller, boolean checkForRepost);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_reloadBypassingCache(long nativePtr, Object caller, boolean checkForRepost);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_cancelPendingReload(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_continuePendingReload(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_clearSslPreferences(long nativePtr, Object caller);

    /**
     * Returns the index as an int, the same kind getEntryAtIndex and removeEntryAtIndex take.
     */
    public static final native int org_chromium_content_browser_framehost_NavigationControllerImpl_getLastCommittedEntryIndex(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_removeEntryAtIndex(long nativePtr, Object caller, int index);

    public static final native Object org_chromium_content_browser_framehost_NavigationControllerImpl_getEntryAtIndex(long nativePtr, Object caller, int index);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_pruneForwardEntries(long nativePtr, Object caller);

    /**
     * Fills the history Object passed in; isForward picks the direction and itemLimit caps the
     * count.
     */
    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_getDirectedNavigationHistory(long nativePtr, Object caller, Object history, boolean isForward, int itemLimit);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_getUseDesktopUserAgent(long nativePtr, Object caller);

    /**
     * override and reloadOnChange are two booleans in a row, so a swap compiles.
     */
    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_setUseDesktopUserAgent(long nativePtr, Object caller, boolean override, boolean reloadOnChange);

    /**
     * The entry index comes first, then the key; setEntryExtraData adds the value as a third
     * String after key.
     */
    public static final native String org_chromium_content_browser_framehost_NavigationControllerImpl_getEntryExtraData(long nativePtr, Object caller, int index, String key);

    public static final native void org_chromium_content_browser_framehost_NavigationControllerImpl_setEntryExtraData(long nativePtr, Object caller, int index, String key, String value);

    /**
     * Fills the history Object and returns an int.
     */
    public static final native int org_chromium_content_browser_framehost_NavigationControllerImpl_getNavigationHistory(long nativePtr, Object caller, Object history);

    public static final native boolean org_chromium_content_browser_framehost_NavigationControllerImpl_isEntryMarkedToBeSkipped(long nativePtr, Object caller, int index);

    /**
     * getLastCommittedURL and getLastCommittedOrigin return untyped Objects that may be null.
     */
    public static final native Object org_chromium_content_browser_framehost_RenderFrameHostImpl_getLastCommittedURL(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_framehost_RenderFrameHostImpl_getLastCommittedOrigin(long nativePtr, Object caller);

    public static final native int org_chromium_content_browser_framehost_RenderFrameHostImpl_getLifecycleState(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_framehost_RenderFrameHostImpl_isRenderFrameCreated(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_framehost_RenderFrameHostImpl_isProcessBlocked(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_framehost_RenderFrameHostImpl_getAndroidOverlayRoutingToken(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_framehost_RenderFrameHostImpl_signalCloseWatcherIfActive(long nativePtr, Object caller);

    /**
     * The two WebAuth checks take the same inputs but return different types: this one an Object,
     * the make-credential check an int.
     */
    public static final native Object org_chromium_content_browser_framehost_RenderFrameHostImpl_performGetAssertionWebAuthSecurityChecks(long nativePtr, Object caller, String relyingPartyId, Object effectiveOrigin, boolean isPaymentCredential);

    public static final native int org_chromium_content_browser_framehost_RenderFrameHostImpl_performMakeCredentialWebAuthSecurityChecks(long nativePtr, Object caller, String relyingPartyId, Object effectiveOrigin, boolean isPaymentCredential);

    public static final native void org_chromium_content_browser_framehost_RenderFrameHostImpl_getCanonicalUrlForSharing(long nativePtr, Object caller, Object callback);

    /**
     * The interface name is a String and the pipe an int handle.
     */
    public static final native void org_chromium_content_browser_framehost_RenderFrameHostImpl_getInterfaceToRendererFrame(long nativePtr, Object caller, String interfaceName, int messagePipeHandle);

    public static final native void org_chromium_content_browser_framehost_RenderFrameHostImpl_notifyUserActivation(long nativePtr, Object caller);

    /**
     * feature is an int code checked against the frame.
     */
    public static final native boolean org_chromium_content_browser_framehost_RenderFrameHostImpl_isFeatureEnabled(long nativePtr, Object caller, int feature);

    /**
     * reason is an int code passed unchecked.
     */
    public static final native void org_chromium_content_browser_framehost_RenderFrameHostImpl_terminateRendererDueToBadMessage(long nativePtr, Object caller, int reason);

    /**
     * The chosen value is a single double; cancelDialog carries no value.
     */
    public static final native void org_chromium_content_browser_input_DateTimeChooserAndroid_replaceDateTime(long nativePtr, Object caller, double dialogValue);

    public static final native void org_chromium_content_browser_input_DateTimeChooserAndroid_cancelDialog(long nativePtr, Object caller);

    /**
     * immediateRequest and monitorRequest are two booleans in a row.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_requestCursorUpdate(long nativePtr, Object caller, boolean immediateRequest, boolean monitorRequest);

    public static final native boolean org_chromium_content_browser_input_ImeAdapterImpl_requestTextInputStateUpdate(long nativePtr, Object caller);

    /**
     * start and end are two ints; setEditableSelectionOffsets below has the same shape.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_setComposingRegion(long nativePtr, Object caller, int start, int end);

    /**
     * Takes the text twice, as an Object and as a String, then the new cursor position;
     * setComposingText has the same list.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_commitText(long nativePtr, Object caller, Object text, String textString, int newCursorPosition);

    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_finishComposingText(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_setEditableSelectionOffsets(long nativePtr, Object caller, int start, int end);

    /**
     * The three append span entries take a spanPtr instead of a nativePtr and no caller object;
     * each begins with start and end ints.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_appendUnderlineSpan(long spanPtr, int start, int end);

    /**
     * After start and end come two booleans and two int colours, each pair same-typed, then the
     * suggestion Strings.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_appendSuggestionSpan(long spanPtr, int start, int end, boolean isMisspelling, boolean removeOnFinishComposing, int underlineColor, int suggestionHighlightColor, String[] suggestions);

    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_appendBackgroundColorSpan(long spanPtr, int start, int end, int backgroundColor);

    /**
     * before and after are two ints counting Java chars, while the InCodePoints variant counts
     * code points. A character outside the Basic Multilingual Plane is two chars but one code
     * point, so before 1 here removes half of it and before 1 there removes all of it.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_deleteSurroundingText(long nativePtr, Object caller, int before, int after);

    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_deleteSurroundingTextInCodePoints(long nativePtr, Object caller, int before, int after);

    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_setComposingText(long nativePtr, Object caller, Object text, String textString, int newCursorPosition);

    /**
     * focusType is an int code.
     */
    public static final native void org_chromium_content_browser_input_ImeAdapterImpl_advanceFocusInForm(long nativePtr, Object caller, int focusType);

    /**
     * After the event Object come an int type and int modifiers, a long time in milliseconds, two
     * int codes, a boolean and an int character, so swapping type and modifiers or keyCode and
     * scanCode compiles.
     */
    public static final native boolean org_chromium_content_browser_input_ImeAdapterImpl_sendKeyEvent(long nativePtr, Object caller, Object event, int type, int modifiers, long timestampMs, int keyCode, int scanCode, boolean isSystemKey, int unicodeChar);

    /**
     * Returns the long that the other ImeAdapterImpl entries take as nativePtr.
     */
    public static final native long org_chromium_content_browser_input_ImeAdapterImpl_init(Object caller, Object webContents);

    /**
     * A second long, sourceFramePtr, follows the pointer and caller; the indices array picks the
     * selected items.
     */
    public static final native void org_chromium_content_browser_input_SelectPopup_selectMenuItems(long nativePtr, Object caller, long sourceFramePtr, int[] indices);

    public static final native void org_chromium_content_browser_input_TextSuggestionHost_applySpellCheckSuggestion(long nativePtr, Object caller, String suggestion);

    /**
     * markerTag and suggestionIndex are two ints in a row.
     */
    public static final native void org_chromium_content_browser_input_TextSuggestionHost_applyTextSuggestion(long nativePtr, Object caller, int markerTag, int suggestionIndex);

    public static final native void org_chromium_content_browser_input_TextSuggestionHost_deleteActiveSuggestionRange(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_input_TextSuggestionHost_onNewWordAddedToDictionary(long nativePtr, Object caller, String word);

    public static final native void org_chromium_content_browser_input_TextSuggestionHost_onSuggestionMenuClosed(long nativePtr, Object caller);

    /**
     * Returns the long that setTextHandlesTemporarilyHidden takes.
     */
    public static final native long org_chromium_content_browser_selection_SelectionPopupControllerImpl_init(Object caller, Object webContents);

    public static final native void org_chromium_content_browser_selection_SelectionPopupControllerImpl_setTextHandlesTemporarilyHidden(long nativePtr, Object caller, boolean hidden);

    public static final native void org_chromium_content_browser_selection_SmartSelectionClient_cancelAllRequests(long nativePtr, Object caller);

    /**
     * numExtraCharacters and callbackData are two ints, so swapping them compiles.
     */
    public static final native void org_chromium_content_browser_selection_SmartSelectionClient_requestSurroundingText(long nativePtr, Object caller, int numExtraCharacters, int callbackData);

    public static final native long org_chromium_content_browser_selection_SmartSelectionClient_init(Object caller, Object webContents);

    /**
     * The SmsProviderGms entries take only the pointer, with no caller; onReceive adds the message
     * String and an int request mode.
     */
    public static final native void org_chromium_content_browser_sms_SmsProviderGms_onReceive(long nativePtr, String sms, int requestMode);

    public static final native void org_chromium_content_browser_sms_SmsProviderGms_onTimeout(long nativePtr);

    public static final native void org_chromium_content_browser_sms_SmsProviderGms_onCancel(long nativePtr);

    public static final native void org_chromium_content_browser_sms_SmsProviderGms_onNotAvailable(long nativePtr);

    /**
     * Takes the pointer and caller like most WebContentsImpl entries; destroyWebContents,
     * getVisibility and fromNativePtr further down take the pointer alone.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_clearNativeReference(long nativePtr, Object caller);

    /**
     * Returns progress as a float.
     */
    public static final native float org_chromium_content_browser_webcontents_WebContentsImpl_getLoadProgress(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setImportance(long nativePtr, Object caller, int importance);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_suspendAllMediaPlayers(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setAudioMuted(long nativePtr, Object caller, boolean mute);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isIncognito(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isLoading(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isLoadingToDifferentDocument(long nativePtr, Object caller);

    /**
     * Returns an int at once while the image arrives through the callback Object; isFavicon and
     * bypassCache are booleans split by the int size limit.
     */
    public static final native int org_chromium_content_browser_webcontents_WebContentsImpl_downloadImage(long nativePtr, Object caller, Object url, boolean isFavicon, int maxBitmapSize, boolean bypassCache, Object callback);

    /**
     * setSize takes width then height; getWidth and getHeight read them back one at a time.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setSize(long nativePtr, Object caller, int width, int height);

    public static final native int org_chromium_content_browser_webcontents_WebContentsImpl_getWidth(long nativePtr, Object caller);

    public static final native int org_chromium_content_browser_webcontents_WebContentsImpl_getHeight(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getLastCommittedURL(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getFocusedFrame(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_onHide(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_onShow(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setViewAndroidDelegate(long nativePtr, Object caller, Object viewDelegate);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setFocus(long nativePtr, Object caller, boolean hasFocus);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_stop(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_focusLocationBarByDefault(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_resumeLoadingCreatedWebContents(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_dispatchBeforeUnload(long nativePtr, Object caller, boolean autoCancel);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_exitFullscreen(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_scrollFocusedEditableNodeIntoView(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_selectWordAroundCaret(long nativePtr, Object caller);

    /**
     * level is an int code ahead of the message String.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_addMessageToDevToolsConsole(long nativePtr, Object caller, int level, String message);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_sendOrientationChangeEvent(long nativePtr, Object caller, int orientation);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_notifyRendererPreferenceUpdate(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_selectAll(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_collapseSelection(long nativePtr, Object caller);

    /**
     * Replaces with the word String passed here.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_replace(long nativePtr, Object caller, String word);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_cut(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_copy(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_paste(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_pasteAsPlainText(long nativePtr, Object caller);

    /**
     * startAdjust and endAdjust are two ints, then a boolean for the menu.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_adjustSelectionByCharacterOffset(long nativePtr, Object caller, int startAdjust, int endAdjust, boolean showSelectionMenu);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_onScaleFactorChanged(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_notifyBrowserControlsHeightChanged(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getMainFrame(long nativePtr, Object caller);

    /**
     * Returns an Object that may be null.
     */
    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getFullscreenVideoSize(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setSpatialNavigationDisabled(long nativePtr, Object caller, boolean disabled);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isFullscreenForCurrentTab(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getVisibleURL(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getOrCreateEventForwarder(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isBeingDestroyed(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_hasAccessedInitialDocument(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setOverscrollRefreshHandler(long nativePtr, Object caller, Object handler);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setHasPersistentVideo(long nativePtr, Object caller, boolean value);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_hasActiveEffectivelyFullscreenVideo(long nativePtr, Object caller);

    public static final native boolean org_chromium_content_browser_webcontents_WebContentsImpl_isPictureInPictureAllowedForFullscreenVideo(long nativePtr, Object caller);

    public static final native String org_chromium_content_browser_webcontents_WebContentsImpl_getEncoding(long nativePtr, Object caller);

    /**
     * The script String goes in and the result comes back through the callback Object; the
     * ForTests variant has the same signature.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_evaluateJavaScript(long nativePtr, Object caller, String script, Object callback);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_evaluateJavaScriptForTests(long nativePtr, Object caller, String script, Object callback);

    /**
     * message, sourceOrigin and targetOrigin are three Strings in a row, so a swap compiles; ports
     * is an array of Objects.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_postMessageToMainFrame(long nativePtr, Object caller, String message, String sourceOrigin, String targetOrigin, Object[] ports);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_requestAccessibilitySnapshot(long nativePtr, Object caller, Object viewStructureRoot, Object callback);

    /**
     * The order is top, left, bottom, right, not the left, top, right, bottom order of the Android
     * Rect constructor, and all four are ints, so a call copied from Rect arguments compiles with
     * the values misplaced.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setDisplayCutoutSafeArea(long nativePtr, Object caller, int top, int left, int bottom, int right);

    /**
     * Takes two int ids in a row, process then frame, and no caller.
     */
    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getRenderFrameHostFromId(long nativePtr, int renderProcessId, int renderFrameId);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_setTopLevelNativeWindow(long nativePtr, Object caller, Object windowAndroid);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getTopLevelNativeWindow(long nativePtr, Object caller);

    public static final native String org_chromium_content_browser_webcontents_WebContentsImpl_getTitle(long nativePtr, Object caller);

    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_getRenderWidgetHostView(long nativePtr, Object caller);

    /**
     * Returns an array of Objects built by native code; getAllRenderFrameHosts below does the
     * same.
     */
    public static final native Object[] org_chromium_content_browser_webcontents_WebContentsImpl_getInnerWebContents(long nativePtr, Object caller);

    public static final native int org_chromium_content_browser_webcontents_WebContentsImpl_getThemeColor(long nativePtr, Object caller);

    /**
     * After the callback Object come x, y, width and height as four ints.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_requestSmartClipExtract(long nativePtr, Object caller, Object callback, int x, int y, int width, int height);

    public static final native Object[] org_chromium_content_browser_webcontents_WebContentsImpl_getAllRenderFrameHosts(long nativePtr, Object caller);

    public static final native void org_chromium_content_browser_webcontents_WebContentsImpl_destroyWebContents(long nativePtr);

    public static final native int org_chromium_content_browser_webcontents_WebContentsImpl_getVisibility(long nativePtr);

    /**
     * Maps a pointer back to an Object with no caller argument, returning null if native code
     * does.
     */
    public static final native Object org_chromium_content_browser_webcontents_WebContentsImpl_fromNativePtr(long nativePtr);

    /**
     * destroy is declared before init here; init returns the long that destroy takes.
     */
    public static final native void org_chromium_content_browser_webcontents_WebContentsObserverProxy_destroy(long nativePtr, Object caller);

    public static final native long org_chromium_content_browser_webcontents_WebContentsObserverProxy_init(Object caller, Object webContents);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothAdapter_onScanFailed(long nativePtr, Object caller);

    /**
     * Scan results arrive as split key and value arrays: serviceDataKeys with serviceDataValues,
     * and manufacturerDataKeys with manufacturerDataValues, each pair read index by index. rssi,
     * txPower and advertiseFlags are ints at separate positions.
     */
    public static final native void org_chromium_device_bluetooth_ChromeBluetoothAdapter_createOrUpdateDeviceOnScan(long nativePtr, Object caller, String address, Object deviceWrapper, String localName, int rssi, String[] advertisedUuids, int txPower, String[] serviceDataKeys, Object[] serviceDataValues, int[] manufacturerDataKeys, Object[] manufacturerDataValues, int advertiseFlags);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothAdapter_onAdapterStateChanged(long nativePtr, Object caller, boolean powered);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothDevice_createGattRemoteService(long nativePtr, Object caller, String instanceId, Object serviceWrapper);

    /**
     * status is an int code and connected a boolean.
     */
    public static final native void org_chromium_device_bluetooth_ChromeBluetoothDevice_onConnectionStateChange(long nativePtr, Object caller, int status, boolean connected);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothDevice_onGattServicesDiscovered(long nativePtr, Object caller);

    /**
     * instanceId names the new descriptor; the wrapper and device go in as Objects.
     */
    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_createGattRemoteDescriptor(long nativePtr, Object caller, String instanceId, Object descriptorWrapper, Object device);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onChanged(long nativePtr, Object caller, byte[] value);

    /**
     * onRead carries a status and the value bytes; onWrite below carries only the status.
     */
    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onRead(long nativePtr, Object caller, int status, byte[] value);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattCharacteristic_onWrite(long nativePtr, Object caller, int status);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattDescriptor_onRead(long nativePtr, Object caller, int status, byte[] value);

    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattDescriptor_onWrite(long nativePtr, Object caller, int status);

    /**
     * Same shape as the descriptor creation: an instanceId String, a wrapper Object and a device
     * Object.
     */
    public static final native void org_chromium_device_bluetooth_ChromeBluetoothRemoteGattService_createGattRemoteCharacteristic(long nativePtr, Object caller, String instanceId, Object characteristicWrapper, Object device);

    /**
     * The caller Object comes first and the long gamepadsPtr second. axes and buttons are float
     * arrays, and buttonsLength is passed as a separate int, so nothing ties it to buttons.length.
     */
    public static final native void org_chromium_device_gamepad_GamepadList_setGamepadData(Object caller, long gamepadsPtr, int index, boolean mapping, boolean connected, String deviceName, int vendorId, int productId, long timestamp, float[] axes, float[] buttons, int buttonsLength);

    /**
     * Each optional field comes as a boolean flag followed by a double: hasAltitude with altitude,
     * hasAccuracy with accuracy, hasHeading with heading, hasSpeed with speed. A double cannot be
     * null, so when a flag is false its double is still passed, typically as 0.0.
     */
    public static final native void org_chromium_device_geolocation_LocationProviderAdapter_newLocationAvailable(double latitude, double longitude, double timestamp, boolean hasAltitude, double altitude, boolean hasAccuracy, double accuracy, boolean hasHeading, double heading, boolean hasSpeed, double speed);

    /**
     * The error reaches native code as a message String with no pointer.
     */
    public static final native void org_chromium_device_geolocation_LocationProviderAdapter_newErrorAvailable(String message);

    public static final native void org_chromium_device_sensors_PlatformSensor_notifyPlatformSensorError(long nativePtr, Object caller);

    /**
     * timestamp and x, y, z, w are five doubles in a row, so any swap compiles.
     */
    public static final native void org_chromium_device_sensors_PlatformSensor_updatePlatformSensorReading(long nativePtr, Object caller, double timestamp, double x, double y, double z, double w);

    public static final native void org_chromium_device_time_1zone_1monitor_TimeZoneMonitor_timeZoneChangedFromJava(long nativePtr, Object caller);

    /**
     * deviceId is an int and granted a boolean; deviceDetached below takes the same id type.
     */
    public static final native void org_chromium_device_usb_ChromeUsbService_devicePermissionRequestComplete(long nativePtr, Object caller, int deviceId, boolean granted);

    public static final native void org_chromium_device_usb_ChromeUsbService_deviceAttached(long nativePtr, Object caller, Object device);

    public static final native void org_chromium_device_usb_ChromeUsbService_deviceDetached(long nativePtr, Object caller, int deviceId);

    public static final native void org_chromium_media_AudioManagerAndroid_setMute(long nativePtr, Object caller, boolean muted);

    public static final native void org_chromium_media_AudioTrackOutputStream_onError(long nativePtr, Object caller);

    /**
     * Returns an Object built by native code; delayInFrames is a long frame count.
     */
    public static final native Object org_chromium_media_AudioTrackOutputStream_onMoreData(long nativePtr, Object caller, Object audioData, long delayInFrames);

    /**
     * Returns the long address of the byte buffer Object passed in.
     */
    public static final native long org_chromium_media_AudioTrackOutputStream_getAddress(long nativePtr, Object caller, Object byteBuffer);

    /**
     * The HdrMetadata entries take no inputs besides the pointer and caller and each returns one
     * value: three ints for colour transfer, primaries and range, eight floats for the
     * chromaticity coordinates, two floats for colour volume luminance, and two ints for content
     * luminance.
     */
    public static final native int org_chromium_media_HdrMetadata_colorTransfer(long nativePtr, Object caller);

    public static final native int org_chromium_media_HdrMetadata_primaries(long nativePtr, Object caller);

    public static final native int org_chromium_media_HdrMetadata_range(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryRChromaticityX(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryRChromaticityY(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryGChromaticityX(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryGChromaticityY(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryBChromaticityX(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_primaryBChromaticityY(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_whitePointChromaticityX(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_whitePointChromaticityY(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_maxColorVolumeLuminance(long nativePtr, Object caller);

    public static final native float org_chromium_media_HdrMetadata_minColorVolumeLuminance(long nativePtr, Object caller);

    public static final native int org_chromium_media_HdrMetadata_maxContentLuminance(long nativePtr, Object caller);

    public static final native int org_chromium_media_HdrMetadata_maxFrameAverageLuminance(long nativePtr, Object caller);

    public static final native void org_chromium_media_MediaCodecBridge_onBuffersAvailable(long nativePtr, Object caller);

    /**
     * The media crypto goes in as an untyped Object.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onMediaCryptoReady(long nativePtr, Object caller, Object mediaCrypto);

    /**
     * sessionId and message are byte arrays with the int requestType between them.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onSessionMessage(long nativePtr, Object caller, byte[] sessionId, int requestType, byte[] message);

    /**
     * promiseId is a long; onPromiseResolvedWithSession and onPromiseRejected take the same id so
     * a result is matched to its promise.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onPromiseResolved(long nativePtr, Object caller, long promiseId);

    public static final native void org_chromium_media_MediaDrmBridge_onPromiseResolvedWithSession(long nativePtr, Object caller, long promiseId, byte[] sessionId);

    public static final native void org_chromium_media_MediaDrmBridge_onPromiseRejected(long nativePtr, Object caller, long promiseId, String errorMessage);

    public static final native void org_chromium_media_MediaDrmBridge_onSessionClosed(long nativePtr, Object caller, byte[] sessionId);

    /**
     * keysInfo is an Object array, followed by two booleans in a row.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onSessionKeysChange(long nativePtr, Object caller, byte[] sessionId, Object[] keysInfo, boolean hasAdditionalUsableKey, boolean isKeyRelease);

    /**
     * expirationTime is a long passed unchecked.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onSessionExpirationUpdate(long nativePtr, Object caller, byte[] sessionId, long expirationTime);

    /**
     * The default URL String comes before the request bytes.
     */
    public static final native void org_chromium_media_MediaDrmBridge_onProvisionRequest(long nativePtr, Object caller, String defaultUrl, byte[] requestData);

    public static final native void org_chromium_media_MediaDrmBridge_onProvisioningComplete(long nativePtr, Object caller, boolean success);

    /**
     * Each MediaDrmStorageBridge entry hands a callback Object to native code, and the result
     * comes back through it rather than as a return value.
     */
    public static final native void org_chromium_media_MediaDrmStorageBridge_onProvisioned(long nativePtr, Object caller, Object callback);

    public static final native void org_chromium_media_MediaDrmStorageBridge_onSaveInfo(long nativePtr, Object caller, Object persistentInfo, Object callback);

    public static final native void org_chromium_media_MediaDrmStorageBridge_onLoadInfo(long nativePtr, Object caller, byte[] sessionId, Object callback);

    public static final native void org_chromium_media_MediaDrmStorageBridge_onClearInfo(long nativePtr, Object caller, byte[] sessionId, Object callback);

    /**
     * success is the only outcome passed back.
     */
    public static final native void org_chromium_media_MediaPlayerBridge_onDidSetDataUriDataSource(long nativePtr, Object caller, boolean success);

    /**
     * errorType is an int code; the other listener entries carry only events.
     */
    public static final native void org_chromium_media_MediaPlayerListener_onMediaError(long nativePtr, Object caller, int errorType);

    public static final native void org_chromium_media_MediaPlayerListener_onMediaPrepared(long nativePtr, Object caller);

    public static final native void org_chromium_media_MediaPlayerListener_onPlaybackComplete(long nativePtr, Object caller);

    /**
     * width and height are two ints in a row.
     */
    public static final native void org_chromium_media_MediaPlayerListener_onVideoSizeChanged(long nativePtr, Object caller, int width, int height);

    public static final native void org_chromium_media_MediaServerCrashListener_onMediaServerCrashDetected(long nativePtr, Object caller, boolean watchdogNeeded);

    /**
     * rotation is an int.
     */
    public static final native void org_chromium_media_ScreenCapture_onOrientationChange(long nativePtr, Object caller, int rotation);

    public static final native void org_chromium_media_ScreenCapture_onActivityResult(long nativePtr, Object caller, boolean result);

    /**
     * rowStride is the byte length of one buffer row and can exceed the visible width; in RGBA
     * each pixel takes 4 bytes, so a 100-pixel-wide row needs at least 400. left, top, width and
     * height are four ints in a row describing the visible area.
     */
    public static final native void org_chromium_media_ScreenCapture_onRGBAFrameAvailable(long nativePtr, Object caller, Object buffer, int rowStride, int left, int top, int width, int height, long timestamp);

    /**
     * In I420 the U and V planes are each half the width and half the height of Y, so a 640 by 480
     * frame has 320 by 240 chroma planes. The two chroma planes share uvRowStride and
     * uvPixelStride, while Y has its own stride.
     */
    public static final native void org_chromium_media_ScreenCapture_onI420FrameAvailable(long nativePtr, Object caller, Object yBuffer, int yStride, Object uBuffer, Object vBuffer, int uvRowStride, int uvPixelStride, int left, int top, int width, int height, long timestamp);

    /**
     * length is passed apart from the array, so nothing forces it to equal data.length.
     */
    public static final native void org_chromium_media_VideoCapture_onFrameAvailable(long nativePtr, Object caller, byte[] data, int length, int rotation);

    /**
     * The camera I420 variant has the same plane layout as the screen capture one but takes
     * rotation and no left or top.
     */
    public static final native void org_chromium_media_VideoCapture_onI420FrameAvailable(long nativePtr, Object caller, Object yBuffer, int yStride, Object uBuffer, Object vBuffer, int uvRowStride, int uvPixelStride, int width, int height, int rotation, long timestamp);

    public static final native void org_chromium_media_VideoCapture_onError(long nativePtr, Object caller, int errorCode, String message);

    public static final native void org_chromium_media_VideoCapture_onStarted(long nativePtr, Object caller);

    /**
     * callbackId is a long that matches the reply to its request; onPhotoTaken uses the same kind
     * of id.
     */
    public static final native void org_chromium_media_VideoCapture_onGetPhotoCapabilitiesReply(long nativePtr, Object caller, long callbackId, Object result);

    public static final native void org_chromium_media_VideoCapture_onPhotoTaken(long nativePtr, Object caller, long callbackId, byte[] data);

    /**
     * reason is an int code.
     */
    public static final native void org_chromium_media_VideoCapture_onFrameDropped(long nativePtr, Object caller, int reason);

    public static final native void org_chromium_media_VideoCapture_dCheckCurrentlyOnIncomingTaskRunner(long nativePtr, Object caller);

    /**
     * offset and size select a slice of data: offset 2 with size 3 covers data[2], data[3] and
     * data[4].
     */
    public static final native void org_chromium_midi_MidiInputPortAndroid_onData(long nativePtr, byte[] data, int offset, int size, long timestamp);

    /**
     * devices is an Object array; onAttached and onDetached take a single device Object.
     */
    public static final native void org_chromium_midi_MidiManagerAndroid_onInitialized(long nativePtr, Object[] devices);

    public static final native void org_chromium_midi_MidiManagerAndroid_onInitializationFailed(long nativePtr);

    public static final native void org_chromium_midi_MidiManagerAndroid_onAttached(long nativePtr, Object device);

    public static final native void org_chromium_midi_MidiManagerAndroid_onDetached(long nativePtr, Object device);

    /**
     * endpointNumber is an int ahead of the data bytes.
     */
    public static final native void org_chromium_midi_UsbMidiDeviceAndroid_onData(long nativePtr, int endpointNumber, byte[] data);

    public static final native void org_chromium_midi_UsbMidiDeviceFactoryAndroid_onUsbMidiDeviceAttached(long nativePtr, Object device);

    /**
     * Detachment is reported by int index, while attachment passes the device Object.
     */
    public static final native void org_chromium_midi_UsbMidiDeviceFactoryAndroid_onUsbMidiDeviceDetached(long nativePtr, int index);

    public static final native void org_chromium_midi_UsbMidiDeviceFactoryAndroid_onUsbMidiDeviceRequestDone(long nativePtr, Object[] devices);

    /**
     * Returns a long id that deleteMessageLoop and postDelayedTask take; run, runUntilIdle and
     * quit take only the caller.
     */
    public static final native long org_chromium_mojo_system_impl_BaseRunLoop_createBaseRunLoop(Object caller);

    public static final native void org_chromium_mojo_system_impl_BaseRunLoop_deleteMessageLoop(Object caller, long runLoopId);

    public static final native void org_chromium_mojo_system_impl_BaseRunLoop_run(Object caller);

    public static final native void org_chromium_mojo_system_impl_BaseRunLoop_runUntilIdle(Object caller);

    public static final native void org_chromium_mojo_system_impl_BaseRunLoop_quit(Object caller);

    /**
     * The caller Object and the long runLoopId come first, then the runnable Object and a long
     * delay.
     */
    public static final native void org_chromium_mojo_system_impl_BaseRunLoop_postDelayedTask(Object caller, long runLoopId, Object runnable, long delay);

    /**
     * Mojo handles cross as ints, and the create entries return Objects built by native code from
     * an options buffer Object.
     */
    public static final native Object org_chromium_mojo_system_impl_CoreImpl_createMessagePipe(Object caller, Object optionsBuffer);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_createDataPipe(Object caller, Object optionsBuffer);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_createSharedBuffer(Object caller, Object optionsBuffer, long numBytes);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_duplicate(Object caller, int mojoHandle, Object optionsBuffer);

    /**
     * close and the other int-returning CoreImpl entries report a status code as an int.
     */
    public static final native int org_chromium_mojo_system_impl_CoreImpl_close(Object caller, int mojoHandle);

    public static final native int org_chromium_mojo_system_impl_CoreImpl_queryHandleSignalsState(Object caller, int mojoHandle, Object signalsStateBuffer);

    /**
     * writeMessage takes the bytes Object, an int count, a handles buffer Object and int flags.
     */
    public static final native int org_chromium_mojo_system_impl_CoreImpl_writeMessage(Object caller, int mojoHandle, Object bytes, int numBytes, Object handlesBuffer, int flags);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_readMessage(Object caller, int mojoHandle, int flags);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_writeData(Object caller, int mojoHandle, Object elements, int limit, int flags);

    /**
     * beginWriteData and endWriteData work as a pair on the same handle, the end call reporting
     * how many bytes were written; beginReadData and endReadData below do the same for reading.
     */
    public static final native Object org_chromium_mojo_system_impl_CoreImpl_beginWriteData(Object caller, int mojoHandle, int numBytes, int flags);

    public static final native int org_chromium_mojo_system_impl_CoreImpl_endWriteData(Object caller, int mojoHandle, int numBytesWritten);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_readData(Object caller, int mojoHandle, Object elements, int elementsSize, int flags);

    public static final native Object org_chromium_mojo_system_impl_CoreImpl_beginReadData(Object caller, int mojoHandle, int numBytes, int flags);

    public static final native int org_chromium_mojo_system_impl_CoreImpl_endReadData(Object caller, int mojoHandle, int numBytesRead);

    /**
     * offset and numBytes are two longs in a row, so a swap compiles.
     */
    public static final native Object org_chromium_mojo_system_impl_CoreImpl_map(Object caller, int mojoHandle, long offset, long numBytes, int flags);

    public static final native int org_chromium_mojo_system_impl_CoreImpl_unmap(Object caller, Object buffer);

    /**
     * alignment is an int.
     */
    public static final native int org_chromium_mojo_system_impl_CoreImpl_getNativeBufferOffset(Object caller, Object buffer, int alignment);

    public static final native long org_chromium_mojo_system_impl_CoreImpl_getTimeTicksNow(Object caller);

    /**
     * Takes a raw fd as an int and returns an int handle; no caller object is passed.
     */
    public static final native int org_chromium_mojo_system_impl_CoreImpl_createPlatformHandle(int fd);

    /**
     * Returns the long that start, cancel and delete take as implPtr; start returns an int status.
     */
    public static final native long org_chromium_mojo_system_impl_WatcherImpl_createWatcher(Object caller);

    public static final native int org_chromium_mojo_system_impl_WatcherImpl_start(Object caller, long implPtr, int mojoHandle, int flags);

    public static final native void org_chromium_mojo_system_impl_WatcherImpl_cancel(Object caller, long implPtr);

    public static final native void org_chromium_mojo_system_impl_WatcherImpl_delete(Object caller, long implPtr);

    /**
     * Takes a String and returns a String, while GURL_getOrigin further down fills a target
     * Object.
     */
    public static final native String org_chromium_net_GURLUtils_getOrigin(String url);

    /**
     * status is an int and authToken a String.
     */
    public static final native void org_chromium_net_HttpNegotiateAuthenticator_setResult(long nativePtr, Object caller, int status, String authToken);

    /**
     * headerName and headerValue are two Strings in a row.
     */
    public static final native boolean org_chromium_net_HttpUtil_isAllowedHeader(String headerName, String headerValue);

    /**
     * netId is a long after the pointer, with no caller.
     */
    public static final native void org_chromium_net_NetworkActivationRequest_notifyAvailable(long nativePtr, long netId);

    public static final native void org_chromium_net_NetworkChangeNotifier_notifyOfNetworkConnect(long nativePtr, Object caller, long netId, int connectionType);

    public static final native void org_chromium_net_NetworkChangeNotifier_notifyOfNetworkSoonToDisconnect(long nativePtr, Object caller, long netId);

    public static final native void org_chromium_net_NetworkChangeNotifier_notifyOfNetworkDisconnect(long nativePtr, Object caller, long netId);

    /**
     * activeNetIds is a long array of the network ids to keep.
     */
    public static final native void org_chromium_net_NetworkChangeNotifier_notifyPurgeActiveNetworkList(long nativePtr, Object caller, long[] activeNetIds);

    /**
     * Takes the new type and a long default network id, unlike the BackgroundSyncNetworkObserver
     * version, which takes the type alone.
     */
    public static final native void org_chromium_net_NetworkChangeNotifier_notifyConnectionTypeChanged(long nativePtr, Object caller, int newConnectionType, long defaultNetId);

    public static final native void org_chromium_net_NetworkChangeNotifier_notifyMaxBandwidthChanged(long nativePtr, Object caller, int subType);

    public static final native void org_chromium_net_ProxyChangeListener_proxySettingsChanged(long nativePtr, Object caller);

    /**
     * host is a String, port an int, pacUrl a String and exclusionList a String array.
     */
    public static final native void org_chromium_net_ProxyChangeListener_proxySettingsChangedTo(long nativePtr, Object caller, String host, int port, String pacUrl, String[] exclusionList);

    /**
     * Takes no arguments and no pointer.
     */
    public static final native void org_chromium_net_X509Util_notifyKeyChainChanged();

    public static final native void org_chromium_ui_base_Clipboard_onPrimaryClipTimestampInvalidated(long nativePtr, Object caller, long timestamp);

    public static final native void org_chromium_ui_base_Clipboard_onPrimaryClipChanged(long nativePtr, Object caller);

    /**
     * Returns a long from the pointer alone, with no caller.
     */
    public static final native long org_chromium_ui_base_Clipboard_getLastModifiedTimeToJavaTime(long nativePtr);

    /**
     * Shares its parameter list after caller with ContentUiEventHandler_sendMouseEvent.
     */
    public static final native void org_chromium_ui_base_EventForwarder_onMouseEvent(long nativePtr, Object caller, long timeMs, int action, float x, float y, int pointerId, float pressure, float orientation, float tilt, int changedButton, int buttonState, int metaState, int toolType);

    public static final native boolean org_chromium_ui_base_EventForwarder_onGenericMotionEvent(long nativePtr, Object caller, Object event, long timeMs);

    /**
     * Thirty positional parameters carry at most two pointers. Coordinates are grouped per pointer
     * as x0, y0, x1, y1, while the other fields alternate pointer 0 then pointer 1, as pointerId0,
     * pointerId1. pointerCount is passed separately, so data for further pointers is not part of
     * this signature.
     */
    public static final native boolean org_chromium_ui_base_EventForwarder_onTouchEvent(long nativePtr, Object caller, Object event, long timeMs, int action, int pointerCount, int historySize, int actionIndex, float x0, float y0, float x1, float y1, int pointerId0, int pointerId1, float touchMajor0, float touchMajor1, float touchMinor0, float touchMinor1, float orientation0, float orientation1, float tilt0, float tilt1, float rawX, float rawY, int toolType0, int toolType1, int buttonState, int metaState, int source, boolean isTouchHandleEvent);

    /**
     * type is an int code, then the time and a float delta.
     */
    public static final native boolean org_chromium_ui_base_EventForwarder_onGestureEvent(long nativePtr, Object caller, int type, long timeMs, float delta);

    public static final native boolean org_chromium_ui_base_EventForwarder_onKeyUp(long nativePtr, Object caller, Object event, int keyCode);

    public static final native boolean org_chromium_ui_base_EventForwarder_dispatchKeyEvent(long nativePtr, Object caller, Object event);

    /**
     * velocityX and velocityY are two floats, followed by two booleans in a row.
     */
    public static final native void org_chromium_ui_base_EventForwarder_startFling(long nativePtr, Object caller, long timeMs, float velocityX, float velocityY, boolean syntheticScroll, boolean preventBoosting);

    public static final native void org_chromium_ui_base_EventForwarder_cancelFling(long nativePtr, Object caller, long timeMs, boolean preventBoosting);

    /**
     * scrollBy takes deltas and scrollTo an absolute position; both are two floats.
     */
    public static final native void org_chromium_ui_base_EventForwarder_scrollBy(long nativePtr, Object caller, float deltaX, float deltaY);

    public static final native void org_chromium_ui_base_EventForwarder_scrollTo(long nativePtr, Object caller, float x, float y);

    /**
     * doubleTap takes its position as ints where the other entries use floats.
     */
    public static final native void org_chromium_ui_base_EventForwarder_doubleTap(long nativePtr, Object caller, long timeMs, int x, int y);

    /**
     * x and y, then screenX and screenY, are four ints in a row; mimeTypes is an array and content
     * a single String.
     */
    public static final native void org_chromium_ui_base_EventForwarder_onDragEvent(long nativePtr, Object caller, int action, int x, int y, int screenX, int screenY, String[] mimeTypes, String content);

    public static final native Object org_chromium_ui_base_EventForwarder_getJavaWindowAndroid(long nativePtr, Object caller);

    /**
     * Returns an int code for a text String.
     */
    public static final native int org_chromium_ui_base_LocalizationUtils_getFirstStrongCharacterDirection(String text);

    public static final native String org_chromium_ui_base_LocalizationUtils_getNativeUiLocale();

    /**
     * The four SelectFileDialog entries cover one file, several files as parallel path and
     * display-name arrays, no file, and contacts as a single String.
     */
    public static final native void org_chromium_ui_base_SelectFileDialog_onFileSelected(long nativePtr, Object caller, String filePath, String displayName);

    public static final native void org_chromium_ui_base_SelectFileDialog_onMultipleFilesSelected(long nativePtr, Object caller, String[] filePaths, String[] displayNames);

    public static final native void org_chromium_ui_base_SelectFileDialog_onFileNotSelected(long nativePtr, Object caller);

    public static final native void org_chromium_ui_base_SelectFileDialog_onContactsSelected(long nativePtr, Object caller, String contacts);

    public static final native void org_chromium_ui_base_WindowAndroid_onVisibilityChanged(long nativePtr, Object caller, boolean visible);

    public static final native void org_chromium_ui_base_WindowAndroid_onActivityStarted(long nativePtr, Object caller);

    public static final native void org_chromium_ui_base_WindowAndroid_onActivityStopped(long nativePtr, Object caller);

    /**
     * The supported refresh rates arrive as a float array; onUpdateRefreshRate takes one float.
     */
    public static final native void org_chromium_ui_base_WindowAndroid_onSupportedRefreshRatesUpdated(long nativePtr, Object caller, float[] supportedRefreshRates);

    public static final native void org_chromium_ui_base_WindowAndroid_onUpdateRefreshRate(long nativePtr, Object caller, float refreshRate);

    public static final native void org_chromium_ui_base_WindowAndroid_destroy(long nativePtr, Object caller);

    /**
     * Returns the long that the other WindowAndroid entries take; displayId is an int and
     * scrollFactor a float.
     */
    public static final native long org_chromium_ui_base_WindowAndroid_init(Object caller, int displayId, float scrollFactor, boolean isWideColorGamut);

    /**
     * paused is the only argument besides the pointer and caller.
     */
    public static final native void org_chromium_ui_base_WindowAndroid_setVSyncPaused(long nativePtr, Object caller, boolean paused);

    public static final native void org_chromium_ui_display_DisplayAndroidManager_removeDisplay(long nativePtr, Object caller, int displayId);

    public static final native void org_chromium_ui_display_DisplayAndroidManager_setPrimaryDisplayId(long nativePtr, Object caller, int displayId);

    /**
     * Eight values after displayId. bitsPerPixel and bitsPerComponent are distinct ints: three
     * 8-bit colour components give 24 and 8. rotationDegrees is in degrees per its name.
     */
    public static final native void org_chromium_ui_display_DisplayAndroidManager_updateDisplay(long nativePtr, Object caller, int displayId, int width, int height, float dipScale, int rotationDegrees, int bitsPerPixel, int bitsPerComponent, boolean isWideColorGamut);

    /**
     * Takes only the caller, with no pointer.
     */
    public static final native void org_chromium_ui_events_devices_InputDeviceObserver_inputConfigurationChanged(Object caller);

    /**
     * Five floats in a row, from maximumFlingVelocity to minScalingSpan, so any swap compiles.
     */
    public static final native void org_chromium_ui_gfx_ViewConfigurationHelper_updateSharedViewConfiguration(Object caller, float maximumFlingVelocity, float minimumFlingVelocity, float touchSlop, float doubleTapSlop, float minScalingSpan);

    /**
     * frameAvailable and destroy take the same pointer and caller.
     */
    public static final native void org_chromium_ui_gl_SurfaceTextureListener_frameAvailable(long nativePtr, Object caller);

    public static final native void org_chromium_ui_gl_SurfaceTextureListener_destroy(long nativePtr, Object caller);

    /**
     * createBitmapResource and createNinePatchBitmapResource return longs of the same type as the
     * nativeResource parameter of ResourceManager_onResourceReady.
     */
    public static final native long org_chromium_ui_resources_ResourceFactory_createBitmapResource();

    /**
     * Eight ints: four padding values then four aperture values, each in left, top, right, bottom
     * order.
     */
    public static final native long org_chromium_ui_resources_ResourceFactory_createNinePatchBitmapResource(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int apertureLeft, int apertureTop, int apertureRight, int apertureBottom);

    public static final native void org_chromium_ui_resources_ResourceManager_clearTintedResourceCache(long nativePtr, Object caller);

    /**
     * resType and resId are two ints ahead of the bitmap Object, then width and height as two more
     * ints.
     */
    public static final native void org_chromium_ui_resources_ResourceManager_onResourceReady(long nativePtr, Object caller, int resType, int resId, Object bitmap, int width, int height, long nativeResource);

    /**
     * Removes by the same resType and resId pair.
     */
    public static final native void org_chromium_ui_resources_ResourceManager_removeResource(long nativePtr, Object caller, int resType, int resId);

    /**
     * The GURL entries take the spec String, a validity flag and a long nativeParsed together, and
     * this one returns a long.
     */
    public static final native long org_chromium_url_GURL_createNative(String spec, boolean isValid, long nativeParsed);

    /**
     * Adds the domain String after the spec, validity flag and parsed pointer.
     */
    public static final native boolean org_chromium_url_GURL_domainIs(String spec, boolean isValid, long nativeParsed, String domain);

    /**
     * Returns void, so the origin comes back through the target Object.
     */
    public static final native void org_chromium_url_GURL_getOrigin(String spec, boolean isValid, long nativeParsed, Object target);

    /**
     * Eight begin and length pairs in the order scheme, username, password, host, port, path,
     * query, ref, all ints, so a shifted pair compiles. A boolean and a long innerUrl follow.
     */
    public static final native long org_chromium_url_Parsed_createNative(int schemeBegin, int schemeLength, int usernameBegin, int usernameLength, int passwordBegin, int passwordLength, int hostBegin, int hostLength, int portBegin, int portLength, int pathBegin, int pathLength, int queryBegin, int queryLength, int refBegin, int refLength, boolean danglingMarkup, long innerUrl);

    /**
     * Takes an uncanonical spec String and fills the target Object; there is no return value.
     */
    public static final native void org_chromium_url_GURL_init(String uncanonicalSpec, Object target);
}
