// Stand-in for com.google.android.gms.ads.AdError (play-services-ads): an error message (the code is not kept).
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(int code, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
