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
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ThinkingUtilTest {

    @Test
    public void probesGivePlausibleValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.priletec.color.find.master.cn", ThinkingUtil.getPackageName(app));
        assertEquals("1.1", ThinkingUtil.getVersionName(app));
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000, ThinkingUtil.getTimeZoneOffset());

        Object saved = field(ThinkingUtil.class, "mSessionId");
        try {
            String session = ThinkingUtil.getSessionId();
            assertEquals(session, ThinkingUtil.getSessionId());
            Thread.sleep(5);
            ThinkingUtil.setSessionId();
            assertNotEquals(session, ThinkingUtil.getSessionId());
        } finally {
            setField(ThinkingUtil.class, "mSessionId", saved);
        }

        assertEquals("unknown", ThinkingUtil.getNetworkOperatorName(app));
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        assertEquals("中国联通", ThinkingUtil.getNetworkOperatorName(app));

        assertEquals(0, ThinkingUtil.ifGp(app));
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        assertEquals(1, ThinkingUtil.ifGp(app));

        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 87);
        assertEquals("87%", ThinkingUtil.getBatteryLevel(app));

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ThinkingUtil.isActivityAvailable(controller.get()));
        controller.destroy();
        assertFalse(ThinkingUtil.isActivityAvailable(controller.get()));
        assertFalse(ThinkingUtil.isActivityAvailable(null));
    }
}
