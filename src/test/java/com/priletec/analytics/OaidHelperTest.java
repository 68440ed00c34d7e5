/*
 * Checks OaidHelper.getOaid with and without a bindable service. The first test registers a Binder
 * for the open-device-id intent, so bindService connects to it. onTransact asserts the interface
 * token and transaction code 1, then returns the string that must reach the callback. With nothing
 * registered, the callback must get an empty string.
 */
package com.priletec.analytics;

import static com.priletec.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OaidHelperTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * One-slot array so the callback lambda can store its result.
     */
    final String[] oaid = new String[1];

    @Test
    public void oaidComesFromTheBoundService() {
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                assertEquals(1, code);
                // Writes "no exception" first, then the string, the reply layout a standard AIDL
                // proxy reads.
                reply.writeNoException();
                reply.writeString("oaid-123");
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid"),
                new ComponentName("com.huawei.hwid", "OpenIdsService"), service);
        OaidHelper.getOaid(app, id -> oaid[0] = id);
        // Runs the queued main-looper work, including the service connection, before the assert.
        idle();
        assertEquals("oaid-123", oaid[0]);
    }

    @Test
    public void noServiceGivesEmptyOaid() {
        OaidHelper.getOaid(app, id -> oaid[0] = id);
        idle();
        assertEquals("", oaid[0]);
    }
}
