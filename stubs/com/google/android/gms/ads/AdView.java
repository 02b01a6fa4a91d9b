// Stand-in for com.google.android.gms.ads.AdView (play-services-ads): an empty banner FrameLayout
// that checks its size and unit id on loadAd and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            adSize = AdSize.fromString(attrs.getAttributeValue(RES_AUTO, "adSize"));
            int unitIdRes = attrs.getAttributeResourceValue(RES_AUTO, "adUnitId", 0);
            adUnitId = unitIdRes != 0 ? context.getString(unitIdRes) : attrs.getAttributeValue(RES_AUTO, "adUnitId");
        }
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if (adSize == null || adUnitId == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // No ad network: nothing is shown.
    }

    /**
     * These bodies are empty here; in the SDK, pause, resume and destroy act on the banner's
     * loaded ad content.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
