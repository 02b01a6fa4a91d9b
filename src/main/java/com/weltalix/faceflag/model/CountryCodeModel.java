/*
 * Converts between ISO and FIFA style country codes through two JSON lookup tables, and turns a
 * team code into a country name for display. Each setter must be called before its matching
 * conversion, because the lookups use the stored objects directly. Name lookups first try a few
 * codes that have their own string resources, then convert to ISO and let java.util.Locale supply
 * the localized country name.
 */
package com.weltalix.faceflag.model;

import android.content.Context;

import com.weltalix.faceflag.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryCodeModel {
    Context mContext;

    private JSONObject mISOToFIFADataProvider;

    private JSONObject mFIFAToISODataProvider;

    public CountryCodeModel(Context context) {
        mContext = context;
    }

    public void setISOToFIFA(JSONObject data) {
        mISOToFIFADataProvider = data;
    }

    public void setFIFAToISO(JSONObject data) {
        mFIFAToISODataProvider = data;
    }

    /**
     * Keys are uppercased before the lookup, but a code missing from the table comes back exactly
     * as it was passed in, case included. For example, "xx" not found in the table returns "xx".
     */
    public String toFIFA(String countryAbbreviation) {
        String key = countryAbbreviation.toUpperCase();
        if (!mISOToFIFADataProvider.has(key))
            return countryAbbreviation;
        try {
            return mISOToFIFADataProvider.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String toISO(String countryAbbreviation) {
        String key = countryAbbreviation.toUpperCase();
        if (!mFIFAToISODataProvider.has(key))
            return countryAbbreviation;
        try {
            return mFIFAToISODataProvider.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryAbbreviation;
    }

    /**
     * The special-case checks are case-sensitive, so only uppercase codes reach the string
     * resources. Any other code goes through toISO and becomes the region of a Locale, whose name
     * is shown in localeID's language. For example, a code mapped to DE shows as Germany under an
     * English locale.
     */
    public String getCountryLocalName(java.util.Locale localeID, String teamShortName) {
        if (teamShortName.equals("NIR")) {
            return mContext.getString(R.string.nir);
        }

        if (teamShortName.equals("WAL")) {
            return mContext.getString(R.string.wal);
        }

        if (teamShortName.equals("SCO")) {
            return mContext.getString(R.string.sco);
        }

        if (teamShortName.equals("ENG")) {
            return mContext.getString(R.string.eng);
        }

        if (teamShortName.equals("ROC")) {
            return mContext.getString(R.string.roc);
        }

        if (teamShortName.equals("KUR")) {
            return mContext.getString(R.string.kur);
        }

        String abbreviation = toISO(teamShortName);
        java.util.Locale locale = new java.util.Locale("", abbreviation);
        return locale.getDisplayCountry(localeID);
    }

    /**
     * Same lookup as the overload above, but the country name is shown in the device's default
     * locale.
     */
    public String getCountryLocalName(String teamShortName) {
        if (teamShortName.equals("NIR")) {
            return mContext.getString(R.string.nir);
        }

        if (teamShortName.equals("WAL")) {
            return mContext.getString(R.string.wal);
        }

        if (teamShortName.equals("SCO")) {
            return mContext.getString(R.string.sco);
        }

        if (teamShortName.equals("ENG")) {
            return mContext.getString(R.string.eng);
        }

        if (teamShortName.equals("ROC")) {
            return mContext.getString(R.string.roc);
        }

        if (teamShortName.equals("KUR")) {
            return mContext.getString(R.string.kur);
        }

        String abbreviation = toISO(teamShortName);
        java.util.Locale locale = new java.util.Locale("", abbreviation);
        return locale.getDisplayCountry();
    }
}
