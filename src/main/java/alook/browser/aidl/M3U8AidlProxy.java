/*
 * Client side of IM3U8AidlInterface. It writes the descriptor token and both strings into a parcel
 * and sends transaction 1 through the remote binder. It then reads back any exception the
 * receiving Stub reported.
 */
package alook.browser.aidl;

import android.os.IBinder;
import android.os.Parcel;

class M3U8AidlProxy implements IM3U8AidlInterface {
    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    private IBinder remote;

    M3U8AidlProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * A static value shared by all proxies, used only when transact returns false.
     */
    public static IM3U8AidlInterface defaultImpl;

    @Override
    public void covertM3U8ToMP4(String input, String output) {
        try {
            Parcel parcel1 = Parcel.obtain();
            Parcel parcel2 = Parcel.obtain();
            try {
                parcel1.writeInterfaceToken("alook.browser.aidl.IM3U8AidlInterface");
                parcel1.writeString(input);
                parcel1.writeString(output);
                // transact returns false when the remote side did not handle the code, and the
                // call then goes to defaultImpl if one is set.
                if (!this.remote.transact(1, parcel1, parcel2, 0) && IM3U8AidlInterface.Stub.getDefaultImpl() != null) {
                    IM3U8AidlInterface.Stub.getDefaultImpl().covertM3U8ToMP4(input, output);
                    return;
                }
                // Rethrows an exception that the remote side wrote into the reply. After
                // writeNoException on the Stub side, nothing is thrown.
                parcel2.readException();
            } finally {
                // Both parcels go back to the pool on every path, including the early return to
                // defaultImpl.
                parcel2.recycle();
                parcel1.recycle();
            }
        } catch (Throwable throwable) {
            // RemoteException from transact and any runtime failure from readException leave
            // unchanged through sneakyThrow.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as RemoteException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
