package com.brirarex.martyrimambouti;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.brirarex.martyrimambouti.utils.ResourcesManager;

/**
 * The application object: gives the whole app its context and keeps the activity on screen, which
 * ResourcesManager needs to load the fonts.
 */
public class MyApp extends Application {

    private static MyApp sInstance;

    private Activity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
                // The fonts are loaded once, by the first activity, before any screen sets them
                // on its views.
                if (ResourcesManager.getInstance().mArabicRoman == null) {
                    ResourcesManager.getInstance().loadFonts();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static Context getContext() {
        return sInstance;
    }

    public static MyApp getApp() {
        return sInstance;
    }

    /**
     * The activity last created or resumed.
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
