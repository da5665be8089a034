/*
 * Binder interface with one call, which takes an input string and an output string. Stub is the
 * receiving side. asInterface returns the local object when the binder belongs to this process and
 * otherwise wraps the binder in M3U8AidlProxy. onTransact unpacks transaction 1 into a
 * covertM3U8ToMP4 call on the implementation.
 */
package alook.browser.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IM3U8AidlInterface extends IInterface {
    void covertM3U8ToMP4(String input, String output);

    public static abstract class Stub extends Binder implements IM3U8AidlInterface {
        private static final String DESCRIPTOR = "alook.browser.aidl.IM3U8AidlInterface";

        static final int TRANSACTION_covertM3U8ToMP4 = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process finds it and no parcels are needed.
            attachInterface(this, "alook.browser.aidl.IM3U8AidlInterface");
        }

        public static IM3U8AidlInterface asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // This is non-null only for a binder in this process that registered the same
            // descriptor; a binder from another process gets the proxy.
            IInterface iInterface = binder.queryLocalInterface("alook.browser.aidl.IM3U8AidlInterface");
            if (iInterface != null && iInterface instanceof IM3U8AidlInterface)
                return (IM3U8AidlInterface)iInterface;
            return new M3U8AidlProxy(binder);
        }

        /**
         * Returns the static M3U8AidlProxy.defaultImpl, which the proxy uses when transact returns
         * false.
         */
        public static IM3U8AidlInterface getDefaultImpl() {
            return M3U8AidlProxy.defaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // 1598968902 is IBinder.INTERFACE_TRANSACTION, a query for the descriptor,
                // answered by writing the descriptor string; other codes go to Binder's own
                // handling.
                if (code != 1598968902)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString("alook.browser.aidl.IM3U8AidlInterface");
                return true;
            }
            // enforceInterface throws SecurityException if the caller's interface token does not
            // match, before either argument is read.
            data.enforceInterface("alook.browser.aidl.IM3U8AidlInterface");
            // Arguments are read in the order the proxy writes them: input first, then output.
            covertM3U8ToMP4(data.readString(), data.readString());
            reply.writeNoException();
            return true;
        }
    }
}
