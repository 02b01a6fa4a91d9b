/*
 * Builds the app's data models from JSON files in the raw resources and hands them out through
 * static getters. initializeWith reads the two code tables, the teams list and the two mask
 * tables, in that order, and stores new model objects in static fields. It must therefore run
 * before getTeamsModel, getMaskModel or getCountryCodeModel return anything but null, and calling
 * it again replaces all three. Only the share model exists from class load.
 */
package com.weltalix.faceflag.model;

import android.content.Context;
import android.content.res.Resources;

import com.weltalix.faceflag.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class ModelFacade {

    private static MaskModel mMaskModel;
    private static TeamsModel mTeamsModel;
    static ShareModel mShareModel = new ShareModel();
    private static CountryCodeModel mCountryCodeModel;

    // The language is not used; the English teams list is always loaded.
    private static int getRawResourceId(String language) {
        return R.raw.teams_en;
    }

    /**
     * The teams model is the only one built from its JSON in the constructor. The code and mask
     * models are created first and get their tables through setters.
     */
    public static void initializeWith(Context context, String language) {
        Resources resources = context.getResources();

        mCountryCodeModel = new CountryCodeModel(context);
        JSONObject data = null;
        try {
            data = new JSONObject(getStringFromInputStream(resources.openRawResource(R.raw.iso_to_fifa)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCountryCodeModel.setISOToFIFA(data);

        try {
            data = new JSONObject(getStringFromInputStream(resources.openRawResource(R.raw.fifa_to_iso)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mCountryCodeModel.setFIFAToISO(data);


        int teamsID = getRawResourceId(language);
        try {
            data = new JSONObject(getStringFromInputStream(resources.openRawResource(teamsID)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mTeamsModel = new TeamsModel(data);

        mMaskModel = new MaskModel();

        try {
            data = new JSONObject(getStringFromInputStream(resources.openRawResource(R.raw.country_to_mask)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMaskModel.initializeCountry(data);

        try {
            data = new JSONObject(getStringFromInputStream(resources.openRawResource(R.raw.mask_effect_formula)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMaskModel.initializeEffect(data);
    }

    /**
     * Reads the stream line by line and rejoins the lines with "\n". As a result the text ends in
     * a newline whenever any line was read, and CRLF input comes out as plain LF. On an
     * IOException the text read so far is returned. The whole content is also printed to standard
     * output.
     */
    public static String getStringFromInputStream(InputStream stream) {
        StringBuilder stringBuilder = new StringBuilder();
        String line;

        try {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line + "\n");
            }

            bufferedReader.close();

            System.out.println("Content: \n" + stringBuilder);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return stringBuilder.toString();
    }

    public static TeamsModel getTeamsModel() {
        return mTeamsModel;
    }

    public static MaskModel getMaskModel() {
        return mMaskModel;
    }

    public static ShareModel getShareModel() {
        return mShareModel;
    }

    public static CountryCodeModel getCountryCodeModel() {
        return mCountryCodeModel;
    }
}
