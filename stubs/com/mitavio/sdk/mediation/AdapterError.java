// Stand-in for the ad mediation SDK's AdapterError (com.mitavio.sdk.mediation): error an adapter reports to the mediation layer.
package com.mitavio.sdk.mediation;

public class AdapterError {

    private final int mCode;
    private final String mMessage;

    public AdapterError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "AdapterError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
