/*
 * Holds the app's shared typefaces in one lazily created instance and builds image URLs under a
 * fixed media base path. loadFonts must run before the font fields are read, since they stay null
 * until then. It reads assets through the current activity that MyApp reports. The URL helpers are
 * static and need no instance.
 */
package com.brirarex.martyrimambouti.utils;

import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.brirarex.martyrimambouti.MyApp;

public class ResourcesManager {
    private static ResourcesManager instance;
    public Typeface mArabicRoman;
    public Typeface mArabicBold;
    public Typeface mArabicLight;
    public Typeface mNormalTextFont;
    public Typeface mControlsFont;
    public Typeface mTitleFont;

    private ResourcesManager(){
    }

    public static ResourcesManager getInstance(){
        if(instance == null){
            instance = new ResourcesManager();
        }
        return instance;
    }

    public void loadFonts(){
        mArabicRoman = Typeface.createFromAsset(MyApp.getApp().getCurrentActivity().getAssets(), "fonts/arabic_roman.ttf");
        mArabicBold = Typeface.createFromAsset(MyApp.getApp().getCurrentActivity().getAssets(), "fonts/arabic_bold.ttf");
        mArabicLight = Typeface.createFromAsset(MyApp.getApp().getCurrentActivity().getAssets(), "fonts/arabic_light.ttf");
        // The roles share instances: body text uses the roman face, while controls and titles both
        // use the bold face.
        mNormalTextFont = mArabicRoman;
        mControlsFont = mArabicBold;
        mTitleFont = mArabicBold;
    }

    public static String getImageUrl(String original_url){
        return String.format("http://media.example/backend/web/%s",original_url);
    }

    // Inserts a size subfolder chosen by screen width before the file name
    public static String getSuitableImageUrl(String original_url){
        DisplayMetrics metrics = MyApp.getContext().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;

        String BASE_URL = "http://media.example/backend/web/";
        String newPath = String.format(BASE_URL+"%s", original_url);

        int xxhighMaxWidth = 1240;
        // The width limits work out to 1240, 826 (1240 / 1.5 truncated), 620 and 413 pixels.
        int xhighMaxWidth = (int)(xxhighMaxWidth / 1.5);
        int highMaxWidth = xxhighMaxWidth / 2;
        int mediumMaxWidth = xhighMaxWidth / 2;

        String imgSizePath = "";

        // For example, a 720-pixel-wide screen passes 413 and 620 but is under 826, so "x/" is
        // chosen. Widths of 1240 or more add no subfolder.
        if (screenWidth < mediumMaxWidth)
            imgSizePath = "m/";
        else if(screenWidth < highMaxWidth)
            imgSizePath = "h/";
        else if(screenWidth < xhighMaxWidth)
            imgSizePath = "x/";
        else if(screenWidth < xxhighMaxWidth)
            imgSizePath = "xx/";

        // The split is at the last slash, so "img/a.jpg" becomes "img/" plus the size folder plus
        // "a.jpg". A bare file name splits at the base path's trailing slash.
        String left = newPath.substring(0,newPath.lastIndexOf("/")+1);
        String right = newPath.substring(newPath.lastIndexOf("/")+1);
        return left + imgSizePath + right;
    }
}
