/*
 * Checks application start-up and the channel lookups. The first test resets what a new process
 * would not yet have and lets Robolectric create the application lazily inside startApp. It then
 * checks the singletons, preferences and SDK state that start-up sets. The other tests read the
 * channel name and track code from the manifest meta-data.
 */
package com.priletec.ads;

import static com.priletec.TestSupport.event;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.bytedance.msdk.api.TTMediationAdSdk;
import com.mitavio.sdk.mobileads.TTAdManagerHolderBid;
import com.priletec.analytics.Analytics;
import com.priletec.analytics.AnalyticsPrefers;
import com.priletec.analytics.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

@RunWith(RobolectricTestRunner.class)
public class ApplicationToolsTest {

    /**
     * LazyLoad.ON delays creating the application until first use, so the resets below take effect
     * before start-up code runs.
     */
    @Test
    @LazyApplication(LazyLoad.ON)
    public void androidStartsTheApplicationThenTheUnityActivity() throws Exception {
        // as in a new process
        Analytics.instance = null;
        // Both flags are cleared, so the configLoadSuccess check at the end shows that start-up
        // loaded the configuration itself.
        setField(TTAdManagerHolderBid.class, "sInit", false);
        setField(TTMediationAdSdk.class, "sConfigLoaded", false);
        ApplicationTools activity = startApp();
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(app instanceof KKApplication);
        assertSame(activity, ApplicationTools.getInstance());
        assertSame(app, DeviceUtil.getApplication());
        // Both lookups must return the very same SharedPreferences object.
        assertSame(DeviceUtil.getSharedPreferences(),
                app.getSharedPreferences("YOUR_OM_APP_ID_adjust_impression", Context.MODE_PRIVATE));
        // no OAID service on this device: the OAID is stored empty
        assertEquals("", AnalyticsPrefers.getUserOAID(app));
        assertNotNull(event("ta_app_start"));
        assertTrue(TTMediationAdSdk.configLoadSuccess());
    }

    @Test
    public void channelComesFromTheManifest() {
        startApp();
        assertEquals("douyin", ApplicationTools.getChannelName());
        assertEquals("dhu2jid", ApplicationTools.getChannelTrack());
        assertEquals("douyin", KKApplication.getChannelName(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void channelTrackCodesFallBackToXiaomi() {
        Application app = RuntimeEnvironment.getApplication();
        startApp();
        // Pairs of channel name and expected track code: xiaomi and huawei share one code, and
        // kuaishou has its own.
        String[][] expected = {{"xiaomi", "xhxfd6x"}, {"kuaishou", "fhak2t4"}, {"huawei", "xhxfd6x"}};
        for (String[] channel : expected) {
            // The meta-data changes after start-up and each getter call sees the change, so the
            // getters read the manifest on every call.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("CHANNEL_NAME", channel[0]);
            assertEquals(channel[0], ApplicationTools.getChannelName());
            assertEquals(channel[1], ApplicationTools.getChannelTrack());
        }
    }
}
