/*
 * Declares one asynchronous call that takes a credential byte array and a string and reports an
 * Integer result through a one-argument callback.
 */
package org.chromium.payments.mojom;

import org.chromium.mojo.bindings.Callbacks;
import org.chromium.mojo.bindings.Interface;

public interface PaymentCredential extends Interface {

    public interface Proxy extends PaymentCredential, Interface.Proxy {}

    public interface StorePaymentCredentialResponse extends Callbacks.Callback1<Integer> {}

    void storePaymentCredential(byte[] credential, String value, StorePaymentCredentialResponse storePaymentCredentialResponse);
}
