/*
 * Tests the config service's binder interface both in-process and through the generated proxy.
 * Locally, Stub.asInterface returns the binder itself. A wrapping Binder that reports no local
 * interface forces the proxy path, whose parcelled calls are passed on by transact to the real
 * binder. Both paths read and write HybridCore's persistent config.
 */
package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.wellebex.gmubase.manager.HybridCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HsGlobalConfigServiceTest {

    @Test
    public void clientReadsAndWritesConfigThroughTheBinder() throws Exception {
        // The service is created through Robolectric and bound with a null intent.
        IBinder binder = Robolectric.setupService(HsGlobalConfigService.class).onBind(null);
        HsGlobalConfigInterface local = HsGlobalConfigInterface.Stub.asInterface(binder);
        assertSame(binder, local);
        local.setData("theme", "dark");
        assertEquals("dark", HybridCore.getInstance().readConfig("theme"));

        // a binder from another process: no local interface, so calls are parcelled through the proxy
        IBinder remote = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Passes the parcels unchanged to the service's binder, as a cross-process call
                // would arrive.
                return binder.transact(code, data, reply, flags);
            }
        };
        HsGlobalConfigInterface proxy = HsGlobalConfigInterface.Stub.asInterface(remote);
        assertNotSame(binder, proxy);
        assertEquals("dark", proxy.readData("theme"));
        proxy.setData("theme", "light");
        assertEquals("light", HybridCore.getInstance().readConfig("theme"));
        // A missing key comes back as null through the parcel.
        assertEquals(null, proxy.readData("none"));
    }
}
