package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.content.Context;

/**
 * Gives the app's source id, kept as an integer resource.
 */
public final class SourceIdProvider {

    private SourceIdProvider() {
    }

    public static int getSourceId(Context context) {
        return context.getResources().getInteger(R.integer.source_id);
    }
}
