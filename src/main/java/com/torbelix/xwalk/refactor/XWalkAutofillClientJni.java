package com.torbelix.xwalk.refactor;

import org.chromium.base.JniStaticTestMocker;
import org.chromium.base.NativeLibraryLoadedStatus;
import org.chromium.base.annotations.CheckDiscard;
import org.chromium.base.natives.GEN_JNI;

@CheckDiscard
class XWalkAutofillClientJni implements XWalkAutofillClient.Natives {
    private static XWalkAutofillClient.Natives testInstance;

    /**
     * Refuses to install a test instance unless GEN_JNI.TESTING_ENABLED is set. The instance is kept in a static
     * field, so it stays in effect for every later get() until it is replaced.
     */
    public static final JniStaticTestMocker<XWalkAutofillClient.Natives> TEST_HOOKS = new JniStaticTestMocker<XWalkAutofillClient.Natives>() {
        public void setInstanceForTesting(XWalkAutofillClient.Natives instance) {
        if (!GEN_JNI.TESTING_ENABLED) {
        throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
        }
        testInstance = instance;
        }
        };

        /**
         * With GEN_JNI.TESTING_ENABLED set, a stored test instance wins. Without one, GEN_JNI.REQUIRE_MOCK makes get()
         * throw rather than fall back.
         */
        public static XWalkAutofillClient.Natives get() {
        if (GEN_JNI.TESTING_ENABLED) {
        if (testInstance != null) {
        return testInstance;
        }
        if (GEN_JNI.REQUIRE_MOCK) {
        throw new UnsupportedOperationException("No mock found for the native implementation for com.torbelix.xwalk.refactor.XWalkAutofillClient.Natives. The current configuration requires all native implementations to have a mock instance.");
        }
        }
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new XWalkAutofillClientJni();
        }

        @Override
        public void dismissed(long nativeXWalkAutofillClient, XWalkAutofillClient caller) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkAutofillClient_dismissed(nativeXWalkAutofillClient, caller);
        }

        @Override
        public void suggestionSelected(long nativeXWalkAutofillClient, XWalkAutofillClient caller, int listIndex) {
        GEN_JNI.com_torbelix_xwalk_refactor_XWalkAutofillClient_suggestionSelected(nativeXWalkAutofillClient, caller, listIndex);
        }
        }
