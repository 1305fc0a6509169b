/*
 * Binds the shared photo detail screen to Gallery194977: its asset folder, photo list, title and
 * Up target.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

/**
 * Gallery194977's detail screen.
 */
public class Gallery194977_Content extends GalleryContent {

    public Gallery194977_Content() {
        super("Gallery194977/gallery_932783_811309_194977", R.array.Gallery194977_photo_files,
                R.string.Gallery194977_activity_title, Gallery194977.class);
    }
}
