// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads): only the BANNER size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }

    /** The XML ads:adSize value: "BANNER" is the one size known here; null otherwise. */
    static AdSize fromString(String value) {
        return "BANNER".equals(value) ? BANNER : null;
    }
}
