/*
 * For each of the three galleries, taps the second thumbnail's cell. It checks that the detail
 * screen gets index_position 1, the gallery's title and the matching photo. It then presses Up and
 * expects the gallery to be started again.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    @Test
    public void tapOnAThumbnailShowsItsPhotoAndUpReturnsToTheGallery() throws Exception {
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            ((android.view.View) Screens.thumbnail(gallery, 1).getParent()).performClick();

            AndromoActivity detail = Screens.follow(gallery, Screens.DETAILS[g]);
            assertEquals(1, detail.getIntent().getIntExtra("index_position", -1));
            assertEquals(gallery.getString(Screens.TITLES[g]), detail.getSupportActionBar().getTitle());
            // assertShows polls until the view's tag clears, since the photo is decoded off the
            // main thread.
            Screens.assertShows(detail.findViewById(R.id.photo), Screens.photo(g, 1));

            shadowOf(detail).clickMenuItem(android.R.id.home);
            Screens.follow(detail, Screens.GALLERIES[g]);
        }
    }
}
