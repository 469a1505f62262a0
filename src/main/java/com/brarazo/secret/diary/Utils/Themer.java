/*
 * Maps the saved theme name to Android style, color and drawable resource ids for the app. The
 * name is read once from the default SharedPreferences in the constructor and held in a final
 * field, so a changed preference only takes effect after initNgetInstance builds a new instance.
 * getInstance returns the shared instance, or, before init or after endInstance, a new one read
 * from the application context that is not stored. Most lookups switch on the same eight names
 * from Keys and fall back to the pink value for anything else. The setTheme methods and
 * setBackgroundColor apply those ids to activities, the application and views.
 */
package com.brarazo.secret.diary.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.ui.activites.SettingsActivity;
import com.brarazo.secret.diary.ui.activites.SlideShowActivity;

public class Themer {
    private static Themer themer;
    /**
     * Read once; because of the pink default, a missing key gives PREF_THEME_PINK, so the switches
     * below get a name rather than null.
     */
    private final String theme;

    private Themer(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        theme = sharedPreferences.getString(Keys.PREF_THEME_WHICH, Keys.PREF_THEME_PINK);
    }

    public void endInstance() {
        // This clears only the static reference. The instance it is called on keeps working, and
        // later getInstance calls build unstored instances until initNgetInstance runs again.
        themer = null;
    }

    public static synchronized Themer initNgetInstance(Context context) {
        // Call this again after the theme preference changes, since the name is only read during
        // construction.
        themer = new Themer(context);
        return themer;
    }

    public static Themer getInstance() {
        if (themer == null) {
            // Nothing is stored here, so every call made before init reads the preference again.
            return new Themer(Application.getContext());
        }
        return themer;
    }

    //returns resource for the theme
    public int getTheme() {
        // Example: a stored "orange" gives R.style.AppThemeYellow, while an unrecognized name
        // falls to the default and gives AppThemePink.
        int s;

        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.style.AppThemeBrown;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.style.AppThemePink;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.style.AppThemeBlue;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.style.AppThemeGreen;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.style.AppThemeYellow;
                break;
            case Keys.PREF_THEME_RED:
                s = R.style.AppThemeRed;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.style.AppThemePurple;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.style.AppThemeBlack;
                break;
            default:
                s = R.style.AppThemePink;
        }
        return s;
    }

    public int getSettingsTheme() {
        // Same name-to-theme mapping as getTheme but with the Settings style family;
        // setTheme(Activity) uses it only for SettingsActivity.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.style.SettingsThemeBrown;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.style.SettingsThemePink;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.style.SettingsThemeBlue;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.style.SettingsThemeGreen;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.style.SettingsThemeYellow;
                break;
            case Keys.PREF_THEME_RED:
                s = R.style.SettingsThemeRed;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.style.SettingsThemePurple;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.style.SettingsThemeBlack;
                break;
            default:
                s = R.style.SettingsThemePink;
        }
        return s;
    }

    private int getSlideshowTheme() {
        // Private, and reached only through setSlideShowTheme; it follows the same mapping with
        // the SlideShow style family.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.style.SlideShowThemeBrown;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.style.SlideShowThemePink;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.style.SlideShowThemeBlue;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.style.SlideShowThemeGreen;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.style.SlideShowThemeYellow;
                break;
            case Keys.PREF_THEME_RED:
                s = R.style.SlideShowThemeRed;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.style.SlideShowThemePurple;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.style.SlideShowThemeBlack;
                break;
            default:
                s = R.style.SlideShowThemePink;
        }
        return s;
    }

    public void setTheme(android.app.Application application) {
        // Applies the main style from getTheme to the application object itself.
        application.setTheme(getTheme());
    }

    public void setSlideShowTheme(SlideShowActivity slideShowActivity) {
        slideShowActivity.setTheme(getSlideshowTheme());
    }

    public void setTheme(Activity activity) {
        // Settings screens get their own style family and every other activity gets getTheme.
        // Android applies a theme set this way only to views inflated afterwards, so this must run
        // before the activity's content view is set.
        if (activity instanceof SettingsActivity) {
            activity.setTheme(getSettingsTheme());
        } else {
            activity.setTheme(getTheme());
        }
    }

    //returns main color
    public int getMainColor() {
        // Returns a color resource id, not a color value, so callers must resolve it through
        // Resources; brown uses the unsuffixed MainColor and blue maps to Indigo.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.color.MainColor;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.color.MainColor_Pink;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.color.MainColor_Indigo;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.color.MainColor_Green;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.color.MainColor_Orange;
                break;
            case Keys.PREF_THEME_RED:
                s = R.color.MainColor_Red;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.color.MainColor_Purple;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.color.MainColor_Black;
                break;
            default:
                s = R.color.MainColor_Pink;
        }
        return s;
    }

    //returns Accent color
    public int getAccentColor() {
        // Also a resource id; setBackgroundColor below resolves it before use. Blue maps to Indigo
        // and orange to Orange here.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.color.AccentColor;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.color.AccentColor_Pink;
                break;
            case Keys.PREF_THEME_RED:
                s = R.color.AccentColor_Red;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.color.AccentColor_Indigo;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.color.AccentColor_Green;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.color.AccentColor_Orange;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.color.AccentColor_Purple;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.color.AccentColor_Black;
                break;
            default:
                s = R.color.AccentColor_Pink;
        }
        return s;
    }

    public int getpaperColor() {
        // Paper background color id for each theme; brown uses the unsuffixed PaperBG, and orange
        // maps to the yellow variant.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.color.PaperBG;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.color.PaperBG_Pink;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.color.PaperBG_black;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.color.PaperBG_blue;
                break;
            case Keys.PREF_THEME_RED:
                s = R.color.PaperBG_red;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.color.PaperBG_green;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.color.PaperBG_yellow;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.color.PaperBG_purple;
                break;
            default:
                s = R.color.PaperBG_Pink;
        }
        return s;
    }

    //returns shadow color for custom paper view
    public int getShadowColor() {
        // Only brown has its own shadow; the seven other names and any unknown value share
        // R.color.Shadow.
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.color.Shadow_brown;
                break;
            default:
                s = R.color.Shadow;
        }
        return s;
    }

    @DrawableRes
    public int getSnowFlare() {
        int s;
        switch (theme) {
            case Keys.PREF_THEME_BROWN:
                s = R.drawable.leaf_brown;
                break;
            case Keys.PREF_THEME_PINK:
                s = R.drawable.heart;
                break;
            case Keys.PREF_THEME_DARK:
                s = R.drawable.snow_flakes_pic;
                break;
            case Keys.PREF_THEME_BLUE:
                s = R.drawable.rain_drop;
                break;
            case Keys.PREF_THEME_RED:
                s = R.drawable.rose;
                break;
            case Keys.PREF_THEME_GREEN:
                s = R.drawable.leaf_green;
                break;
            case Keys.PREF_THEME_ORANGE:
                s = R.drawable.bubble;
                break;
            case Keys.PREF_THEME_PURPLE:
                s = R.drawable.leaf_green;
                break;
            default:
                s = R.drawable.heart;
        }
        return s;
    }

    public void setBackgroundColor(View view) {
        // Null views are ignored. The accent id is turned into a color value through the view's
        // own Resources, because View.setBackgroundColor expects a color, not a resource id.
        if (view != null) {
            view.setBackgroundColor(view.getResources().getColor(getAccentColor()));
        }
    }
}
