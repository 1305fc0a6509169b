/*
 * Home screen: onCreate turns the title resources into strings for a plain list, and a tap starts
 * the gallery class at the same position. GALLERIES and TITLES are parallel arrays, so entry i's
 * title opens entry i's class. It names no parent, so isParentReachable is false and the action
 * bar shows no Up arrow.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The first screen: lists the galleries by their titles and opens the tapped one.
 */
public class MainActivity extends AndromoActivity {

    /**
     * Order must match TITLES; the list's length comes from TITLES, so a longer TITLES would let a
     * tap index past this array.
     */
    private static final Class<?>[] GALLERIES = {Gallery194975.class, Gallery194977.class, Gallery194978.class};
    private static final int[] TITLES = {R.string.Gallery194975_activity_title,
            R.string.Gallery194977_activity_title, R.string.Gallery194978_activity_title};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are resolved once here, so the adapter holds plain text in TITLES order.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row, from 0 to TITLES.length - 1, and picks the class at
                // the same index; for example, row 1 starts Gallery194977.
                ActivityLauncher.launch(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
            }
        });
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.main_activity);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Empty: the home screen has no screen above it.
        return new String[0];
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }
}
