/*
 * Robolectric tests for TTAdManagerHolder: get fails until init is given a context, then returns
 * the SDK's manager. The bid holder's banner init is checked through the call it logs. Each test
 * starts with both static fields reset and puts them back afterwards.
 */
package com.mitavio.sdk.mobileads;

import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.logs;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.priletec.ads.ApplicationTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TTAdManagerHolderTest {
    private ApplicationTools activity;
    private Object init, manager;

    @Before
    public void notInitialised() throws Exception {
        activity = startApp();
        // The statics are saved before they are cleared, so @After can restore the state other
        // tests rely on.
        init = field(TTAdManagerHolder.class, "sInit");
        manager = field(TTAdSdk.class, "sAdManager");
        setField(TTAdManagerHolder.class, "sInit", false);
        setField(TTAdSdk.class, "sAdManager", null);
    }

    @After
    public void restore() throws Exception {
        setField(TTAdManagerHolder.class, "sInit", init);
        setField(TTAdSdk.class, "sAdManager", manager);
    }

    @Test
    public void initGivesTheManagerAndBannerInitReachesGroMore() {
        TTAdManagerHolder.init(activity, "5001");
        assertNotNull(TTAdManagerHolder.get());
        // The holder hands out the same manager that the SDK holds.
        assertSame(TTAdSdk.getAdManager(), TTAdManagerHolder.get());
        TTAdManagerHolderBid.initUnitySdkBanner(activity);
        assertEquals(asList("initUnityForBanner: " + activity), logs("TTMediationAdSdk"));
    }

    @Test
    public void getThrowsUntilInitWithAContext() {
        assertThrows(RuntimeException.class, TTAdManagerHolder::get);
        // A null context leaves the holder uninitialised, so get still throws.
        TTAdManagerHolder.init(null, "5001");
        assertThrows(RuntimeException.class, TTAdManagerHolder::get);
    }
}
