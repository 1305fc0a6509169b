package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.app.Activity;
import android.content.Intent;

/**
 * The wallpaper fallback for when no app takes the "set as" chooser: the system's own wallpaper
 * picker.
 */
public final class FallbackHelper {

    private FallbackHelper() {
    }

    /**
     * With a picker to fall back on, platforms below API 9 take the chooser route too.
     */
    public static boolean isChooserForced() {
        // This is forced exactly when a wallpaper picker is installed.
        return isEnabled();
    }

    /**
     * True when the device has a wallpaper picker.
     */
    public static boolean isEnabled() {
        // This asks the package manager, so the answer follows what is installed now. It needs the
        // Application to exist already.
        return pickerIntent().resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }

    public static void show(Activity activity) {
        activity.startActivity(pickerIntent());
    }

    private static Intent pickerIntent() {
        return new Intent(Intent.ACTION_SET_WALLPAPER);
    }
}
