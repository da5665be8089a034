/*
 * Integer constants SUCCESS (0) and FAILED_TO_STORE_INSTRUMENT (1) with range checks: isValid
 * accepts only 0 and 1, and validate throws DeserializationException for any other value.
 */
package org.chromium.payments.mojom;

import org.chromium.mojo.bindings.DeserializationException;

public final class PaymentCredentialStorageStatus {

    public static final int SUCCESS = 0;
    public static final int FAILED_TO_STORE_INSTRUMENT = 1;
    public static final int MIN_VALUE = 0;
    public static final int MAX_VALUE = 1;
    private static final boolean IS_EXTENSIBLE = false;

    public @interface EnumType {
    }

    public static boolean isValid(int value) {
        return value >= 0 && value <= 1;
    }

    /**
     * Returns its argument unchanged with no range check, so call validate first when the range
     * matters.
     */
    public static int toValue(int enumValue) {
        return enumValue;
    }

    public static void validate(int value) {
        if (!isValid(value)) {
            throw new DeserializationException("Invalid enum value.");
        }
    }
}
