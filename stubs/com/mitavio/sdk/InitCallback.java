// Stand-in for the ad mediation SDK's InitCallback (com.mitavio.sdk): result of OmAds.init.
package com.mitavio.sdk;

import com.mitavio.sdk.utils.error.Error;

public interface InitCallback {

    void onSuccess();

    void onError(Error error);
}
