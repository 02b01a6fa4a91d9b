// Stand-in for com.google.android.gms.ads.AdSize (play-services-ads): only the BANNER size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, "BANNER");

    private final int width;
    private final int height;
    private final String name;

    public AdSize(int width, int height) {
        this(width, height, width + "x" + height);
    }

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Parses an XML ads:adSize value ("BANNER" or "WIDTHxHEIGHT"); null if unknown. */
    static AdSize fromString(String value) {
        if (value == null) return null;
        String v = value.trim();
        if (v.equalsIgnoreCase("BANNER")) return BANNER;
        String[] parts = v.toLowerCase().split("x");
        if (parts.length == 2) {
            try {
                return new AdSize(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
