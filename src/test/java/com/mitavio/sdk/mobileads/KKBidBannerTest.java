/*
 * Robolectric tests for KKBidBanner, which reports through onIns* lines in the "AdLog" log that
 * Recorder.ins reads back. A load with the UNIT parameters becomes ready after idle(). The tests
 * then attach and click the banner's view, hold loads back by clearing the SDK's config flag, and
 * check that destroy stops later callbacks.
 */
package com.mitavio.sdk.mobileads;

import static com.mitavio.sdk.mobileads.Recorder.ins;
import static com.priletec.TestSupport.field;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.bytedance.msdk.api.TTAdConfig;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.bytedance.msdk.api.banner.TTBannerViewAd;
import com.mitavio.sdk.utils.ADScenesManager;
import com.priletec.ads.ApplicationTools;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKBidBannerTest {
    /**
     * The only load parameter is the placement, stored under "InstanceKey".
     */
    private static final Map<String, String> UNIT = singletonMap("InstanceKey", "kk_banner");
    private final KKBidBanner banner = new KKBidBanner();
    private ApplicationTools activity;

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void readyBannerReportsItsShowAndClick() throws Throwable {
        try (AutoCloseable scenes = Recorder.keep(ADScenesManager.instance())) {
            banner.loadAd(activity, UNIT);
            idle();
            assertEquals(asList("onInsReady"), ins("KKBidBanner"));
            View view = bannerView();
            // The view is attached as a shown banner would be, and only then are the scene
            // manager's banner fields checked.
            activity.addContentView(view, view.getLayoutParams());
            ADScenesManager s = ADScenesManager.instance();
            assertEquals(asList("Banner", "Pangle", "kk_banner", "123.456"), asList(s.getBannerAdType(),
                    s.getBannerNetworkName(), s.getBannerInstanceID(), s.getBannerECpm()));
            view.performClick();
            assertEquals(asList("onInsReady", "onInsClicked"), ins("KKBidBanner"));
        } finally {
            // Destroying in finally leaves no banner behind if an assert fails.
            banner.destroy(activity);
        }
    }

    @Test
    public void loadWaitsForTheConfigUnlessDestroyed() throws Throwable {
        KKBidBanner destroyed = new KKBidBanner();
        setField(TTMediationAdSdk.class, "sConfigLoaded", false);
        try {
            banner.loadAd(activity, UNIT);
            destroyed.loadAd(activity, UNIT);
            idle();
            // While the config is missing, the load creates no banner view.
            assertNull(field(banner, "mTTBannerView"));
            // Destroying a waiting banner removes its config callback from the SDK's pending list.
            destroyed.destroy(activity);
            assertFalse(((List<?>) field(TTMediationAdSdk.class, "sConfigCallbacks"))
                    .contains(field(destroyed, "mBannerConfigCallback")));
            // Initialising the SDK supplies the config. Only the live banner then loads, so a
            // single ready event is logged.
            TTMediationAdSdk.initialize(activity, new TTAdConfig.Builder().appId("5001").build());
            idle();
            assertEquals(asList("onInsReady"), ins("KKBidBanner"));
            assertNull(field(destroyed, "mTTBannerView"));
        } finally {
            setField(TTMediationAdSdk.class, "sConfigLoaded", true);
            banner.destroy(activity);
            destroyed.destroy(activity);
        }
    }

    @Test
    public void noClickIsReportedAfterDestroy() throws Throwable {
        banner.loadAd(activity, UNIT);
        idle();
        View view = bannerView();
        banner.destroy(activity);
        view.performClick();
        // After destroy, neither a click on the view nor a direct onAdClicked call is logged.
        banner.onAdClicked();
        assertEquals(asList("onInsReady"), ins("KKBidBanner"));
    }

    private View bannerView() throws ReflectiveOperationException {
        return ((TTBannerViewAd) field(banner, "mTTBannerView")).getBannerView();
    }
}
