/*
 * Covers the long-press menu of gallery thumbnails and what its two entries do. The wallpaper
 * entry, group 1, needs the storage permission, asked for directly or after a rationale dialog. It
 * then copies the photo into a folder under the public Pictures directory, files it in the media
 * store and offers it through a set-as chooser. With nothing to handle that, it sets the wallpaper
 * itself or opens the system picker. The share entry, group 3, offers the bundled asset through
 * the app's asset provider. LegacyMediaStore records each filed path so copies can be read back.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAndShareTest {
    /**
     * WRITE_EXTERNAL_STORAGE gates the wallpaper copy; each test that expects a copy grants it or
     * answers the prompt first.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Share URIs are this prefix followed by the asset path; for gallery 0, position 1 that is
     * ASSETS plus Screens.photo(0, 1).
     */
    private static final String ASSETS = "content://com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileAssetProvider/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** The long-press menu of a thumbnail, built as the system builds it. */
    private static Menu menu(AndromoActivity gallery, int position) {
        // Filled through createContextMenu as the framework does on a long press; the menu is
        // taken from the thumbnail's parent cell.
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        ((View) Screens.thumbnail(gallery, position).getParent()).createContextMenu(menu);
        return menu;
    }

    private static void choose(AndromoActivity gallery, int position, int group) {
        Menu menu = menu(gallery, position);
        // Selects each item of the given group in menu order; the menu holds one item per group,
        // so this is a single selection.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                gallery.onContextItemSelected(menu.getItem(i));
            }
        }
        // Idling lets what the selection posted, such as a dialog or a started intent, run before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that a started chooser offers. */
    private static Intent chosen(AndromoActivity gallery) {
        // Consumes the next started intent, which must be the chooser; the intent it offers sits
        // in EXTRA_INTENT.
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static byte[] lastCopy(LegacyMediaStore store) throws Exception {
        // The newest path LegacyMediaStore filed is the copy just written; reading it back checks
        // its bytes.
        return Screens.read(new FileInputStream(store.paths.get(store.paths.size() - 1)));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        for (Class<?> screen : Screens.GALLERIES) {
            Menu menu = menu(Screens.start(screen), 2);
            // Exactly two entries, wallpaper in group 1 and share in group 3, both with item id 2,
            // so only the group tells them apart.
            assertEquals(2, menu.size());
            MenuItem wallpaper = menu.getItem(0);
            MenuItem share = menu.getItem(1);
            assertEquals(1, wallpaper.getGroupId());
            assertEquals(app.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
            assertEquals(3, share.getGroupId());
            assertEquals(app.getString(R.string.photo_context_menu_share), share.getTitle());
            assertEquals(2, wallpaper.getItemId());
            assertEquals(2, share.getItemId());
        }
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoAndOffersSetAs() throws Exception {
        // Granted up front, so the wallpaper entry skips the prompt and writes the copy at once.
        shadowOf(app).grantPermissions(STORAGE);
        LegacyMediaStore store = LegacyMediaStore.install();
        File folder = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_PICTURES), "Inspirational Doodle Quotes");
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            choose(gallery, 1, 1);

            Intent setAs = chosen(gallery);
            assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
            // LegacyMediaStore ids count from 1, so gallery g's copy, the (g+1)th filed, gets id
            // g+1; the first round expects EXTERNAL_CONTENT_URI/1.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + (g + 1), setAs.getData().toString());
            // A new name each round, all in one folder: wallpaper.jpg, wallpaper1.jpg, then
            // wallpaper2.jpg.
            assertEquals(new File(folder, g == 0 ? "wallpaper.jpg" : "wallpaper" + g + ".jpg").getPath(), store.paths.get(g));
            assertArrayEquals(Screens.asset(Screens.photo(g, 1)), lastCopy(store));
        }

        // a copy that the media scanner has filed already is found, not filed again
        for (int g = 0; g < 3; g++) {
            // Files the next name before the app writes it, as a media scanner would: for g = 0
            // that is wallpaper3.jpg, making the list 4 long, so the app must find id 4 rather
            // than insert.
            store.paths.add(new File(folder, "wallpaper" + (g + 3) + ".jpg").getPath());
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            choose(gallery, 0, 1);
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + store.paths.size(), chosen(gallery).getData().toString());
            // The list grows only by the path this loop added, so the app filed nothing of its
            // own: 4, 5, then 6.
            assertEquals(4 + g, store.paths.size());
        }
    }

    @Test
    public void wallpaperAsksForTheStoragePermissionFirst() throws Exception {
        // No rationale, so the first pick goes straight to the system prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        LegacyMediaStore store = LegacyMediaStore.install();
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            choose(gallery, 2, 1);
            ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
            assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
            // The prompt shows up as a started ACTION_REQUEST_PERMISSIONS intent; consuming it
            // here leaves the chooser as the next intent for chosen().
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

            // An empty result, as after a cancelled prompt, and a denial must both start nothing;
            // only GRANTED resumes the wallpaper.
            gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
            gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(gallery).getNextStartedActivity());

            gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED});
            // The grant resumes the pending pick for position 2, so the copy holds the gallery's
            // photo_3.jpg.
            assertEquals(Intent.ACTION_ATTACH_DATA, chosen(gallery).getAction());
            assertArrayEquals(Screens.asset(Screens.photo(g, 2)), lastCopy(store));
        }
    }

    @Test
    public void rationaleDialogRequestsThePermissionOnlyFromItsPositiveButton() {
        // With a rationale due, the app must explain itself in a dialog before any system prompt.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        for (Class<?> screen : Screens.GALLERIES) {
            AndromoActivity gallery = Screens.start(screen);
            choose(gallery, 0, 1);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            // Negative dismisses without asking; a fresh long-press then shows the dialog again.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(gallery).getLastRequestedPermission());

            choose(gallery, 0, 1);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Only the positive button leads to a request, and for the storage permission alone.
            assertArrayEquals(new String[] {STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void withNoAppForSetAsTheWallpaperIsSetDirectlyOrThroughThePicker() {
        shadowOf(app).grantPermissions(STORAGE);
        // checkActivities makes unresolvable intents fail to start, so with no set-as app and no
        // picker the app must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        LegacyMediaStore.install();
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            // Sent before any pick: the success toast must depend on the app's own set, not on the
            // broadcast alone.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull("a change from elsewhere stays silent", ShadowToast.getLatestToast());

            choose(gallery, 1, 1);
            // Nothing started: the bitmap went straight to WallpaperManager as the system
            // wallpaper.
            assertNull(shadowOf(gallery).getNextStartedActivity());
            assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            // The change broadcast is sent by hand after the set; only now may the success toast
            // show.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            // Cleared so the next round's silence check starts with no toast.
            ShadowToast.reset();
        }

        // With an ACTION_SET_WALLPAPER target that resolves, the same pick now starts that picker
        // instead of setting the wallpaper.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "system.wallpaper.picker";
        picker.activityInfo.name = "Picker";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Class<?> screen : Screens.GALLERIES) {
            AndromoActivity gallery = Screens.start(screen);
            choose(gallery, 1, 1);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(gallery).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void shareOffersTheAssetThroughTheProvider() throws Exception {
        for (int g = 0; g < 3; g++) {
            AndromoActivity gallery = Screens.start(Screens.GALLERIES[g]);
            // No permission is granted in this test, so sharing must work without storage access.
            choose(gallery, 1, 3);
            Intent send = chosen(gallery);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The asset path follows the authority unchanged, so the URI path maps to the asset
            // path one to one.
            assertEquals(ASSETS + Screens.photo(g, 1), stream.toString());
            // The provider reports the type; a .jpg asset gives image/jpeg.
            assertEquals("image/jpeg", resolver.getType(stream));
            byte[] photo = Screens.asset(Screens.photo(g, 1));
            // Both the plain and the typed open must yield the asset's exact bytes.
            assertArrayEquals(photo, Screens.read(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));
            assertArrayEquals(photo, Screens.read(resolver.openTypedAssetFileDescriptor(stream, "image/*", null)
                    .createInputStream()));
        }
    }

    @Test
    public void assetProviderDescribesAnAssetAndRefusesAMissingOne() throws Exception {
        Uri photo = Uri.parse(ASSETS + Screens.photo(0, 0));
        try (Cursor cursor = resolver.query(photo, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // DISPLAY_NAME is the URI's last segment, photo_1.jpg for position 0; SIZE is the
            // asset's byte length.
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(Screens.asset(Screens.photo(0, 0)).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        Uri missing = Uri.parse(ASSETS + "Gallery194975/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A missing asset still answers one row, named from the last segment.
            assertTrue(cursor.moveToFirst());
            assertEquals("none.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // getColumnIndex gives -1 because the SIZE column is left out for a missing asset.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The error text is the unable_to_open_file string formatted with the URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void fileProviderGivesAndOpensAUriForAWallpaperCopy() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        LegacyMediaStore store = LegacyMediaStore.install();
        AndromoActivity gallery = Screens.start(Gallery194975.class);
        choose(gallery, 0, 1);
        // The only copy this test makes, of Gallery194975's photo_1.jpg; three parent steps from
        // it reach the directory above Pictures.
        String path = store.paths.get(0);
        // on a phone the public Pictures folder lies in the external storage, as Robolectric's need not
        ShadowEnvironment.setExternalStorageDirectory(new File(path).getParentFile().getParentFile().getParentFile().toPath());

        // The expected URI maps the Pictures folder to the pictures root and percent-encodes the
        // space in the folder name.
        Uri uri = FileProvider.getUriForFile(app, "com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileProviderWrapper", new File(path));
        assertEquals("content://com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileProviderWrapper/pictures/"
                + "Inspirational%20Doodle%20Quotes/wallpaper.jpg", uri.toString());
        // Reading through the URI returns the copied asset's bytes unchanged.
        assertArrayEquals(Screens.asset(Screens.photo(0, 0)), Screens.read(resolver.openInputStream(uri)));
    }
}
