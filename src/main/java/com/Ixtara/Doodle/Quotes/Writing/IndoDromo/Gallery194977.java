/*
 * Shows a grid of image thumbnails read from the app's assets, and lets the user open a photo, set
 * it as wallpaper, or share it. onCreate sizes square cells from the screen width, and
 * GalleryAdapter binds each cell to an asset path through ImageCache. A tap goes through
 * PhotoClickListener to openPhotoDetail, and a long press builds a context menu whose item id
 * carries the adapter position. onContextItemSelected then acts on that position: sharing goes
 * through a content URI, and wallpaper first needs the storage permission, after which
 * setAsWallpaper copies the asset to public storage. The wallpaperPending flag, set before a
 * direct WallpaperManager call, lets WallpaperReceiver show a success toast when the system
 * reports the change.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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

public class Gallery194977 extends AndromoActivity implements PhotoClickListener {

    /**
     * Filled from SourceIdProvider in onCreate, but only while it still holds -1, so a value set
     * before onCreate is kept.
     */
    int sourceId = -1;

    private int pendingIndex = -1;
    /**
     * Set to true just before this activity calls WallpaperManager.setStream and cleared on
     * failure. WallpaperReceiver reads it, so only wallpaper changes started here get the success
     * toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Both flags are static so the static nested PhotoHolder can read them. They control whether
     * the context menu exists at all and which entries it offers.
     */
    private static boolean shareEnabled = true;
    /**
     * Worked out once, when the class loads, from DeviceCapabilities. It gates every wallpaper
     * path in this class.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for wallpaper changes
     * only while the activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    protected RecyclerView recycler;
    GalleryAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Both are worked out in onCreate from the display size. thumbSize ends up as the screen width
     * divided by columnCount.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    /**
     * Starts as GRID_MODE and no code here changes it, so onCreate always builds a
     * GridLayoutManager and adds grid spacing.
     */
    private int layoutType = GRID_MODE;
    final static int GRID_MODE = 1;
    /**
     * Request code for the storage permission. Its value 2 is what onRequestPermissionsResult
     * checks before resuming the wallpaper step.
     */
    int permissionRequestCode;
    /**
     * Adapter position chosen from the context menu, kept so the wallpaper action can resume after
     * the permission dialog returns.
     */
    private int selectedPosition;

    /**
     * This copies the asset at the given gallery position into the public Pictures folder and
     * returns the file URI of the copy. It returns null when the position has no photo path. The
     * returned URI is set before the copy runs, so it can name a file whose copy failed; that file
     * is deleted and the failure is shown.
     */
    @SuppressLint("InlinedApi")
    private Uri copyToStorage(int position, boolean isWallpaper) {
        Uri result = null;
        String photoPath = getPhotoPath(position);

        // getPhotoPath returns "" when the array entry at this position is empty, and then nothing
        // is copied and null is returned.
        if (photoPath != "") {
            Uri sourceUri = Uri.parse(photoPath);
            if (sourceUri != null) {
                String sourceFileName = sourceUri.getLastPathSegment();
                // The extension keeps its leading dot, so for "a.png" it is ".png".
                String sourceExtension = sourceFileName.substring(sourceFileName.lastIndexOf("."));

                String baseFileName;
                String extension;
                // A wallpaper copy is always named "wallpaper" plus the source extension, for
                // example wallpaper.png, and ".jpg" is used when the source name is empty.
                if (isWallpaper) {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                    } else {
                        extension = ".jpg";
                    }
                    baseFileName = "wallpaper";
                } else {
                    if (sourceFileName != null && !"".equals(sourceFileName)) {
                        baseFileName = sourceFileName;
                        extension = sourceExtension;
                    } else {
                        baseFileName = "image";
                        extension = ".jpg";
                    }
                }

                File folder;
                String filePath;
                File destFile;

                // From API 8 the public Pictures directory is asked for directly; older devices
                // build the same Pictures/subfolder path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES),
                            File.separator
                            + "Inspirational Doodle Quotes");
                } else {
                    folder = new File(Environment.getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator
                            + "Inspirational Doodle Quotes");
                }

                // The result of mkdirs is not checked. If the folder cannot be made, the copy
                // below fails with an IOException and is handled there.
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                filePath = folder.getAbsolutePath();
                if (filePath != null) {
                    filePath = uniqueFileUri(filePath, baseFileName, extension);
                }

                if (filePath != null) {
                    result = Uri.parse(filePath);
                    if (result != null) {
                        destFile = new File(result.getPath());
                    } else {
                        destFile = null;
                    }
                } else {
                    destFile = null;
                }

                // The asset is opened with openFd, which gives an AssetFileDescriptor; copyAsset
                // streams it into destFile.
                if (destFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(photoPath), destFile);
                        // The media scanner broadcast lets the new file appear in MediaStore.
                        // setAsWallpaper later looks the file up there by its DATA path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed or partial copy is deleted, so it is never offered.
                        destFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return result;
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String uniqueFileUri(String folder, String baseName, String ext) {
        int id = 0;
        String newPath = baseName + ext;

        File destFile = new File(folder, newPath);
        // Example: if wallpaper.jpg and wallpaper1.jpg already exist, the loop tries
        // wallpaper1.jpg and then wallpaper2.jpg, and returns the first name that is free.
        while(destFile.exists()) {
            id++;
            newPath = baseName + id + ext;
            destFile = new File(folder, newPath);
        }
        return "file://" + folder + File.separator + newPath;
    }

    /**
     * Copies the asset into dest through buffered streams in 8192-byte chunks until read returns
     * -1. Both streams are closed in finally, and any IOException is printed and thrown again, so
     * copyToStorage can delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buffer = new byte[8192];

            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path under the gallery's asset folder, using the
     * photo_files array. Both the adapter's photo_index_files and this array are read at the same
     * position.
     */
    private String getPhotoPath(int position) {
        String result = "";
        String[] photoArray = getResources().getStringArray(R.array.Gallery194977_photo_files);

        // An empty entry means that position has no full-size photo, and the method then returns
        // "". Every caller checks for that value before using the path.
        if (!"".equals(photoArray[position])) {
            result = "Gallery194977/gallery_932783_811309_194977" + "/" + photoArray[position];
        }
        return result;
    }

    /**
     * This offers the photo to a "set as" chooser, with a direct WallpaperManager fallback. On API
     * levels below 9, unless FallbackHelper forces the chooser, it sets the wallpaper straight
     * from the asset. It does nothing when wallpaper support is disabled.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || FallbackHelper.isChooserForced()) {
                if (wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // The copy has to exist in public storage so that a MediaStore content URI
                        // can be given to other apps; the asset itself is private to this app.
                        Uri resultUri = copyToStorage(position, wallpaperEnabled);
                        Uri imageUri = null;
                        File resultFile = new File(resultUri.getPath());
                        String resultPath = resultFile.getAbsolutePath();
                        // Looks for a MediaStore row whose DATA column equals the copy's absolute
                        // path. The scan broadcast sent in copyToStorage may or may not have
                        // indexed the file yet.
                        Cursor cursor = getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { resultPath }, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (resultFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, resultPath);
                            imageUri = getContentResolver().insert(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (imageUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(imageUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The read and write grant flags let whichever app handles
                            // ACTION_ATTACH_DATA open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(
                                    intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added to the chooser intent itself, so the chosen app
                            // starts in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Analytics.trackEvent("Photo", "Set picture as", photoPath);
                            Analytics.trackEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // With no app able to take the chooser, FallbackHelper gets
                                // control when it is enabled. Otherwise the asset is streamed
                                // straight into WallpaperManager.
                                if (FallbackHelper.isEnabled()) {
                                    FallbackHelper.show(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // finds it true and shows the success toast.
                                                wallpaperPending = true;
                                                InputStream inputStream = getResources()
                                                        .getAssets()
                                                        .open(photoPath);
                                                try {
                                                    WallpaperManager.getInstance(this)
                                                            .setStream(inputStream);
                                                } finally {
                                                    inputStream.close();
                                                }
                                                Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                                                Analytics.trackEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e1) {
                                                // Cleared on failure, so a later wallpaper change
                                                // made elsewhere does not show the success toast.
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Below API 9, unless the chooser is forced, the wallpaper is set from the asset
                // stream directly, with no copy to storage and no MediaStore entry.
                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream inputStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.trackEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void openPhotoDetail(int position) {
        try {
            // The detail activity is found by class name at run time. If the class cannot be
            // loaded, the tap does nothing.
            Class<?> cls = Class.forName("com.Ixtara.Doodle.Quotes.Writing.IndoDromo.Gallery194977_Content");
            Intent intent = new Intent(this, cls);
            // CLEAR_TOP brings an existing detail activity forward, together with its
            // "index_position" extra, instead of adding a new copy to the stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Binds one square thumbnail per entry of the photo_index_files array. Each holder reports
     * taps and long presses to the given PhotoClickListener, which is this activity.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {

        private PhotoClickListener listener;
        private final LayoutInflater inflater;
        private int thumbSize;
        private ImageCache imageCache = null;
        Resources resources;
        String[] files;

        int photoFilesArrayRes = R.array.Gallery194977_photo_index_files;

        public GalleryAdapter(
                final Context context,
                final int thumbSize,
                final PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once, in the constructor, so getItemCount and the bind paths stay
            // fixed for the adapter's lifetime.
            files = resources.getStringArray(photoFilesArrayRes);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            // thumbSize comes from onCreate, so every cell is a square whose side equals the
            // screen width divided by the column count.
            return new PhotoHolder(view, thumbSize, listener);
        }

        @Override
        @SuppressLint("InlinedApi")
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoHolder photoHolder = (PhotoHolder) holder;

            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                String path = "Gallery194977/gallery_932783_811309_194977/" + files[position];
                ImageLoadRequest request = new ImageLoadRequest(photoHolder.thumbnail, path);
                // The tag records which asset path this reused view expects. When the cache
                // already holds the drawable, it is set at once and the tag cleared.
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = imageCache.loadDrawable(path, request);
                if (drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            // One grid cell per entry of the index array, including entries that are empty
            // strings.
            return files.length;
        }

        /**
         * Every holder takes clicks. It registers for context menus only when wallpaper or sharing
         * is enabled, so with both off a long press shows no menu.
         */
        public static final class PhotoHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener,
                View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoHolder(
                    final View view,
                    final int thumbSize,
                    final PhotoClickListener listener) {
                super(view);
                this.listener = listener;
                view.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Forces the thumbnail to a thumbSize square, whatever size the inflated
                    // layout gives it.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize, thumbSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound, and that value is passed on to openPhotoDetail unchanged.
                    int position = getAdapterPosition();
                    listener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu,
                    View v,
                    ContextMenu.ContextMenuInfo info) {
                // The menu item id is set to the adapter position and the group id picks the
                // action: 1 for wallpaper and 3 for share. onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194977_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Class names from activity_000_classes are given to the base activity as this screen's parent
     * activities.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override 
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Whether the parent can be reached is asked of the shared static ParentResolver with the
     * "material" key.
     */
    @Override
    protected boolean isParentReachable() {
        return Gallery194977.parentResolver.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the action from the group id and the photo from the item id, both set in
     * PhotoHolder.onCreateContextMenu. Item id -1 means the holder had no position, and such items
     * go straight to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        int position = item.getItemId();
        if(position!=-1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Request code 2 must match the case in onRequestPermissionsResult, which
                        // resumes setAsWallpaper with selectedPosition once the permission is
                        // granted.
                        permissionRequestCode = 2;

                        selectedPosition = position;

                        // When the permission is missing, the wallpaper step is only started
                        // through the request, and the break below leaves the switch.
                        // onRequestPermissionsResult finishes the job.
                        if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // If the user denied the permission before, a dialog explains why
                            // first. Only OK requests it, and Cancel ends the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery194977.this,
                                                        new String[]{
                                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener);
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                        2);
                            }
                            break;
                        }
                        // Reached only when the permission is already granted, so the wallpaper is
                        // set at once.
                        setAsWallpaper(selectedPosition);
                    }
                    break;
                // Group 2 is handled by doing nothing and still returns true, so the event counts
                // as consumed.
                case 2:
                        break;
                case 3:
                    if (shareEnabled) {
                        Intent sendIntent = null;
                        if (shareEnabled) {
                            sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            if (photoPath != "") {
                                // The share URI is the content provider's authority followed by
                                // the asset path, for example
                                // ".../Gallery194977/gallery_.../name.jpg", so the receiving app
                                // reads the asset through that provider.
                                sendIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileAssetProvider" +
                                                "/" + photoPath));
                                sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                            } else {
                                sendIntent = null;
                            }
                        }
                        // sendIntent stays null when the position has no photo path, and then
                        // nothing is started.
                        if (sendIntent != null) {
                            startActivity(sendIntent);
                        }
                }
                break;
                default:
                    // Any group other than 1, 2 or 3 goes to the superclass, which decides the
                    // return value.
                    result = super.onContextItemSelected(item);
            }
            return result;
        }
        else {
            return super.onContextItemSelected(item); 
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the rest of setup and is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1) {
            sourceId = SourceIdProvider.getSourceId(this);
        }
        setToolbarTitle(R.string.Gallery194977_activity_title);

        recycler = findViewById(R.id.recycler);
        if (recycler != null) {
            WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            // The side of a cell starts at a third of the shorter screen dimension, for example
            // min(1000 / 3, 1800 / 3) = 333 on a 1000 by 1800 screen.
            thumbSize = Math.min(width / 3, height / 3);

            // Integer division rounds the column count down, and the check rounds it up when the
            // division leaves a remainder. Example: 1000 / 333 = 3, but 3 is less than 3.003, so
            // there are 4 columns.
            columnCount = width / thumbSize;
            if (columnCount < (double) width / thumbSize) {
                columnCount++;
            }

            // The cell side is recomputed so the columns fill the width: 1000 / 4 = 250 in the
            // example, and 1080 / 3 = 360 on a 1080-wide screen.
            thumbSize = width / columnCount;

            recycler.setHasFixedSize(true);

            switch (layoutType) {
                case GRID_MODE:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recycler.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, thumbSize, this);

            if (layoutType == GRID_MODE) {
                // Adds spacing between grid cells, using the value 4f.
                recycler.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recycler.setAdapter(adapter);
        }
        // The ad is loaded into contentAdLayout here and again in onDelayedAdLoad.
        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate. Without it, the receiver would still be
        // registered after the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // An empty grantResults array, which can happen when the request is cancelled, is
                // treated as a refusal, and nothing happens.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
                break;
            }
            default:
                // Request codes other than 2 belong to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void setContentView() {
            // Gives the photo index layout, which holds the recycler and contentAdLayout views
            // that onCreate looks up.
            setContentView(R.layout.photo_index_main);
    }

    /**
     * A non-static inner class, so it can read and clear the activity's wallpaperPending flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every wallpaper change broadcast arrives here, but the toast shows only while this
            // activity's own setStream call is pending, and the flag is then cleared so it shows
            // once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
