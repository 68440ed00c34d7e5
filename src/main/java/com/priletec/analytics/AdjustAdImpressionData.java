/*
 * Keeps a queue of Adjust events in shared preferences and replays them through Analytics. Plain
 * event tokens are stored under "ad_adjust_data" and revenue entries under "revenue_adjust", each
 * as a comma-separated string. addAdImpressionData appends to these lists, updateAdImpressionData
 * reads both on a new thread and logs every entry, and removeAdImpressionData then drops only what
 * was read. Appending and removing are synchronized on the class, so the two cannot interleave.
 */
package com.priletec.analytics;

import android.text.TextUtils;

public class AdjustAdImpressionData {


    /**
     * Set true only once the shared preferences exist and a replay thread is about to start.
     */
    public static boolean isInit;
    public static void updateAdImpressionData(){

        if(DeviceUtil.getSharedPreferences() == null){
            AnalyticsLog.LogE("adjust" , " DeviceUtil.getSharedPreferences()不能为空 ");
            return;
        }
        isInit = true;
        AnalyticsLog.LogE("adjust" , " updateAdImpressionData ");
        new Thread(()->{
            try {


                // Both lists are read before anything is removed; the removals below take only
                // what was read, so entries added while the thread runs stay queued.
                String adData = DeviceUtil.getSharedPreferences().getString("ad_adjust_data","");
                String revenueData = DeviceUtil.getSharedPreferences().getString("revenue_adjust","");

                AnalyticsLog.LogE("adjust" , " adData = " + adData + " revenue = " + revenueData  );
                if(TextUtils.isEmpty(adData) && TextUtils.isEmpty(revenueData)){
                    return;
                }

                if(!TextUtils.isEmpty(adData)){
                    String[] tokens = adData.split(",");
                    for (String token : tokens) {
                        Analytics.instance().logAdjustEvent(token);
                    }
                }

                // Ad tokens are removed before the revenue entries are parsed, so a failure in the
                // revenue loop does not cause them to be replayed again.
                removeAdImpressionData("ad_adjust_data", adData);

                if(!TextUtils.isEmpty(revenueData)){
                    String[] revenueEntries = revenueData.split(",");
                    for (String text : revenueEntries) {
                        if (!TextUtils.isEmpty(text)) {
                            // each entry is stored as token_price_currency
                            String[] revenue = text.split("_");
                            String token = revenue[0];
                            // An entry with fewer than three parts or a non-numeric price throws
                            // here. The catch below then skips the rest of the loop and the
                            // revenue removal, so every revenue entry stays stored for the next
                            // call.
                            double price = Double.parseDouble(revenue[1]);
                            String currency = revenue[2];
                            AnalyticsLog.LogE("adjust" , " token = " + token + " price = " + price + " currency = " + currency);
                            Analytics.instance().logAdjustRevenueEvent(token, price, currency);
                        }
                    }
                    removeAdImpressionData("revenue_adjust", revenueData);
                }
            }catch (Exception e){
                AnalyticsLog.LogE("adjust", "AdjustAdImpressionData 内购事件上报 异常");
            }
        }).start();
    }


    /**
     * Only the "revenue" and "other" types are handled, and any other type is ignored; for
     * "other", the price and currency are unused. For example, token "abc", price "0.02" and
     * currency "USD" on an empty list store "abc_0.02_USD", and a second call appends
     * ",abc_0.02_USD".
     */
    public static synchronized void addAdImpressionData(String type, String token, String price, String currency) {

        if(DeviceUtil.getSharedPreferences() == null){
            return;
        }
        switch (type) {
            case "revenue":
                String currentRevenue = DeviceUtil.getSharedPreferences().getString("revenue_adjust","");
                String resList = token + "_" + price + "_" + currency;
                if (!TextUtils.isEmpty(currentRevenue)) {
                    resList = currentRevenue + "," + resList;
                }
                DeviceUtil.getSharedPreferences().edit().putString("revenue_adjust", resList).apply();
                break;
            case "other":
                String currentTokens = DeviceUtil.getSharedPreferences().getString("ad_adjust_data","");
                if (!TextUtils.isEmpty(currentTokens)) {
                    token = currentTokens + "," + token;
                }
                AnalyticsLog.LogE("adjust" , "==================== other token ==== " + token);
                DeviceUtil.getSharedPreferences().edit().putString("ad_adjust_data", token).apply();
                break;
        }
    }



    /**
     * Removes the replayed prefix from the stored list. For example, current "a,b,c" with replayed
     * "a,b" becomes "c", an exact match deletes the key, and any other stored value is left
     * unchanged.
     */
    private static synchronized void removeAdImpressionData(String key, String replayed) {
        if(DeviceUtil.getSharedPreferences() == null){
            return;
        }
        String current = DeviceUtil.getSharedPreferences().getString(key, "");
        if (current.equals(replayed)) {
            DeviceUtil.getSharedPreferences().edit().remove(key).apply();
        } else if (current.startsWith(replayed + ",")) {
            DeviceUtil.getSharedPreferences().edit().putString(key, current.substring(replayed.length() + 1)).apply();
        }
    }
}
