package com.weltalix.faceflag;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.weltalix.faceflag.managers.BroadcastManager;
import com.weltalix.faceflag.model.ModelFacade;
import com.weltalix.faceflag.settings.Settings;
import com.weltalix.faceflag.utils.StorageUtils;

import java.util.Locale;

/**
 * Sets up the static managers and models before any screen of the process is created, also when
 * Android restores a screen after the process was killed.
 */
public class FaceFlagApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        BroadcastManager.initializeWithApplicationContext(this);
        // Settings reads the team and country-code models, so they are loaded first.
        ModelFacade.initializeWith(this, Locale.getDefault().getLanguage());
        Settings.initializeWithContext(this);
        StorageUtils.initializeWithContext(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
