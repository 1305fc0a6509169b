/*
 * Checks navigation between the home list and the galleries. The list shows the three titles with
 * no Up arrow, and each tap starts the matching gallery. Each gallery shows its title, an Up arrow
 * and three thumbnails matching their assets. Up from a gallery starts the home screen and
 * finishes the gallery.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstScreenListsTheGalleriesAndOpensTheTappedOne() {
        for (int g = 0; g < 3; g++) {
            // A fresh home screen each round keeps each tap's started intent apart from the
            // previous round's.
            MainActivity main = Screens.start(MainActivity.class);
            ListView list = main.findViewById(R.id.list);
            // Three rows, one per gallery, whichever gallery this round taps.
            assertEquals(3, list.getCount());
            assertEquals(main.getString(Screens.TITLES[g]), list.getItemAtPosition(g));
            assertFalse(isUpShown(main.getSupportActionBar()));

            shadowOf(list).performItemClick(g);
            Screens.follow(main, Screens.GALLERIES[g]);
        }
    }

    @Test
    public void eachGalleryShowsItsTitleAndEveryThumbnail() throws Exception {
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            assertEquals(gallery.getString(Screens.TITLES[g]), gallery.getSupportActionBar().getTitle());
            assertTrue(isUpShown(gallery.getSupportActionBar()));
            RecyclerView recycler = gallery.findViewById(R.id.recycler);
            assertEquals(3, recycler.getAdapter().getItemCount());
            for (int position = 0; position < 3; position++) {
                // Each thumbnail is compared pixel for pixel once its background decode lands.
                Screens.assertShows(Screens.thumbnail(gallery, position), Screens.photo(g, position));
            }
        }
    }

    @Test
    public void upFromAGalleryOpensTheFirstScreen() {
        AndromoActivity gallery = Screens.start(Gallery194977.class);
        shadowOf(gallery).clickMenuItem(android.R.id.home);
        Screens.follow(gallery, MainActivity.class);
        // Up both starts the parent and finishes the gallery, as the base class's home handler
        // does.
        assertTrue(gallery.isFinishing());
    }

    private static boolean isUpShown(ActionBar bar) {
        // Tests the DISPLAY_HOME_AS_UP bit that setDisplayHomeAsUpEnabled toggles.
        return (bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
