/*
 * Checks DeviceUtil's probes under Robolectric: package and version name, phone form factor,
 * creation-date format, and ids read from Settings.Secure and the shadow TelephonyManager.
 */
package com.priletec.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void probesGivePlausibleValues() {
        assertEquals("com.priletec.color.find.master.cn", DeviceUtil.getPackageName());
        assertEquals("1.1", DeviceUtil.getVersionName());
        assertEquals("phone", DeviceUtil.isTablet());
        // Expects a yyyy-MM-dd HH:mm:ss layout.
        assertTrue(DeviceUtil.getCreateDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        assertEquals("aid1", DeviceUtil.getAndroidId());
        assertEquals("aid1", DeviceUtil.getDeviceId());

        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setImei(0, "imei0");
        assertEquals("imei0", DeviceUtil.getIMEI(0));
        shadowOf(tm).setImei(1, "imei1");
        // With both slots set, index 0 returns the two IMEIs joined by a comma and index 1 returns
        // only "imei0".
        assertEquals("imei0,imei1", DeviceUtil.getIMEI(0));
        assertEquals("imei0", DeviceUtil.getIMEI(1));
    }
}
