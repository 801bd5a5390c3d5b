// Stand-in for the ByteDance mediation SDK's AdError: the code and message a failed load or play
// reports.
package com.bytedance.msdk.api;

public class AdError {
    public int code;
    public String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
