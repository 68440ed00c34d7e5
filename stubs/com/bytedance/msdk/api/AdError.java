// Stand-in for GroMore's AdError (com.bytedance.msdk): the code and message of a failed ad load.
package com.bytedance.msdk.api;

public class AdError {

    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
