package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

/**
 * Told by a gallery's thumbnail holder which position was tapped.
 */
public interface PhotoClickListener {
    /**
     * position is the adapter position of the tapped thumbnail, which the detail screen receives
     * as index_position.
     */
    void openPhotoDetail(int position);
}
