/*
 * Shows one full-size gallery photo. onCreate joins the folder, the photo_files entry chosen by
 * the index_position extra and a slash into an asset path, then asks ImageCache for it. A cached
 * image is set at once; otherwise the path stays as the view's tag, and ImageLoadRequest's later
 * main-thread callback fills only a view still waiting for that path. Up leads to the gallery
 * class the subclass names.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's detail screen: shows the photo at the "index_position" extra, from the asset folder
 * and photo_files array that the gallery itself reads. Each gallery's subclass names them.
 */
public abstract class GalleryContent extends AndromoActivity {

    /**
     * ParentResolver holds no fields, so one instance serves every detail screen.
     */
    private static final ParentResolver parentResolver = new ParentResolver();

    private final String assetFolder;
    private final int photoFilesResId;
    private final int titleResId;
    private final Class<?> gallery;

    protected GalleryContent(String assetFolder, int photoFilesResId, int titleResId, Class<?> gallery) {
        this.assetFolder = assetFolder;
        this.photoFilesResId = photoFilesResId;
        this.titleResId = titleResId;
        this.gallery = gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);

        String[] photoFiles = getResources().getStringArray(photoFilesResId);
        // A missing extra picks the first photo, and an index past the array's end throws
        // ArrayIndexOutOfBoundsException; index 1 reads the array's second entry.
        String path = assetFolder + "/" + photoFiles[getIntent().getIntExtra("index_position", 0)];
        ImageView photo = findViewById(R.id.photo);
        // The tag is set before loadDrawable because ImageLoadRequest compares it when the decode
        // finishes.
        photo.setTag(path);
        BitmapDrawable drawable = ImageCache.getInstance(this).loadDrawable(path, new ImageLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_detail);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The gallery's class name is both what ParentResolver checks and what the base Up handler
        // starts.
        return new String[] {gallery.getName()};
    }

    @Override
    protected boolean isParentReachable() {
        return parentResolver.isReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }
}
