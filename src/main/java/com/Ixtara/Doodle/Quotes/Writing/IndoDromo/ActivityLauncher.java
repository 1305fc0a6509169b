package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from another screen.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Starts the intent exactly as given. Flags and extras are the caller's to set.
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
