/*
 * Drives the app from its launcher entry through a scripted list of taps, printing and saving each
 * screen for inspection by hand rather than asserting. run resolves the launcher activity and
 * installs LegacyMediaStore so wallpaper copies can be filed. For each step it performs the tap or
 * menu pick on the current screen, then lets follow play the phone's part: grant permission
 * prompts, start intents aimed at this package and log anything else. show settles the main
 * looper, prints the screen's list or grid and latest toast, and renders the decor view to a PNG.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * Runs the app in Robolectric as a phone would: `mvn -B test -Dtest=StartApp [-Dsteps=...]`.
 * Finds the launcher activity from the manifest, starts it, prints each screen and saves it as
 * target/screen-N.png. Each comma-separated step is what a person does: "N" taps entry N of the
 * screen's list or grid; "N:K" long-presses it and picks entry K of its menu. The phone's part:
 * asked for a permission, the person allows it; a screen of the app that is asked for is started.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // get(0) takes the first launcher match; with none, the run stops with
        // IndexOutOfBoundsException.
        ResolveInfo home = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        LegacyMediaStore.install();
        Activity screen = Screens.start(Class.forName(home.activityInfo.name).asSubclass(Activity.class), launcher);
        show(screen, 0);
        int n = 0;
        // With no steps property, split yields one empty string, which the check below skips, so
        // only screen 0 is shown; "1,0:0" gives two steps.
        for (String step : System.getProperty("steps", "").split(",")) {
            if (step.isEmpty()) {
                continue;
            }
            String[] parts = step.split(":");
            int position = Integer.parseInt(parts[0]);
            // A screen with a list takes only a plain tap, so any ":K" part is ignored there;
            // otherwise the screen must have a RecyclerView, and a position with no bound holder
            // throws.
            ListView list = screen.findViewById(R.id.list);
            if (list != null) {
                shadowOf(list).performItemClick(position);
            } else {
                View item = ((RecyclerView) screen.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
                if (parts.length == 1) {
                    item.performClick();
                } else {
                    // The menu is filled through createContextMenu as on a long press, so entry K
                    // is whatever the item's context-menu handlers added at that index.
                    ContextMenuBuilder menu = new ContextMenuBuilder(screen);
                    item.createContextMenu(menu);
                    System.out.println("menu: " + menu.getItem(Integer.parseInt(parts[1])).getTitle());
                    screen.onContextItemSelected(menu.getItem(Integer.parseInt(parts[1])));
                }
            }
            // Whatever the step started decides the next screen; if nothing of this app was
            // started, the same screen is shown again under the next number.
            screen = follow(app, screen);
            show(screen, ++n);
        }
    }

    private static Activity follow(Application app, Activity screen) throws ClassNotFoundException {
        // Drains every pending intent in order, so a permission prompt and the intent its grant
        // then starts are both handled in one pass.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                System.out.println("permission allowed: " + String.join(", ", request.requestedPermissions));
                // Grants each requested permission, then hands the screen a one-element GRANTED
                // result.
                shadowOf(app).grantPermissions(request.requestedPermissions);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[] {PackageManager.PERMISSION_GRANTED});
            } else if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                // Loaded by the class name in the intent and started with that intent, so extras
                // such as index_position reach the new screen.
                return Screens.start(Screens.class.getClassLoader().loadClass(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next);
            } else {
                // Any other intent, such as a chooser, is only logged, with the offered intent's
                // data URI or, failing that, its stream extra.
                Intent offered = next.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("started: " + next.getAction() + (offered == null ? "" : " offering " + offered.getAction()
                        + " " + (offered.getData() != null ? offered.getData() : offered.getParcelableExtra(Intent.EXTRA_STREAM))));
            }
        }
        return screen;
    }

    private static void show(Activity screen, int n) throws Exception {
        // Fifty rounds of 10 ms give background decodes about half a second to post their results
        // before drawing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("screen " + n + ": " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            System.out.println("  " + i + ": " + list.getItemAtPosition(i));
        }
        RecyclerView grid = screen.findViewById(R.id.recycler);
        if (grid != null) {
            System.out.println("  thumbnails: " + grid.getAdapter().getItemCount());
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        View decor = screen.getWindow().getDecorView();
        // With 360x640 dp at xxhdpi, three pixels per dp, the capture is about 1080 by 1920
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; n is the step count, so screen-0.png is
        // the launcher screen.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
