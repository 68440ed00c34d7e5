/*
 * Builds OkHttp Call objects for a JSON POST or a query-string GET against the host in the
 * api.host system property, or its fixed default. getApi goes through the lazily created
 * singleton, which makes a new OkHttpClient per call with 30-second timeouts, connection retry and
 * no proxy. The Call is returned unexecuted, so the caller picks execute() or enqueue().
 */
package com.priletec.analytics;

import android.util.Log;

import java.net.Proxy;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on the first getSingleInstance call, with no locking.
     */
    private static HttpManager instance = null;

    public static HttpManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
    }

    /**
     * <br>httpMethod  请求方式 post/get
     * <br>path  请求路径
     */
    public Call getApi(String httpMethod, String path, Map<String, String> apiParams) {
        return getSingleInstance().createHttpApi(httpMethod, path, apiParams);
    }


    private Call createHttpApi(String httpMethod, String path, Map<String, String> apiParams) {
        Request request = null;
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.retryOnConnectionFailure(true).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        // NO_PROXY makes the client connect directly, ignoring any system proxy setting.
        httpClientBuilder.proxy(Proxy.NO_PROXY);
        try {
            String requestString = "";
            JSONObject jsonObject = new JSONObject();
            //校验请求的类型
            if (httpMethod.equals("post")) {
                // Copying into a TreeMap makes the loop visit the parameters in key order.
                TreeMap<String, String> sortedParams = new TreeMap<>(apiParams);
                Set<Map.Entry<String, String>> entrySet = sortedParams.entrySet();
                String packageName = "";
                String deviceType = "";
                for (Map.Entry<String, String> mapEntry : entrySet
                ) {
                    // packageName and deviceType go into the JSON body and are also copied into
                    // the query string; a missing key leaves its query value empty. Example:
                    // {packageName=a.b, deviceType=phone, x=1} with path "log" gives
                    // "<host>log?packageName=a.b&deviceType=phone".
                    if (mapEntry.getKey().equals("packageName")) {
                        packageName = mapEntry.getValue();
                    }
                    if (mapEntry.getKey().equals("deviceType")) {
                        deviceType = mapEntry.getValue();
                    }
                    jsonObject.put(mapEntry.getKey(), mapEntry.getValue());
                }
                requestString = jsonObject.toString();
                RequestBody body = RequestBody.create(JSON, requestString);
                // Host and path are joined with no separator, so one of them must supply the
                // slash.
                path = System.getProperty("api.host", "https://api.example/") + path + "?packageName=" + packageName + "&deviceType=" + deviceType;
                Log.e("adjust", "adjust data url===" + path);
                request = new Request.Builder()
                        .url(path)
                        .post(body)
                        .build();


            } else if (httpMethod.equals("get")) {
                //组装请求完成对应请求体
                path = System.getProperty("api.host", "https://api.example/") + path;
                Request.Builder requestBuilder = new Request.Builder();
                // Builds a throwaway Request only to turn the string into an HttpUrl builder;
                // addQueryParameter then encodes each key and value.
                HttpUrl.Builder urlBuilder = requestBuilder.url(path).build().url().newBuilder();
                for (Map.Entry<String, String> mapEntry : apiParams.entrySet()
                ) {
                    urlBuilder.addQueryParameter(mapEntry.getKey(), mapEntry.getValue());
                }
                requestBuilder.url(urlBuilder.build());
                request = requestBuilder.build();
            }
            return httpClientBuilder.build().newCall(request);
        } catch (Exception e) {
            e.printStackTrace();
            return httpClientBuilder.build().newCall(request);
        }

    }
}
