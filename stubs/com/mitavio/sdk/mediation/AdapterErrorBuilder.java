// Stand-in for the ad mediation SDK's AdapterErrorBuilder (com.mitavio.sdk.mediation): builds AdapterErrors for each adapter stage.
package com.mitavio.sdk.mediation;

public class AdapterErrorBuilder {

    private static final int NO_CODE = -1;

    public static AdapterError buildInitError(String adType, String adapterName, String msg) {
        return build(adType, "init", adapterName, NO_CODE, msg);
    }

    public static AdapterError buildLoadCheckError(String adType, String adapterName, String msg) {
        return build(adType, "load check", adapterName, NO_CODE, msg);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, String msg) {
        return build(adType, "load", adapterName, NO_CODE, msg);
    }

    public static AdapterError buildLoadError(String adType, String adapterName, int code, String msg) {
        return build(adType, "load", adapterName, code, msg);
    }

    public static AdapterError buildShowError(String adType, String adapterName, String msg) {
        return build(adType, "show", adapterName, NO_CODE, msg);
    }

    public static AdapterError buildShowError(String adType, String adapterName, int code, String msg) {
        return build(adType, "show", adapterName, code, msg);
    }

    private static AdapterError build(String adType, String stage, String adapterName, int code, String msg) {
        return new AdapterError(code, adType + " " + stage + " error, adapter " + adapterName + ": " + msg);
    }
}
