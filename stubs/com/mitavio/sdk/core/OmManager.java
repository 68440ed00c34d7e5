// Stand-in for the ad mediation SDK's OmManager (com.mitavio.sdk.core): holds the init state and the GDPR consent.
package com.mitavio.sdk.core;

public class OmManager {

    private static final OmManager INSTANCE = new OmManager();

    private boolean mInit;
    private boolean mGDPRConsent;

    public static OmManager getInstance() {
        return INSTANCE;
    }

    public boolean isInit() {
        return mInit;
    }

    // Set by OmAds.init once the app key is accepted.
    public void setInit(boolean init) {
        mInit = init;
    }

    public boolean getGDPRConsent() {
        return mGDPRConsent;
    }

    public void setGDPRConsent(boolean consent) {
        mGDPRConsent = consent;
    }
}
