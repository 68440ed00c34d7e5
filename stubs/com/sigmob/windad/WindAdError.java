// Stand-in for Sigmob's WindAdError (com.sigmob.windad): the code and message of a failed load or play.
package com.sigmob.windad;

public class WindAdError {

    private final int mErrorCode;
    private final String mMessage;

    public WindAdError(int errorCode, String message) {
        mErrorCode = errorCode;
        mMessage = message;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
