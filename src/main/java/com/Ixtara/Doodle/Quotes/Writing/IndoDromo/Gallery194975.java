/*
 * Shows thumbnails of photos bundled in assets and lets the user open one, set it as wallpaper or
 * share it. onCreate sizes the cells from the screen width, picks the layout manager and attaches
 * PhotoIndexAdapter. The adapter loads each thumbnail through ImageCache and reports taps back
 * through PhotoClickListener. Long-press menus carry the item position as the item id and the
 * action as the group id. onContextItemSelected sends wallpaper requests through a storage
 * permission check to setAsWallpaper, and sends shares through a content URI served by
 * FileAssetProvider; a receiver for wallpaper-changed broadcasts confirms success while
 * wallpaperSetPending is set.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery194975 extends AndromoActivity implements PhotoClickListener {
    /**
     * This static flag is read both when the context menu is built and when its items are handled.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once when the class loads; when false, the wallpaper entry is never added and
     * setAsWallpaper returns at once.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    // State for detecting and reporting reachability of parent
    private static ParentResolver parentResolver = new ParentResolver();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;

    /**
     * Binds the file names from a string array resource to thumbnail holders. An array index is
     * the adapter position, and that position later serves as the photo id in the context menu and
     * in the detail screen.
     */
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

        /**
         * Holds one square thumbnail and forwards taps and long presses for its current position.
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            ImageView thumbnail;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View v, int thumbnailSize, PhotoClickListener clickListener) {
                super(v);
                thumbnail = null;
                this.clickListener = clickListener;
                v.setOnClickListener(this);
                // The menu listener is attached only when at least one menu action exists, so a
                // long press never opens an empty menu.
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }
                thumbnail = v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Sizes the image to thumbnailSize on each side, which matches the column
                    // width computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if(clickListener != null) {
                    // The position is read at click time, so it follows changes made after
                    // binding; RecyclerView reports -1 (NO_POSITION) while the item's layout is
                    // pending.
                    int itemPosition = getAdapterPosition();
                    clickListener.openPhotoDetail(itemPosition);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position also serves as the menu item id, which onContextItemSelected reads
                // back through getItemId.
                int imageId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // Group 1 marks the wallpaper action for onContextItemSelected.
                    menu.add(1, imageId, 0, R.string.photo_context_menu_wallpaper);    // returned by getGroupId()
                }
                if (shareEnabled) {
                    // Group 3 marks the share action for onContextItemSelected.
                    menu.add(3, imageId, 0, R.string.photo_context_menu_share);     // returned by getGroupId()
                }
            }
        }

        /*
        * To reduce the amount of memory needed to view each index item,
        * use a list of image file names and delegate to an ImageCache to load thumbnails as necessary.
        * */

        private ImageCache thumbnailLoader = null;

        private final LayoutInflater inflater;
        private int thumbnailSize;

        /**
         * This array lists thumbnail files; getPhotoPath in the activity reads a separate array of
         * full-size files with the same index.
         */
        int photoIndexFilesId = R.array.Gallery194975_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private PhotoClickListener clickListener;

        public PhotoIndexAdapter(Context ctx, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(ctx);
            thumbnailLoader = ImageCache.getInstance(ctx);
            resources = ctx.getResources();
            // Loaded once; getItemCount and binding both read it, so its length fixes the number
            // of cells.
            photoFiles = resources.getStringArray(photoIndexFilesId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, clickListener);
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            ThumbnailHolder thumbHolder = (ThumbnailHolder)vh;
            if ((thumbHolder != null) && (thumbHolder.thumbnail != null)) {
                // Thumbnails live under this asset folder, and the full name is passed to the
                // cache as well.
                String fileName = "Gallery194975/gallery_932783_811309_194975/" + photoFiles[position];
                ImageLoadRequest request = new ImageLoadRequest(thumbHolder.thumbnail, fileName);
                // The tag records which file this reused view now expects; it is cleared below
                // when a cached image is set right away.
                thumbHolder.thumbnail.setTag(fileName);
                // A non-null result is set at once; on null, the view is left to the request
                // handed over with the file name.
                BitmapDrawable drawable = thumbnailLoader.loadDrawable(fileName, request);
                if (drawable != null) {
                    thumbHolder.thumbnail.setImageDrawable(drawable);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent activity names come from a shared string array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private static String uniqueFilePath(String rootPath, String fileName, String fileExtension) {
        String uniqueFileName = fileName + fileExtension;
        File file = new File(rootPath, uniqueFileName);
        int filenameCounter = 0;
        while (file.exists()) {
            filenameCounter += 1;
            uniqueFileName = fileName + filenameCounter + fileExtension;
            file = new File(rootPath, uniqueFileName);
        }
        return "file://" + rootPath +  File.separator + uniqueFileName;
    }

    // Copies the asset's data into the output file
    private static void copyStream(AssetFileDescriptor in_afd, File outputFile)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copies in 8 KB chunks; the loop ends when read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream( in_afd.createInputStream() );
            out = new BufferedOutputStream( new FileOutputStream(outputFile) );
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Rethrown so copyPhotoToPictures can delete the partial file and show the failure
            // toast.
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Maps a position to its full-size asset path, or to "" when the array entry is blank; callers
     * treat "" as having no photo. An index past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int imageId) {
        String photoPath = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery194975_photo_files);
        if (!"".equals(photoFiles[imageId])) {
            photoPath = "Gallery194975/gallery_932783_811309_194975/" + photoFiles[imageId];
        }
        return photoPath;
    }

    private Uri copyPhotoToPictures(int imageId, boolean forWallpaper) {
        Uri mediaUri = null;
        String photoPath = getPhotoPath(imageId);
        if (photoPath != "") {
            // now try to copy the photo to the pictures folder
            Uri sourceUri = Uri.parse(photoPath);
            File file = null;
            if (sourceUri != null) {
                String name = sourceUri.getLastPathSegment();
                // The extension keeps its dot: "quote_12.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));

                // add logic for using different image copy settings based on whether it's a wallpaper or not
                if (forWallpaper) {
                    if (name == null || "".equals(name)) {
                        name = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    }
                } else {
                    if (name == null || "".equals(name)) {
                        name = "image";
                        extension = ".jpg";
                    }
                }
                File exportPath = null;
                // The public Pictures directory API exists from API 8 onward; older devices build
                // the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Inspirational Doodle Quotes");
                } else {
                    exportPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Inspirational Doodle Quotes");
                }
                // make sure the export folder exists
                if (!exportPath.exists()) {
                    // If the folder cannot be created, the copy below throws and takes the failure
                    // branch.
                    exportPath.mkdirs();
                }

                // now find a unique filename
                String exportFilePath = exportPath.getAbsolutePath();
                if (exportFilePath != null) {
                    exportFilePath = uniqueFilePath(exportFilePath, name, extension);
                }
                if (exportFilePath != null) {
                    mediaUri = Uri.parse(exportFilePath);
                    if (mediaUri != null) {
                        file = new File(mediaUri.getPath());
                    }
                }
                if (file != null) {
                    try {
                        // Opening by descriptor requires the asset to be stored uncompressed.
                        AssetFileDescriptor src = getResources().getAssets().openFd(photoPath);
                        // copy the data over to the destination location
                        copyStream(src, file);
                        // multimedia scanner connection
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri));
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        // a failed or partial copy is not offered as the wallpaper
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return mediaUri;
    }

    private int lastIndex = -1;

    /**
     * Shows the success toast for a wallpaper-changed broadcast only while a set started here is
     * pending. It then clears the flag, so later wallpaper changes made elsewhere stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery194975.this.wallpaperSetPending) {
                Toast hint = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                hint.show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * Set just before a wallpaper is written; cleared by the receiver or when writing fails.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Takes one of two routes. Before Gingerbread, unless FallbackHelper forces the chooser, the
     * asset is written straight to WallpaperManager. Otherwise the photo is copied to Pictures,
     * given a MediaStore URI and offered through an ACTION_ATTACH_DATA chooser.
     */
    private void setAsWallpaper(int imageId) {
        if (!wallpaperEnabled) {
            return;
        }

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !FallbackHelper.isChooserForced()) {
            String photoPath = getPhotoPath(imageId);
            if (photoPath != "") {
                try {
                    // Set before writing, so the broadcast that follows setStream finds the flag
                    // already true.
                    wallpaperSetPending = true;
                    InputStream is = getResources().getAssets().open(photoPath);
                    try {
                        WallpaperManager.getInstance(Gallery194975.this).setStream(is);
                    } finally {
                        // Closed in finally, so the stream is released even when setStream throws.
                        is.close();
                    }

                    // register tracking for the set wallpaper activity
                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                    // The event is tracked twice: once with the photo path as its label and once
                    // without.
                    Analytics.trackEvent("Photo", "Set as wallpaper");
                }
                catch (IOException ioe) {
                    wallpaperSetPending = false;
                    Toast hint = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                    hint.show();
                }
            }
            return;
        }

        if (wallpaperEnabled) {
            // now try to copy the photo to the pictures folder
            String photoPath = getPhotoPath(imageId);
            if (photoPath != "") {
                // now if we have created a valid file in the above step, we should
                // set that image as the wallpaper, instead of just this image from the assets folder
                Uri mediaUri = copyPhotoToPictures(imageId, wallpaperEnabled);
                File file = new File(mediaUri.getPath());

                String value = file.getAbsolutePath();
                // do a query to find the media store uri and change mediaUri to this value
                String[] projection = new String[] { MediaStore.Images.Media._ID };
                ContentResolver resolver = getContentResolver();
                // Looks for an existing MediaStore row whose DATA column equals the copied file's
                // absolute path.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { value }, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    // We found the ID
                    int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    // For a known row, the content URI ends in its id; for example, id 42 gives
                    // .../images/media/42.
                    mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, value);
                    // With no row yet but the copy on disk, a row is inserted for its path to
                    // obtain a content URI.
                    mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // With neither a row nor a file there is nothing to offer, so the chooser is
                    // skipped.
                    mediaUri = null;
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (mediaUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // These grants let the chosen app open the MediaStore URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent startIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // The NEW_TASK flag lets the chooser start in its own task.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // register Analytics for clicking as set as.
                    Analytics.trackEvent("Photo", "Set picture as", photoPath);
                    Analytics.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(startIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no app can take the chooser, FallbackHelper takes over if enabled;
                        // otherwise the asset is written directly to WallpaperManager, as on older
                        // devices.
                        if (FallbackHelper.isEnabled()) {
                            FallbackHelper.show(this);
                        } else {
                            try {
                                if (photoPath != "") {
                                    wallpaperSetPending = true;
                                    InputStream is = getResources().getAssets().open(photoPath);
                                    try {
                                        WallpaperManager.getInstance(Gallery194975.this).setStream(is);
                                    } finally {
                                        is.close();
                                    }

                                    // register tracking for the set wallpaper activity
                                    Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                    Analytics.trackEvent("Photo", "Set as wallpaper");
                                }
                            }
                            catch (IOException ioe) {
                                wallpaperSetPending = false;
                                Toast hint = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                hint.show();
                            } catch (NullPointerException npe) {
                                // ignore
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * -1 means the id has not been fetched yet; onCreate fills it once.
     */
    int sourceId = -1;

    /**
     * Set to 2 for wallpaper requests; the rationale dialog passes it on, and
     * onRequestPermissionsResult handles code 2.
     */
    int permissionRequestCode;

    private int thumbnailSize = 0;
    /**
     * Both the column count and the cell size are derived in onCreate from the display size.
     */
    private int columnCount = 0;

    // layout mode of the index: 0 = list, 1 = grid
    private int layoutMode = 1;
    /**
     * The position picked from the context menu, kept across the asynchronous permission request
     * so the wallpaper flow can resume once permission is granted.
     */
    private int selectedItemId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // register class specific global receivers
        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver must be unregistered in onDestroy; otherwise the activity leaks it.
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        // initialize source ID
        if (sourceId == -1) {
            // Fetched only while the field still holds -1.
            sourceId = SourceIdProvider.getSourceId(this);
        }

        // set the toolbar title
        setToolbarTitle(R.string.Gallery194975_activity_title);

        // initialize the RecyclerView
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            // calculate how big each thumbnail should be based on the number of columns
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // A third of the shorter screen side is the first guess at the cell size.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. Example: width
            // 1000 and height 1600 give min(333, 533)=333, then 1000/333=3, and 3 < 3.003 makes 4
            // columns; at 1080x1920 the count stays at 3 columns of 360.
            if (columnCount < (double)display.getWidth() / thumbnailSize) {
                columnCount++;
            }
            // Recomputed so the columns fill the width, rounding down: 1000/4 gives cells of 250.
            this.thumbnailSize = display.getWidth() / columnCount;

            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            recyclerView.setHasFixedSize(true);

            // choose the layout manager for the layout mode
            switch (layoutMode) {
                // layoutMode starts at 1 and is not changed in this class, so the grid with
                // columnCount columns is used.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoIndexAdapter(this, this.thumbnailSize, this);
            if (layoutMode == 1) {
                // add item decorator in grid mode to split between cells
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            recyclerView.setAdapter(adapter);
        }

        // display the content ad
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad is loaded here and again in onDelayedAdLoad.
        AdHelper.loadAd(Gallery194975.this, contentAdLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(Gallery194975.this, contentAdLayout);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == -1) {
            return super.onContextItemSelected(item);
        }
        // The group ids come from ThumbnailHolder: 1 for wallpaper and 3 for share. Group 2 is
        // never added, so that case only consumes the item.
        switch (item.getGroupId()) {
            case 1:
                if (!wallpaperEnabled) {
                    break;
                }
                // ask for permissions needed and then continue processing
                permissionRequestCode = 2;
                selectedItemId = item.getItemId();
                // Writing to the public Pictures folder needs this permission. If it is already
                // granted, the wallpaper flow runs now; otherwise it resumes in
                // onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(Gallery194975.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery194975.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an explanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        String message = getString(R.string.file_save_permission_request);
                        // ask for permissions needed
                        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int id) {
                                switch (id) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery194975.this,
                                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            }
                        };

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, onClickListener)
                                .setNegativeButton(android.R.string.cancel, onClickListener)
                                .create()
                                .show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(Gallery194975.this,
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    setAsWallpaper(selectedItemId);
                }
                // Reports the item as handled even while the permission request is still open.
                return true;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent intent = null;
                    if (shareEnabled) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        int imageId = item.getItemId();
                        String photoPath = getPhotoPath(imageId);
                        if (photoPath != "") {
                            // Points at FileAssetProvider's authority followed by the asset path,
                            // so the receiving app reads the image straight from assets without a
                            // copy.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        // After a break, true is still returned, so disabled or empty share and wallpaper cases
        // count as handled.
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is checked through a resolver held in a static field that all instances
        // share.
        return parentResolver.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194975_activity_title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, do nothing since we don't actually do anything with the
                // result of the request.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the wallpaper flow with the position saved before the permission
                    // request.
                    setAsWallpaper(selectedItemId);
                }
                break;
            }
            default: {
                // Ignore all other requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public final void openPhotoDetail(final int imageId) {
        Class<?> clazz;
        try {
            // The detail activity is looked up by name at run time; if the class is absent, the
            // tap does nothing.
            clazz = Class.forName("com.Ixtara.Doodle.Quotes.Writing.IndoDromo.Gallery194975_Content");
            Intent intent = new Intent(Gallery194975.this, clazz);
            // CLEAR_TOP returns to an existing detail screen in the back stack instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped position under the "index_position" key.
            intent.putExtra("index_position", imageId);
            ActivityLauncher.launch(Gallery194975.this, intent);
        } catch (ClassNotFoundException e) {
        }
    }
}
