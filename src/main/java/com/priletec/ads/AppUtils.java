package com.priletec.ads;

import android.content.Context;
import android.text.TextUtils;

import com.priletec.analytics.Analytics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the ads layer: manifest reads, sizes, number formatting and the checks
 * that gate analytics events and GDPR consent.
 */
public class AppUtils {

    // EU member states, the other EEA states and the UK, as ISO 3166 codes.
    private static final List<String> GDPR_COUNTRIES = Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB");

    public static String readValueFromManifestToString(Context context, String key) {
        return Analytics.instance().readValueFromManifestToString(context, key);
    }

    public static boolean readValueFromManifestForBool(Context context, String key) {
        return Analytics.instance().readValueFromManifestForBool(context, key);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Math.round rounds half up, so 10 dp at density 2.75 gives 27.5, which becomes 28 px.
     */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * "12.3456" gives "12.35"; text that is no number gives "0.00".
     */
    public static String getDecimalFormat(String ecpm) {
        try {
            // US symbols keep "." as the separator on every device locale. A null or non-numeric
            // ecpm throws, which gives "0.00".
            return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
                    .format(Double.parseDouble(ecpm));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * ThinkingData events are sent only once it is initialised, that is once it has a distinct id.
     */
    public static boolean checkEventId() {
        return !TextUtils.isEmpty(Analytics.instance().getThinkingDataDistinctId());
    }

    public static boolean checkGDPRCountry() {
        String country = AdsManager.instance().getRealCountry();
        // The country is upper-cased with Locale.US so "gb" matches "GB", and a Turkish locale
        // cannot turn "it" into a dotted "İT". Null or empty gives false.
        return !TextUtils.isEmpty(country) && GDPR_COUNTRIES.contains(country.toUpperCase(Locale.US));
    }
}
