/*
 * Binds to the open device identifier service named by an action and a package, makes one raw
 * Binder call for the OAID, then unbinds. The callback gets "" at once when binding fails or
 * throws. Otherwise it gets the value read in onServiceConnected, which is delivered after the
 * service is unbound.
 */
package com.priletec.analytics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

/**
 * Reads the OAID from the device's open device identifier service. Devices without the service
 * give "".
 */
public class OaidHelper {
    private static final String SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    private static final String SERVICE_PACKAGE = "com.huawei.hwid";
    private static final String SERVICE_DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    /**
     * AIDL numbers an interface's methods from IBinder.FIRST_CALL_TRANSACTION, which is 1, so this
     * code addresses the interface's first method.
     */
    private static final int TRANSACTION_GET_OAID = 1;

    public interface OaidCallback {
        void onOaid(String oaid);
    }

    public static void getOaid(Context context, OaidCallback callback) {
        // The application context both binds and unbinds, so the binding does not depend on how
        // long the caller lives.
        Context appContext = context.getApplicationContext();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The binder is read before unbindService because it is only usable while bound.
                String oaid = readOaid(service);
                appContext.unbindService(this);
                callback.onOaid(oaid);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(SERVICE_ACTION).setPackage(SERVICE_PACKAGE);
        boolean bound;
        try {
            // bindService returns false when no service matches the explicit intent, and it can
            // throw, for example a SecurityException; both cases count as unavailable.
            bound = appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            bound = false;
        }
        if (!bound) {
            callback.onOaid("");
        }
    }

    private static String readOaid(IBinder service) {
        if (service == null) {
            return "";
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(SERVICE_DESCRIPTOR);
            service.transact(TRANSACTION_GET_OAID, data, reply, 0);
            // Rethrows any exception the service wrote into the reply; the catch turns it into "".
            reply.readException();
            String oaid = reply.readString();
            return oaid == null ? "" : oaid;
        } catch (Exception e) {
            return "";
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
