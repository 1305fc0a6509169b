/*
 * Binds the shared photo detail screen to Gallery194975: its asset folder, photo list, title and
 * Up target.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

/**
 * Gallery194975's detail screen.
 */
public class Gallery194975_Content extends GalleryContent {

    public Gallery194975_Content() {
        super("Gallery194975/gallery_932783_811309_194975", R.array.Gallery194975_photo_files,
                R.string.Gallery194975_activity_title, Gallery194975.class);
    }
}
