/*
 * Tests BinderProxyBase against an in-process Binder that doubles an integer. DoublerProxy writes
 * the interface token and argument into a parcel, sends it through the base class and reads the
 * reply. The tests check a normal round trip, that asBinder returns the wrapped binder, and that
 * an exception written into the reply is thrown on the calling side.
 */
package app.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyBaseTest {
    private static final String DESCRIPTOR = "app.binder.Doubler";

    /** The remote side: doubles a number, refuses a negative one. */
    private final Binder service = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws unless the token written by obtainAndWriteInterfaceToken
            // matches, so both sides must use this descriptor.
            data.enforceInterface(DESCRIPTOR);
            int value = data.readInt();
            if (value < 0) {
                // The exception header goes first, since the reading side checks it before reading
                // any result.
                reply.writeException(new IllegalArgumentException("negative"));
            } else {
                reply.writeNoException();
                reply.writeInt(value * 2);
            }
            // Returning true marks the call as handled, whatever its code.
            return true;
        }
    };

    static class DoublerProxy extends BinderProxyBase {
        DoublerProxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        int doubled(int value) throws RemoteException {
            Parcel data = obtainAndWriteInterfaceToken();
            data.writeInt(value);
            // Sends code 1; the second test shows that an exception the service writes is rethrown
            // here instead of a reply being returned.
            Parcel reply = transactAndReadException(1, data);
            int result = reply.readInt();
            // The int has to be read before recycle hands the parcel back to the pool.
            reply.recycle();
            return result;
        }
    }

    @Test
    public void proxyWritesTheTokenTransactsAndReadsTheReply() throws RemoteException {
        DoublerProxy proxy = new DoublerProxy(service);
        // 21 travels through both parcels and comes back as 42.
        assertEquals(42, proxy.doubled(21));
        assertEquals(service, proxy.asBinder());
    }

    @Test
    public void remoteExceptionIsRethrown() {
        // -1 makes the service write an IllegalArgumentException, and the proxy throws that type
        // with the same message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new DoublerProxy(service).doubled(-1));
        assertEquals("negative", e.getMessage());
    }
}
