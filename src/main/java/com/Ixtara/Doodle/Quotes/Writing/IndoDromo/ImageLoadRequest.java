package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * A view waiting for an image. The view's tag names the path it waits for; a recycled view that
 * now waits for another path keeps its own.
 */
public class ImageLoadRequest {

    private final ImageView view;
    private final String path;

    public ImageLoadRequest(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        // The image applies only while the view still waits for this path. Clearing the tag marks
        // the load as done.
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
