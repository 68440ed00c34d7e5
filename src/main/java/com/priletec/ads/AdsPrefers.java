/*
 * Keeps ad unit ids, impression counters and first-day and retention markers in one private
 * SharedPreferences file, through static methods that take a Context. Counters exist as lifetime
 * totals and per-day totals. refreshDate should run before per-day counters are read or
 * incremented, because it is the only place that zeroes them when the calendar date changes.
 * onFirstDayEvent and onRetentionEvent each store a timestamp on their first call and compare
 * later days against it. Dates go through per-thread SimpleDateFormat instances because that class
 * keeps mutable state.
 */
package com.priletec.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdsPrefers {

    /**
     * These private keys hold the first-impression timestamp, the once-only retention flag and the
     * retention start timestamp.
     */
    private static final String FIRST_AD_IMPRESSION_TIME = "FIRST_AD_IMPRESSION_TIME";
    private static final String RT_AD_IMPRESSION_COUNT = "RT_AD_IMPRESSION_COUNT";
    private static final String RT_AD_IMPRESSION_TIME = "RT_AD_IMPRESSION_TIME";

    private static String USER_PROPERTY_FILE = "KKADS_User_property";


    /**
     * The three id keys and AD_LAST_DATE hold strings, so callers can also read them through
     * getStringByKey.
     */
    public static final String AD_BANNER_ID = "AD_BANNER_ID";
    public static final String AD_INTERSTITIAL_ID = "AD_INTERSTITIAL_ID";
    public static final String AD_REWARD_ID = "AD_REWARD_ID";
    public static final String AD_LAST_DATE = "AD_LAST_DATE";
    public static final String AD_IM = "AD_IM";

    /**
     * These counters are stored as ints; calling getStringByKey on one throws ClassCastException,
     * so use the int getters instead.
     */
    public static final String AD_ALL_IN = "AD_ALL_IN";
    public static final String AD_ALL_RE = "AD_ALL_RE";
    public static final String AD_ALL_BA = "AD_ALL_BA";

    public static final String AD_DAY_IN = "AD_DAY_IN";
    public static final String AD_DAY_RE = "AD_DAY_RE";
    public static final String AD_DAY_BANNER = "AD_DAY_BANNER";


    //event key
    public static final String AD_COUNTRY = "ad_country";
    public static final String AD_IDFA = "ad_idfa";
    public static final String AD_USER_SOURCE = "ad_user_source";
    public static final String AD_PLACEMENT_NAME = "ad_placement";
    public static final String AD_TYPE = "ad_type";
    public static final String AD_FORMAT = "ad_format";
    public static final String AD_ITEM_NAME = "ad_item_name";
    public static final String AD_CURRENCY = "ad_currency";
    public static final String AD_REVENUE = "ad_revenue";
    public static final String AD_PRECISION = "ad_precision";
    public static final String AD_NETWORK = "ad_network";
    public static final String AD_NETWORK_ID = "ad_network_id";

    /**
     * Goes through the application context, so any Context from the same app resolves to the same
     * file.
     */
    private static SharedPreferences getSharedPreferences(Context context){
        return context.getApplicationContext().getSharedPreferences(USER_PROPERTY_FILE,Context.MODE_PRIVATE);
    }

    public static void refreshDate(Context context){
        // On the first run the stored date is "", which never equals a formatted date, so the
        // counters are zeroed and today's date is written; for the rest of that day the branch is
        // skipped.
        if(!getCurrentDate().equals(getLastDate(context))){
            resetInterstitialImpressionInDay(context);
            resetRewardVideoImpressionInDay(context);
            getSharedPreferences(context).edit().putString(AD_LAST_DATE,getCurrentDate()).apply();
        }
    }

    public static void setAdBannerId(Context context,String id){
        getSharedPreferences(context).edit().putString(AD_BANNER_ID,id).apply();
    }
    public static String getAdBannerId(Context context){
        return getSharedPreferences(context).getString(AD_BANNER_ID,"");
    }
    public static void setAdInterstitialId(Context context,String id){
        getSharedPreferences(context).edit().putString(AD_INTERSTITIAL_ID,id).apply();
    }
    public static String getAdInterstitialId(Context context){
        return getSharedPreferences(context).getString(AD_INTERSTITIAL_ID,"");
    }
    public static void setAdRewardId(Context context,String id){
        getSharedPreferences(context).edit().putString(AD_REWARD_ID,id).apply();
    }
    public static String getAdRewardId(Context context){
        return getSharedPreferences(context).getString(AD_REWARD_ID,"");
    }
    /**
     * Returns "" for an absent key and only works for entries stored as strings.
     */
    public static String getStringByKey(Context context,String key){
        return getSharedPreferences(context).getString(key,"");
    }

    public static String getLastDate(Context context){
        return getSharedPreferences(context).getString(AD_LAST_DATE,"");
    }

    private static String getCurrentDate(){
        // Uses the default time zone, so the day boundary for refreshDate is local midnight.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    //----------展示次数----------
    public static void addInterstitialImpressionTimes(Context context){
        // Reads, adds one and writes back, with a missing key counting as 0, so the first call
        // stores 1. apply() updates the in-memory map immediately, so a following get already sees
        // the new value.
        int now = getInterstitialImpressionTimes(context);
        now++;
        getSharedPreferences(context).edit().putInt(AD_ALL_IN,now).apply();
    }

    public static int getInterstitialImpressionTimes(Context context){
        return getSharedPreferences(context).getInt(AD_ALL_IN,0);
    }

    public static void addRewardVideoImpressionTimes(Context context){
        int now = getRewardVideoImpressionTimes(context);
        now++;
        getSharedPreferences(context).edit().putInt(AD_ALL_RE,now).apply();
    }

    public static int getRewardVideoImpressionTimes(Context context){
        return getSharedPreferences(context).getInt(AD_ALL_RE,0);
    }

    public static void addBannerImpressionTimes(Context context){
        int now = getBannerImpressionTimes(context);
        now++;
        getSharedPreferences(context).edit().putInt(AD_ALL_BA,now).apply();
    }

    public static int getBannerImpressionTimes(Context context){
        return getSharedPreferences(context).getInt(AD_ALL_BA,0);
    }

    //per day, reset in refreshDate when the date changes
    public static void addInterstitialImpressionInDay(Context context){
        // Uses the same read, add one and write pattern as addInterstitialImpressionTimes, but on
        // the per-day key.
        int now = getInterstitialImpressionInDay(context);
        now++;
        getSharedPreferences(context).edit().putInt(AD_DAY_IN,now).apply();
    }

    private static void resetInterstitialImpressionInDay(Context context){
        getSharedPreferences(context).edit().putInt(AD_DAY_IN,0).apply();
    }

    public static int getInterstitialImpressionInDay(Context context){
        return getSharedPreferences(context).getInt(AD_DAY_IN,0);
    }

    public static void addRewardVideoImpressionInDay(Context context){
        int now = getRewardVideoImpressionInDay(context);
        now++;
        getSharedPreferences(context).edit().putInt(AD_DAY_RE,now).apply();
    }

    private static void resetRewardVideoImpressionInDay(Context context){
        getSharedPreferences(context).edit().putInt(AD_DAY_RE,0).apply();
    }

    public static int getRewardVideoImpressionInDay(Context context){
        return getSharedPreferences(context).getInt(AD_DAY_RE,0);
    }


    /**
     * Returns true on the very first call, after storing the current timestamp. After that it
     * returns true only while today matches the stored day; a stored value that fails to parse
     * gives false.
     */
    static boolean onFirstDayEvent(Context context) {
        String firstDate = getSharedPreferences(context).getString(FIRST_AD_IMPRESSION_TIME, "");
        if (TextUtils.isEmpty(firstDate)) {
            setFirstCurrentDate(context);
            return true;
        }else {
            // The stored value is a full yyyy-MM-dd HH:mm:ss timestamp, so it is parsed with
            // dateFormat, and both sides are reduced to yyyy-MM-dd text before comparing.
            Date date = toDate(firstDate);
            Date currentDate = new Date();
            if (date != null && dayFormat.get().format(currentDate).equals(dayFormat.get().format(date))){
                return true;
            }
        }

        return false;
    }

    /**
     * The first call only records the start timestamp and returns false. That timestamp is never
     * rewritten, and the count is set to 1 the first time it matches yesterday. So this returns
     * true at most once, and only on the day after the first call.
     */
    public static boolean onRetentionEvent(Context context) {
        String lastDate = getSharedPreferences(context).getString(RT_AD_IMPRESSION_TIME, "");
        if (TextUtils.isEmpty(lastDate)) {
            setRetentionDate(context);
            return false;
        } else {
            try {
                if (isYesterday(lastDate)) {
                    int retentionCount = getSharedPreferences(context).getInt(RT_AD_IMPRESSION_COUNT, 0);
                    if (retentionCount == 0) {
                        getSharedPreferences(context).edit().putInt(RT_AD_IMPRESSION_COUNT, 1).apply();
                        return true;
                    }
                }
            } catch (ParseException e) {
                return false;
            }
        }

        return false;
    }

    private static void setRetentionDate(Context context) {
        getSharedPreferences(context).edit().putString(RT_AD_IMPRESSION_TIME, getStringDate()).apply();
    }

    private static void setFirstCurrentDate(Context context) {
        getSharedPreferences(context).edit().putString(FIRST_AD_IMPRESSION_TIME, getStringDate()).apply();
    }

    private static boolean is24Hour(String date){
        Date parsedDate = toDate(date);
        if (parsedDate != null) {
            String first = dayFormat.get().format(Calendar.getInstance().getTime());
            String second = dayFormat.get().format(parsedDate);
            return first.equals(second);
        }else {
            return true;
        }
    }

    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    private static boolean isYesterday(String date) throws ParseException {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // The stored text has a time part after the date; DateFormat.parse(String) stops after the
        // yyyy-MM-dd prefix and ignores the rest.
        Date parsedDate = getDateFormat().parse(date);
        if (parsedDate != null) {
            day.setTime(parsedDate);
            // step back one day so the check also holds across a year change
            today.add(Calendar.DAY_OF_YEAR, -1);
            boolean sameYear = day.get(Calendar.YEAR) == today.get(Calendar.YEAR);
            // For example, if today is day 100, the step back makes it 99. A stored day 99 of the
            // same year gives diffDay 0 and true; day 98 gives -1 and false.
            int diffDay = day.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
            return sameYear && diffDay == 0;
        }else {
            return false;
        }

    }

    /**
     * Each thread creates its own instance on first use, with a fixed Locale.CHINA.
     */
    private static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    /**
     * Returns null instead of throwing when the text does not match yyyy-MM-dd HH:mm:ss;
     * onFirstDayEvent treats null as false.
     */
    private static Date toDate(String date){
        try {
            return dateFormat.get().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Each thread gets its own instance because SimpleDateFormat is not thread-safe. The pattern
     * matches the timestamps written by getStringDate.
     */
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * This is the format of the first-day and retention timestamps; it must match dateFormat, or
     * toDate cannot parse them back.
     */
    private static String getStringDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
