/*
 * Checks ThinkingUtil's device and app probes under Robolectric: package and version name, time
 * zone offset, the session id, the operator name, the Play installer flag, the battery level and
 * whether an activity is live. A second test shows that getAPNType names the mobile generation
 * from the network subtype alone, with roaming switched on. The probes read shadowed system
 * services, so each check first sets the shadow state it depends on.
 */
package com.priletec.analytics.thinking;

import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.setField;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ThinkingUtilTest {

    @Test
    public void probesGivePlausibleValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.priletec.color.find.master.cn", ThinkingUtil.getPackageName(app));
        assertEquals("1.1", ThinkingUtil.getVersionName(app));
        // The expected value is the current offset in milliseconds divided by 3600000, so it is
        // whole hours truncated toward zero; for example +5:30 (19800000 ms) gives 5.
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000, ThinkingUtil.getTimeZoneOffset());

        // mSessionId is static, so it is shared by every test in the process. It is saved here and
        // put back in the finally block, so that the new id made by setSessionId does not leak
        // into other tests.
        Object saved = field(ThinkingUtil.class, "mSessionId");
        try {
            String session = ThinkingUtil.getSessionId();
            // With no setSessionId call in between, two reads must return the same id.
            assertEquals(session, ThinkingUtil.getSessionId());
            Thread.sleep(5);
            ThinkingUtil.setSessionId();
            assertNotEquals(session, ThinkingUtil.getSessionId());
        } finally {
            setField(ThinkingUtil.class, "mSessionId", saved);
        }

        // The shadow TelephonyManager has no SIM operator set yet, so the probe should fall back
        // to "unknown". After the operator code 46001 is set, it should give the name mapped to
        // that code.
        assertEquals("unknown", ThinkingUtil.getNetworkOperatorName(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        assertEquals("中国联通", ThinkingUtil.getNetworkOperatorName(app));

        // No installer is recorded at first, which gives 0. Once the installer is set to the Play
        // Store package, the result is 1.
        assertEquals(0, ThinkingUtil.ifGp(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals(1, ThinkingUtil.ifGp(app));

        // A battery capacity of 87 is expected back as the string "87%".
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        assertEquals("87%", ThinkingUtil.getBatteryLevel(app));

        // setup() drives the activity to resumed. Once destroyed, the same instance must count as
        // unavailable, and null must count as unavailable too.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ThinkingUtil.isActivityAvailable(controller.get()));
        controller.destroy();
        assertFalse(ThinkingUtil.isActivityAvailable(controller.get()));
        assertFalse(ThinkingUtil.isActivityAvailable(null));
    }

    @Test
    public void mobileGenerationFollowsTheSubtypeAlone() {
        Application app = RuntimeEnvironment.getApplication();
        // Roaming stays on for every pass, so a generation name that changed with roaming would
        // break the expected list.
        shadowOf(app.getSystemService(TelephonyManager.class)).setIsNetworkRoaming(true);
        List<String> names = new ArrayList<>();
        for (int subtype : new int[]{TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_NR, TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EDGE}) {
            // Each pass replaces the active network with a connected mobile network of the current
            // subtype.
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, subtype, true, NetworkInfo.State.CONNECTED));
            names.add(ThinkingUtil.getAPNType(app));
        }
        // The expected names follow the loop order. HSPA and HSPAP give 3G, NR gives 5G, LTE gives
        // 4G and EDGE gives 2G.
        assertEquals(Arrays.asList("3G", "3G", "5G", "4G", "2G"), names);
    }
}
