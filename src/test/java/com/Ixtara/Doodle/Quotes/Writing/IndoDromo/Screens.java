/*
 * Test helpers that drive screens as the system would. start runs an activity through its full
 * lifecycle and drains the main looper. follow reads the intent a screen just fired and starts its
 * target with that intent, so extras carry over. assertShows waits for ImageCache's background
 * decode before comparing pixels. The three arrays are parallel, indexed by gallery number 0 to 2.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Test helper: starts the app's screens as the system does and waits for their images. */
final class Screens {
    static final Class<?>[] GALLERIES = {Gallery194975.class, Gallery194977.class, Gallery194978.class};
    static final Class<?>[] DETAILS = {Gallery194975_Content.class, Gallery194977_Content.class, Gallery194978_Content.class};
    static final int[] TITLES = {R.string.Gallery194975_activity_title, R.string.Gallery194977_activity_title,
            R.string.Gallery194978_activity_title};

    private Screens() {
    }

    static String photo(int gallery, int position) {
        // For Gallery194977 at position 0 this gives id "194977" and a path ending in photo_1.jpg:
        // positions count from zero, file names from one.
        String id = GALLERIES[gallery].getSimpleName().substring("Gallery".length());
        return "Gallery" + id + "/gallery_932783_811309_" + id + "/photo_" + (position + 1) + ".jpg";
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Idling runs whatever onCreate or setup posted to the main thread before the caller
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Class<?> screen) {
        return start((Class<T>) screen, null);
    }

    /** The screen that the activity asked the system for, started as the system would. */
    static <T extends Activity> T follow(Activity from, Class<?> expected) {
        // getNextStartedActivity consumes the intent, so a later call sees the next one or null;
        // if nothing was started, this line throws NullPointerException rather than failing the
        // assertion.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start((Class<T>) expected, intent);
    }

    static ImageView thumbnail(Activity gallery, int position) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    /** Waits for the image loaded off the main thread, then checks that it is the asset's. */
    static void assertShows(ImageView view, String assetPath) throws Exception {
        // Up to 500 rounds of 10 ms, about five seconds, ending early once ImageLoadRequest clears
        // the tag; if it never clears, the comparison below still runs and fails.
        for (int i = 0; i < 500 && view.getTag() != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(assetPath)) {
            assertTrue(assetPath, shown.getBitmap().sameAs(BitmapFactory.decodeStream(in)));
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; the try closes the given stream whether
            // or not reading fails.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    static byte[] asset(String path) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(path));
    }
}
