/*
 * Tests the ICustomTabsService binder interface from both sides. The first test puts a plain
 * Binder behind the proxy that asInterface returns and checks how each call is packed into a
 * Parcel: the interface descriptor first, then a long for warmup (code 2) or the callback's binder
 * for newSession (code 3). The fake service answers 1 for warmup and 0 otherwise, so the proxy
 * must turn that int into a boolean. The second test checks that asInterface returns null for null
 * and returns a local Stub itself when it is found under this descriptor.
 */
package customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.support.customtabs.ICustomTabsCallback;

import com.kk.autorickshawfarecalculator.AppTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ICustomTabsServiceTest extends AppTestBase {
    /**
     * Must match the descriptor the proxy writes into each call, or enforceInterface in the fake
     * service rejects it.
     */
    private static final String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    @Test
    public void proxySendsTheTokenAndArgumentsAndReturnsTheServicesAnswer() throws Exception {
        final IBinder callback = new Binder();
        final List<String> calls = new ArrayList<>();
        // A bare Binder has no local interface attached, so asInterface has to wrap it in a remote
        // proxy.
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                // Records each call as code and argument: warmup's flags, or whether the binder
                // sent for newSession is the callback created above.
                calls.add(code + ":" + (code == 2 ? data.readLong() : data.readStrongBinder() == callback));
                reply.writeNoException();
                // writeNoException comes before the result because the proxy reads the exception
                // header first; 1 reads back as true, 0 as false.
                reply.writeInt(code == 2 ? 1 : 0);
                return true;
            }
        };
        ICustomTabsService proxy = ICustomTabsService.Stub.asInterface(service);
        assertTrue(proxy.warmup(42));
        assertFalse(proxy.newSession(ICustomTabsCallback.Stub.asInterface(callback)));
        // The list shows both the order of the calls and the codes 2 and 3 used for warmup and
        // newSession.
        assertEquals(Arrays.asList("2:42", "3:true"), calls);
        // The proxy hands back the binder it wraps.
        assertSame(service, proxy.asBinder());
    }

    @Test
    public void localServiceIsReturnedAsItIsAndNullGivesNull() {
        assertNull(ICustomTabsService.Stub.asInterface(null));
        ICustomTabsService.Stub local = new ICustomTabsService.Stub() {
            @Override
            public boolean warmup(long flags) {
                return true;
            }

            @Override
            public boolean newSession(ICustomTabsCallback cb) {
                return true;
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // Attaching the Stub under the descriptor is what lets asInterface find it as a local
        // object and return it without a proxy.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, ICustomTabsService.Stub.asInterface(local));
    }
}
