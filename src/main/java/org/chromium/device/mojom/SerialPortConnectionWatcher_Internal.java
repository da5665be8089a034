/*
 * Supplies the binding machinery for SerialPortConnectionWatcher: a manager that names the
 * interface, returns 0 from j and builds proxies and stubs, and a stub that routes incoming
 * messages. Y handles messages without a responder and r1 handles those that carry one. Each
 * checks the header, hands its one recognised ordinal to InterfaceControlMessagesHelper and
 * returns false for anything else.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.DeserializationException;
import org.chromium.mojo.bindings.Interface;
import org.chromium.mojo.bindings.InterfaceControlMessagesHelper;
import org.chromium.mojo.bindings.Message;
import org.chromium.mojo.bindings.MessageHeader;
import org.chromium.mojo.bindings.MessageReceiver;
import org.chromium.mojo.bindings.MessageReceiverWithResponder;
import org.chromium.mojo.bindings.ServiceMessage;
import org.chromium.mojo.system.Core;

class SerialPortConnectionWatcher_Internal {

    /**
     * This single manager instance is also exposed as SerialPortConnectionWatcher.X and is passed
     * back into the helper calls below.
     */
    public static final Interface.Manager<SerialPortConnectionWatcher, SerialPortConnectionWatcher.Proxy> a =
            new Interface.Manager<SerialPortConnectionWatcher, SerialPortConnectionWatcher.Proxy>() {

        @Override
        public String i() {
            return "device.mojom.SerialPortConnectionWatcher";
        }

        @Override
        public int j() {
            return 0;
        }

        @Override
        public Proxy f(Core core, MessageReceiverWithResponder messageReceiver) {
            return new Proxy(core, messageReceiver);
        }

        @Override
        public Stub g(Core core, SerialPortConnectionWatcher impl) {
            return new Stub(core, impl);
        }
    };

    /**
     * Proxy adds nothing to AbstractProxy because the interface has no methods to forward.
     */
    static final class Proxy extends Interface.AbstractProxy implements SerialPortConnectionWatcher.Proxy {

        Proxy(Core core, MessageReceiverWithResponder messageReceiver) {
            super(core, messageReceiver);
        }
    }

    // The interface declares no methods, so only control messages are handled.
    static final class Stub extends Interface.Stub<SerialPortConnectionWatcher> {

        Stub(Core core, SerialPortConnectionWatcher impl) {
            super(core, impl);
        }

        @Override
        public boolean Y(Message message) {
            try {
                ServiceMessage messageWithHeader = message.a();
                MessageHeader header = messageWithHeader.d();
                // The value given to k here is always one less than in r1: 4 or 0 here and 5 or 1
                // there, chosen by header.f(4). A false result rejects the message.
                if (!header.k(header.f(4) ? 4 : 0)) {
                    return false;
                }
                switch(header.e()) {
                    case -2:
                        // Ordinal -2 is forwarded together with this manager, and every other
                        // ordinal is refused.
                        return InterfaceControlMessagesHelper.b(SerialPortConnectionWatcher_Internal.a, messageWithHeader);
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }

        @Override
        public boolean r1(Message message, MessageReceiver responder) {
            try {
                ServiceMessage messageWithHeader = message.a();
                MessageHeader header = messageWithHeader.d();
                if (!header.k(header.f(4) ? 5 : 1)) {
                    return false;
                }
                switch(header.e()) {
                    case -1:
                        // Ordinal -1 goes to helper a along with a3() and responder, so any reply
                        // returns through responder.
                        return InterfaceControlMessagesHelper.a(a3(), SerialPortConnectionWatcher_Internal.a, messageWithHeader, responder);
                    default:
                        return false;
                }
            } catch (DeserializationException e) {
                System.err.println(e.toString());
                return false;
            }
        }
    }
}
