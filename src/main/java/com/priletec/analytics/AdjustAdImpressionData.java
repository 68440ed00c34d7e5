package com.priletec.analytics;

import android.text.TextUtils;

/**
 * Queues ad events in shared preferences as comma-joined strings and replays them to analytics on
 * a background thread.
 */
public class AdjustAdImpressionData {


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
                String strList = DeviceUtil.getSharedPreferences().getString("ad_adjust_data","");
                String strList1 = DeviceUtil.getSharedPreferences().getString("revenue_adjust","");

                AnalyticsLog.LogE("adjust" , " adData = " + strList + " revenue = " + strList1  );
                if(TextUtils.isEmpty(strList) && TextUtils.isEmpty(strList1)){
                    return;
                }

                if(!TextUtils.isEmpty(strList)){
                    String[] arrayList = strList.split(",");
                    for (String s : arrayList) {
                        Analytics.instance().logAdjustEvent(s);
                    }
                }

                // Cleared after replay regardless of whether that list was empty.
                removeAdImpressionData("ad_adjust_data", strList);

                if(!TextUtils.isEmpty(strList1)){
                    String[] strList2 = strList1.split(",");
                    for (String text : strList2) {
                        if (!TextUtils.isEmpty(text)) {
                            // each entry is stored as token_price_currency
                            String[] revenue = text.split("_");
                            String res = revenue[0];
                            double num = Double.parseDouble(revenue[1]);
                            String imprs = revenue[2];
                            AnalyticsLog.LogE("adjust" , " token = " + res + " price = " + num + " currency = " + imprs);
                            Analytics.instance().logAdjustRevenueEvent(res, num, imprs);
                        }
                    }
                    removeAdImpressionData("revenue_adjust", strList1);
                }
            }catch (Exception e){
                AnalyticsLog.LogE("adjust", "AdjustAdImpressionData 内购事件上报 异常");
            }
        }).start();
    }


    /**
     * type must be "revenue" or "other"; any other value is ignored. Tokens or currencies
     * containing "," or "_" would corrupt the stored format.
     */
    public static synchronized void addAdImpressionData(String type, String token, String price, String currency) {

        if(DeviceUtil.getSharedPreferences() == null){
            return;
        }
        switch (type) {
            case "revenue":
                String currentList1 = DeviceUtil.getSharedPreferences().getString("revenue_adjust","");
                // For example token "abc", price "0.5", currency "USD" is stored as "abc_0.5_USD".
                String resList = token + "_" + price + "_" + currency;
                if (!TextUtils.isEmpty(currentList1)) {
                    resList = currentList1 + "," + resList;
                }
                DeviceUtil.getSharedPreferences().edit().putString("revenue_adjust", resList).apply();
                break;
            case "other":
                String currentList2 = DeviceUtil.getSharedPreferences().getString("ad_adjust_data","");
                if (!TextUtils.isEmpty(currentList2)) {
                    token = currentList2 + "," + token;
                }
                AnalyticsLog.LogE("adjust" , "==================== other token ==== " + token);
                DeviceUtil.getSharedPreferences().edit().putString("ad_adjust_data", token).apply();
                break;
        }
    }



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
