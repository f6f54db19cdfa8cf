/*
 * Compares the entry name of the activity's theme with styleName. The theme is read from the
 * activity's package registration, and it gives false when no theme applies or the activity is not
 * found.
 */
package com.telbedex.hasrinijufri;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class StyleChecker {

    /**
     * Whether the activity's theme is the named style, compared by the theme's resource name.
     */
    public boolean check(Context context, String styleName) {
        try {
            // The cast requires an Activity; any other Context throws ClassCastException here.
            int theme = context.getPackageManager()
                    .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            // getThemeResource falls back to the application's theme when the activity declares
            // none, so 0 means neither has one. The entry name is the bare name, AppTheme for
            // R.style.AppTheme, without package or type.
            return theme != 0 && styleName.equals(context.getResources().getResourceEntryName(theme));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
