// Stand-in for Pangle's TTAdManager (com.bytedance.sdk.openadsdk): the manager TTAdSdk hands out; nothing calls into it.
package com.bytedance.sdk.openadsdk;

public class TTAdManager {
}
