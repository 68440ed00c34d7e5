/*
 * Robolectric tests for KKBidSplash covering load, readiness, showing into a container, ignoring
 * callbacks after destroy, and the load timeout when the SDK config never arrives. Events are read
 * back as onIns* log lines through Recorder.ins. That method also sees lines from other
 * KKBidSplash instances.
 */
package com.mitavio.sdk.mobileads;

import static com.mitavio.sdk.mobileads.Recorder.ins;
import static com.priletec.TestSupport.idle;
import static com.priletec.TestSupport.idleFor;
import static com.priletec.TestSupport.setField;
import static com.priletec.TestSupport.startApp;
import static java.util.Arrays.asList;
import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.TTMediationAdSdk;
import com.mitavio.sdk.utils.ADScenesManager;
import com.priletec.ads.ApplicationTools;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KKBidSplashTest {
    private static final Map<String, String> UNIT = singletonMap("InstanceKey", "kk_splash");
    private final KKBidSplash splash = new KKBidSplash();
    private ApplicationTools activity;

    @Before
    public void start() {
        activity = startApp();
    }

    @Test
    public void loadedSplashShowsInTheContainer() throws Exception {
        try (AutoCloseable scenes = Recorder.keep(ADScenesManager.instance())) {
            splash.loadAd(activity, UNIT);
            // Readiness comes from queued looper work, so isReady() stays false until idle().
            assertFalse(splash.isReady());
            idle();
            assertTrue(splash.isReady());
            assertEquals(asList("onInsReady"), ins("KKBidSplash"));
            KKBidUtil util = KKBidUtil.instance();
            // The SDK app id and the splash unit id are read as ints from the app's manifest.
            assertEquals(asList(5001, 887000001), asList(util.readValueFromManifestForInt(activity, "kkBid_key"),
                    util.readValueFromManifestForInt(activity, "kkBid_splash_start_id")));
            FrameLayout container = new FrameLayout(activity);
            activity.addContentView(container, new FrameLayout.LayoutParams(-1, -1));
            // The splash view becomes the container's only child; in this run it reports a show
            // success and then a dismissal.
            splash.show(activity, container);
            idle();
            assertEquals(1, container.getChildCount());
            assertEquals(asList("onInsReady", "onInsShowSuccess", "onInsDismissed"), ins("KKBidSplash"));
            ADScenesManager s = ADScenesManager.instance();
            assertEquals(asList("Splash", "Pangle", "kk_splash", "123.456"),
                    asList(s.getAdType(), s.getNetworkName(), s.getInstanceID(), s.getECpm()));
        } finally {
            splash.destroy(activity);
        }
    }

    @Test
    public void failuresAndNothingAfterDestroy() {
        // A second instance with an empty key reports its error under the same tag, so that error
        // comes first in the list.
        new KKBidSplash().loadAd(activity, singletonMap("InstanceKey", ""));
        splash.loadAd(activity, UNIT);
        idle();
        // The one-argument show has no container, so it fails with a message pointing at the
        // two-argument form.
        splash.show(activity);
        // A skip before destroy is reported as onInsDismissed.
        splash.onAdSkip();
        splash.destroy(activity);
        // After destroy, every listener call is dropped, late load results included, so the list
        // ends at the earlier dismissal.
        splash.onSplashAdLoadSuccess();
        splash.onSplashAdLoadFail(new AdError(1, "late"));
        splash.onAdLoadTimeout();
        splash.onAdShow();
        splash.onAdClicked();
        splash.onAdSkip();
        splash.onAdDismiss();
        assertEquals(asList("onInsError instance key is empty", "onInsReady",
                "onInsShowFailed Splash container is null, please use \"SplashAd.showAd(Activity, ViewGroup)\"",
                "onInsDismissed"), ins("KKBidSplash"));
    }

    @Test
    public void loadTimesOutWithoutTheConfig() throws Exception {
        setField(TTMediationAdSdk.class, "sConfigLoaded", false);
        try {
            splash.loadAd(activity, UNIT);
            // The timeout fires between 2900 and 3000 ms of looper time: there is nothing at 2900,
            // and the timeout error appears after 100 more.
            idleFor(2900);
            assertTrue(ins("KKBidSplash").isEmpty());
            idleFor(100);
            assertEquals(asList("onInsError 开屏广告加载超时"), ins("KKBidSplash"));
            assertFalse(splash.isReady());
        } finally {
            setField(TTMediationAdSdk.class, "sConfigLoaded", true);
            splash.destroy(activity);
        }
    }
}
