package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.app.Application;

/**
 * The app's Application; code without a Context of its own reaches the app through getInstance().
 */
public class AndromoApplication extends Application {

    private static AndromoApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Null until the Application's onCreate has run. It is set once per process.
        instance = this;
    }

    public static AndromoApplication getInstance() {
        return instance;
    }
}
