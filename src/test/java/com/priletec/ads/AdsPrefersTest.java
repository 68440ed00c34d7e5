/*
 * Tests AdsPrefers, the counters and date stamps kept in the KKADS_User_property preferences. It
 * covers lifetime impression counters, per-day counters that refreshDate clears when the stored
 * date is not today, and the first-day and retention checks, which compare a stored time stamp
 * with today. Tests simulate earlier days by writing old dates straight into the file.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsPrefersTest {

    /**
     * Robolectric gives each test a fresh application, so the preference file starts empty.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("KKADS_User_property", Context.MODE_PRIVATE);

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        // Keeps the current time of day, moved back whole calendar days, so daysAgo(1) is
        // yesterday however late the test runs.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(day.getTime());
    }

    /**
     * Calls each counter once: the three lifetime counters and the two day counters. The banner
     * has no day counter.
     */
    private void countOneOfEach() {
        AdsPrefers.addInterstitialImpressionTimes(app);
        AdsPrefers.addRewardVideoImpressionTimes(app);
        AdsPrefers.addBannerImpressionTimes(app);
        AdsPrefers.addInterstitialImpressionInDay(app);
        AdsPrefers.addRewardVideoImpressionInDay(app);
    }

    @Test
    public void countsImpressionsForLifeAndForTheDayAndResetsTheDayOnANewDay() {
        AdsPrefers.refreshDate(app);
        assertEquals(today(), AdsPrefers.getLastDate(app));
        countOneOfEach();
        countOneOfEach();
        // Two rounds plus this extra call give a lifetime interstitial count of 3 but a day count
        // of 2, because the extra call only increments the lifetime counter.
        AdsPrefers.addInterstitialImpressionTimes(app);

        assertEquals(3, AdsPrefers.getInterstitialImpressionTimes(app));
        assertEquals(2, AdsPrefers.getRewardVideoImpressionTimes(app));
        assertEquals(2, AdsPrefers.getBannerImpressionTimes(app));
        assertEquals(2, AdsPrefers.getInterstitialImpressionInDay(app));
        assertEquals(2, AdsPrefers.getRewardVideoImpressionInDay(app));

        // An old stored date makes the next refreshDate a new day: the day counters drop to 0,
        // while the lifetime counters stay at 3, 2 and 2.
        prefs.edit().putString(AdsPrefers.AD_LAST_DATE, "2000-01-01").commit();
        AdsPrefers.refreshDate(app);

        assertEquals(today(), AdsPrefers.getLastDate(app));
        assertEquals(0, AdsPrefers.getInterstitialImpressionInDay(app));
        assertEquals(0, AdsPrefers.getRewardVideoImpressionInDay(app));
        assertEquals(3, AdsPrefers.getInterstitialImpressionTimes(app));
        assertEquals(2, AdsPrefers.getRewardVideoImpressionTimes(app));
        assertEquals(2, AdsPrefers.getBannerImpressionTimes(app));
    }

    @Test
    public void refreshOnTheSameDayKeepsTheDayCounters() {
        AdsPrefers.refreshDate(app);
        countOneOfEach();
        // Repeated refreshes on the same day leave the day counters at 1.
        AdsPrefers.refreshDate(app);
        AdsPrefers.refreshDate(app);

        assertEquals(1, AdsPrefers.getInterstitialImpressionInDay(app));
        assertEquals(1, AdsPrefers.getRewardVideoImpressionInDay(app));
    }

    @Test
    public void firstDayEventHoldsOnTheFirstDayOnly() {
        // The first call writes today's stamp and returns true. The result stays true while the
        // stamp is today and turns false once the stamp is an earlier day.
        assertTrue(AdsPrefers.onFirstDayEvent(app));
        assertTrue(prefs.getString("FIRST_AD_IMPRESSION_TIME", "").startsWith(today()));
        assertTrue(AdsPrefers.onFirstDayEvent(app));

        prefs.edit().putString("FIRST_AD_IMPRESSION_TIME", "2000-01-01 10:00:00").commit();
        assertFalse(AdsPrefers.onFirstDayEvent(app));
    }

    @Test
    public void retentionEventFiresOnceOnTheNextDayOnly() {
        // With no stamp, the call writes today's stamp and returns false, and a same-day stamp
        // also gives false.
        assertFalse(AdsPrefers.onRetentionEvent(app));
        assertTrue(prefs.getString("RT_AD_IMPRESSION_TIME", "").startsWith(today()));
        assertFalse(AdsPrefers.onRetentionEvent(app));

        // A stamp two days back is not a next-day return, so the result is false.
        prefs.edit().putString("RT_AD_IMPRESSION_TIME", daysAgo(2)).commit();
        assertFalse(AdsPrefers.onRetentionEvent(app));

        // A stamp exactly one day back gives true once; an immediate second call gives false.
        prefs.edit().putString("RT_AD_IMPRESSION_TIME", daysAgo(1)).commit();
        assertTrue(AdsPrefers.onRetentionEvent(app));
        assertFalse(AdsPrefers.onRetentionEvent(app));
    }
}
