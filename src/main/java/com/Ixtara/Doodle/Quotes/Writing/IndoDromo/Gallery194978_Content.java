/*
 * Binds the shared photo detail screen to Gallery194978: its asset folder, photo list, title and
 * Up target.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

/**
 * Gallery194978's detail screen.
 */
public class Gallery194978_Content extends GalleryContent {

    public Gallery194978_Content() {
        super("Gallery194978/gallery_932783_811309_194978", R.array.Gallery194978_photo_files,
                R.string.Gallery194978_activity_title, Gallery194978.class);
    }
}
