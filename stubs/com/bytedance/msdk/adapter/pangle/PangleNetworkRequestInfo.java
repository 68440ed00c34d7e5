// Stand-in for GroMore's PangleNetworkRequestInfo (com.bytedance.msdk): the Pangle app id and code id a splash load falls back to.
package com.bytedance.msdk.adapter.pangle;

public class PangleNetworkRequestInfo {

    private final String mAppId;
    private final String mCodeId;

    public PangleNetworkRequestInfo(String appId, String codeId) {
        mAppId = appId;
        mCodeId = codeId;
    }
}
