/*
 * Holds app-wide constants and shared static state taken from the build configuration, plus
 * helpers for decimal rounding and drawable tinting. The URLs, preference name and report selector
 * are mutable statics, so reassigning one changes what every other reader sees.
 */
package com.drasarel;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import com.google.android.material.appbar.AppBarLayout;

public class Class_Global {
    public static String BASE_URL = BuildConfig.BASE_URL;
    public static String IMAGE_URL = BuildConfig.IMAGE_URL;
    public static final String dateFormat = "dd-MM-yyyy";
    public static String PREFERENCES = BuildConfig.DEFAULT_PREFRENCES;
    public static AppBarLayout ll_appbar;
    public static int SPLASH_SCREEN_TIME = 2000;
    /**
     * Accepts text shaped like an email address: a local part, an @, dot-separated domain labels
     * and a last label of at least two letters.
     */
    public static String regEx = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    public enum REPORT_TYPE {
        ORG, STD, DIV, STUDENT
    }

    public static REPORT_TYPE REPORT_FOR = REPORT_TYPE.ORG;

    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // For round(1.256, 1) the factor is 10, 12.56 rounds to 13, and the result is 1.3.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    @SuppressWarnings("deprecation")
    public static Drawable getTintedDrawable(Resources resources, int drawableRes, int colorRes) {
        // mutate() gives this drawable its own state, so the filter does not tint other users of
        // the resource; SRC_IN keeps the shape and replaces the colour.
        Drawable drawable = resources.getDrawable(drawableRes).mutate();
        drawable.setColorFilter(resources.getColor(colorRes), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
