// Stand-in for the ad mediation SDK's Error (com.mitavio.sdk.utils.error): code and message of a failed SDK call.
package com.mitavio.sdk.utils.error;

public class Error {

    private final int mCode;
    private final String mMessage;

    public Error(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getErrorMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "Error{code=" + mCode + ", message=" + mMessage + "}";
    }
}
