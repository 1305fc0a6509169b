/*
 * Shows the bundled gallery images as square thumbnails in a grid and lets the user open one, set
 * it as wallpaper or share it. onCreate sizes the thumbnails from the display and attaches a
 * PhotoAdapter. Its holders send taps back to this activity through PhotoClickListener and build a
 * context menu where the group id picks the action and the item id carries the adapter position.
 * Setting a wallpaper first passes a storage permission check, keeping the position in
 * pendingPosition so onRequestPermissionsResult can resume it. A receiver registered in onCreate
 * and unregistered in onDestroy shows a toast when a wallpaper change arrives while
 * awaitingWallpaper is set.
 */
package com.Ixtara.Doodle.Quotes.Writing.IndoDromo;

import android.Manifest;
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
import android.content.res.AssetManager;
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

public class Gallery194978 extends AndromoActivity implements PhotoClickListener {
    /**
     * These flags are static because the static nested ThumbnailHolder reads them when it builds a
     * context menu; wallpaperEnabled is fixed once, when the class is loaded.
     */
    private static boolean wallpaperEnabled;
    private static boolean shareEnabled = true;

    /**
     * -1 means the source id has not been fetched yet; onCreate fills it in only in that case.
     */
    int sourceId = -1;
    private int selectedIndex = -1;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure or after the
     * toast, so a wallpaper change made elsewhere shows no toast.
     */
    private boolean awaitingWallpaper = false;

    /**
     * The same code is sent with the permission request and matched in onRequestPermissionsResult
     * to resume the wallpaper action.
     */
    private static final int SAVE_PICTURE_TO_FILE_REQUEST_CODE = 2;
    /**
     * Copied from SAVE_PICTURE_TO_FILE_REQUEST_CODE before the rationale dialog, whose OK button
     * uses this field as the request code.
     */
    int permissionRequestCode;

    static {
        wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();
    }

    /**
     * Shared by every instance of the activity; isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static AndromoActivity.ParentResolver parentResolver = new AndromoActivity.ParentResolver();

    /**
     * The item count is the length of the thumbnail index array, and each row binds one asset path
     * built from that array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ThumbnailHolder> {
        private final LayoutInflater inflater;
        private int thumbSize;
        Resources resources;
        /**
         * Thumbnail names come from this index array, while getPhotoPath reads the full-size
         * array, so both arrays must list their images in the same order for a position to mean
         * the same picture.
         */
        int photoIndexFilesId = R.array.Gallery194978_photo_index_files;
        String[] photoFiles;
        private PhotoClickListener listener;
        private ImageCache imageLoader = null;

        public PhotoAdapter(Context context, int thumb_size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);

            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexFilesId);

            thumbSize = thumb_size;

            this.listener = listener;
        }

        @Override
        public int getItemCount() { return photoFiles.length;}

        @Override
        @SuppressWarnings("MagicConstant")
        public void onBindViewHolder(PhotoAdapter.ThumbnailHolder holder, int position) {
            if ((holder != null) && (holder.thumbnail != null)) {
                // This folder prefix must match the one in getPhotoPath so thumbnails and full
                // images come from the same asset folder.
                final String imageResourceFile = "Gallery194978/gallery_932783_811309_194978/" + photoFiles[position];
                ImageLoadRequest request = new ImageLoadRequest(holder.thumbnail, imageResourceFile);
                // The tag holds the asset path only while the image is not yet available; a
                // drawable that loadDrawable returns at once is shown immediately and the tag is
                // cleared.
                holder.thumbnail.setTag(imageResourceFile);
                BitmapDrawable drawable = imageLoader.loadDrawable(imageResourceFile, request);
                if (drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder receives the square side computed in onCreate and the activity as its
            // click listener.
            return new PhotoAdapter.ThumbnailHolder(v, thumbSize, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View view, int size, PhotoClickListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(this);

                // The context menu is only registered when at least one action is enabled, so a
                // long press shows no empty menu.
                if (wallpaperEnabled || shareEnabled) view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);

                // Forces a square cell of side size, the width of one grid column.
                if (thumbnail != null) thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(size, size));
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition returns -1 when the holder is no longer bound; that value
                    // is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.openPhotoDetail(position);
                }
            }

            @Override
            public final void onCreateContextMenu(
                    ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // Group 1 marks the wallpaper item and group 3 the share item, and the item id
                // carries the position. onContextItemSelected ignores an item id of -1.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Both are computed in onCreate from the display size; thumbnailSize is the side of one square
     * cell.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    private static final int LAYOUT_LIST = 0;
    private static final int LAYOUT_GRID = 1;
    /**
     * Fixed to grid, so onCreate always builds a GridLayoutManager and adds the spacing
     * decoration.
     */
    private int layoutMode = LAYOUT_GRID;

    PhotoAdapter photoAdapter;
    /**
     * Holds the chosen position across the permission round trip until onRequestPermissionsResult
     * calls setAsWallpaper.
     */
    private int pendingPosition;

    /**
     * An inner, non-static class, so it can read and clear the activity's awaitingWallpaper flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (awaitingWallpaper) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaper = false;
            }
        }
    }

    private Uri saveImage(int position, boolean for_wallpaper) {
        Uri imageUri = null;
        Uri output_uri = null;

        String resourceFile = getPhotoPath(position);
        if (resourceFile == "") return imageUri;

        imageUri = Uri.parse(resourceFile);
        if (imageUri == null) return imageUri;

        String filename = "";
        String fileType = "";

        String src_path = imageUri.getLastPathSegment();
        // fileType keeps the dot, so "sunset.png" gives ".png".
        fileType = src_path.substring(src_path.lastIndexOf("."));

        if (for_wallpaper) {
            filename = "wallpaper";

            if ((src_path != null) && (!"".equals(src_path)))
                fileType = src_path.substring(src_path.lastIndexOf("."));
            else
                fileType = ".jpg";
        } else if ((src_path == null) || ("".equals(src_path))) {
            filename = "image";
            fileType = ".jpg";
        } else {
            filename = src_path;
        }

        File imageDir = null;
        // Froyo added the public pictures directory; older systems build the same Pictures
        // subfolder by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            imageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES),
                    File.separator + "Inspirational Doodle Quotes");
        } else {
            imageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "Pictures" + File.separator
                    + "Inspirational Doodle Quotes");
        }

        // Creates the folder and any missing parents on first use.
        if (!imageDir.exists()) imageDir.mkdirs();

        String unique_path = imageDir.getAbsolutePath();

        if (unique_path == null) return output_uri;

        unique_path = uniqueFilePath(unique_path, filename, fileType);
        if (unique_path == null) return output_uri;

        output_uri = Uri.parse(unique_path);

        File output_file = null;
        if (output_uri != null) output_file = new File(output_uri.getPath());

        if (output_file == null) return output_uri;

        AssetFileDescriptor descriptor = null;
        try {
            // openFd throws an IOException for assets stored compressed in the package, and that
            // exception is caught below. In that case the output URI is still returned, but the
            // failed copy is deleted and the failure is shown.
            descriptor = getResources().getAssets().openFd(resourceFile);
            Gallery194978.copyAsset(descriptor, output_file);

            // The scan runs asynchronously, so setAsWallpaper does not wait for it and inserts a
            // media-store row itself when its query finds none.
            Intent rescan_intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, output_uri);

            sendBroadcast(rescan_intent);
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partial file so a failed copy leaves nothing behind in the pictures
            // folder.
            output_file.delete();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }

        return output_uri;
    }

    private static String uniqueFilePath(String folder, String filename, String filetype) {
        String newFileName = filename + filetype;
        File ftest = new File(folder, newFileName);

        int i = 0;
        while ( ftest.exists() ) {
            i++;
            newFileName = filename + i + filetype;
            ftest = new File(folder, newFileName);
        }

        return "file://" + folder + File.separator + newFileName;
    }

    /**
     * Copies the asset's bytes into dest_file in 8 KB chunks, closing both streams in the finally
     * block and rethrowing any IOException after printing it.
     */
    private static void copyAsset(AssetFileDescriptor in_descriptor, File dest_file)
            throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            in = new BufferedInputStream(in_descriptor.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(dest_file));

            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch ( IOException t) {
            t.printStackTrace();
            throw t;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path, or to "" when that array entry is empty. A
     * position outside the array, including -1, throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String photo_path = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery194978_photo_files);
        String photo_file = photoFiles[position];

        if (!"".equals(photo_file))
            photo_path = "Gallery194978/gallery_932783_811309_194978/" + photo_file;

        return photo_path;
    }

    /**
     * Before Gingerbread, unless the chooser is forced, the asset is streamed straight into
     * WallpaperManager. Otherwise it is saved to a file, registered in the media store and offered
     * to other apps through a "set as" chooser, with a direct write as the last resort.
     */
    @SuppressWarnings("MagicConstant")
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!FallbackHelper.isChooserForced())) {
                String wallpaper = getPhotoPath(position);
                if (wallpaper != "") {
                    try {
                        // Set before setStream because the wallpaper-changed broadcast can arrive
                        // as soon as the write completes.
                        awaitingWallpaper = true;
                        AssetManager assetManager = getResources().getAssets();
                        InputStream inputStream = assetManager.open(wallpaper);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        // Two events are sent: one carrying the asset path and one without it.
                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaper);
                        Analytics.trackEvent("Photo", "Set as wallpaper");

                    } catch (IOException e) {
                        awaitingWallpaper = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperEnabled) {
                String imagePath = getPhotoPath(position);
                if (imagePath == "") return ;

                // wallpaperEnabled is always true in this branch, so the copy is saved under the
                // "wallpaper" name.
                Uri uri = saveImage(position, wallpaperEnabled);
                File file = new File(uri.getPath());
                Uri contentUri = null;

                String filePath = file.getAbsolutePath();

                // Check if path already exists
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {filePath},
                        null);

                // A matching row is reused by its id; otherwise a new row holding only the file
                // path is inserted, provided the copy exists.
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.MediaColumns._ID));
                    contentUri = Uri.withAppendedPath(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                } else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    contentUri = getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                // The cursor is closed only after its id has been read.
                if (cursor != null) cursor.close();

                if (contentUri != null) {
                    // ACTION_ATTACH_DATA with an image type lets wallpaper and contact apps offer
                    // to use the picture. The grant flags let them open the content URI.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(intent,
                            getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app run in its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Analytics.trackEvent("Photo", "Set picture as", imagePath);
                    Analytics.trackEvent("Photo", "Set picture as");
                    try {
                        startActivity(chooserIntent);
                        return;
                    } catch (ActivityNotFoundException anfe) {
                        // When a fallback is enabled it replaces the direct write; otherwise the
                        // asset is written to the wallpaper as in the pre-Gingerbread branch.
                        if (FallbackHelper.isEnabled()) {
                            FallbackHelper.show(this);
                            return;
                        }

                        // No activity can handle the chooser, set the wallpaper directly
                        try {
                            if (imagePath != "") {
                                try {
                                    awaitingWallpaper = true;
                                    AssetManager assetManager = getResources().getAssets();
                                    InputStream inputStream = assetManager.open(imagePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    Analytics.trackEvent("Photo", "Set as wallpaper", imagePath);
                                    Analytics.trackEvent("Photo", "Set as wallpaper");

                                } catch (IOException e) {
                                    awaitingWallpaper = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {}
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP reuses a detail screen already in the back stack. If the class is missing, the tap
     * does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class gallery_detail = Class.forName("com.Ixtara.Doodle.Quotes.Writing.IndoDromo.Gallery194978_Content");
            Intent intent = new Intent(this, gallery_detail);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) { }
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery194978_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The parent screens are listed in a resource array, not hard-coded here.
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is checked for the "material" style through the shared resolver.
        return parentResolver.isReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() { return true; }

    /**
     * Runs a thumbnail's context-menu action: the group id picks wallpaper (1) or share (3) and
     * the item id is the adapter position. Group 2 is consumed without any action, and an item id
     * of -1 skips the switch and goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId != -1)
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        permissionRequestCode = SAVE_PICTURE_TO_FILE_REQUEST_CODE;
                        pendingPosition = itemId;

                        // Writing a copy to the pictures folder needs WRITE_EXTERNAL_STORAGE, so
                        // the wallpaper action only proceeds at once when it is already granted.
                        boolean havePermission = (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

                        if (!havePermission) {
                            // After an earlier denial a rationale dialog is shown first. Both
                            // buttons share one listener, and only the positive button goes on to
                            // request the permission.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int id) {
                                        switch (id) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery194978.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(android.R.string.ok, onClickListener)
                                        .setNegativeButton(android.R.string.cancel, onClickListener)
                                        .create()
                                        .show();

                                // Returning here leaves the action pending. setAsWallpaper runs
                                // only from onRequestPermissionsResult, once the user grants the
                                // permission.
                                return true;
                            }

                            // With no rationale to show, the permission is requested at once and
                            // the action resumes in onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    SAVE_PICTURE_TO_FILE_REQUEST_CODE);

                            return true;
                        } else
                            setAsWallpaper(pendingPosition);
                    }

                    return true;
                case 2:

                    return true;
                case 3:
                    if (shareEnabled) {
                        Intent share = null;
                        if (shareEnabled) {
                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");

                            String path = getPhotoPath(itemId);
                            if (path != "") {
                                // Sharing sends a content URI made of the provider authority and
                                // the asset path, so nothing is copied to storage and no
                                // permission is needed. The type is always declared as image/jpeg.
                                Uri uri = Uri.parse("content://com.Ixtara.Doodle.Quotes.Writing.IndoDromo.provider.FileAssetProvider/" + path);
                                share.putExtra(Intent.EXTRA_STREAM, uri);

                                share = Intent.createChooser(share, getString(R.string.share_using));
                            } else {
                                share = null;
                            }
                        }
                        if (share != null) {
                            startActivity(share);
                        }
                    }
                    return true;
                default: return super.onContextItemSelected(item);
            }
        return super.onContextItemSelected(item);
    }

    /**
     * Registers the wallpaper receiver, fetches the source id if needed, sizes the grid from the
     * display, attaches the adapter, then loads the ad.
     */
    @SuppressWarnings("MagicConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (sourceId == -1)
            sourceId = SourceIdProvider.getSourceId(this);

        setToolbarTitle(R.string.Gallery194978_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // One third of the shorter side gives a first cell size, and the column count is
            // rounded up to fill the width. At 1080x1920, 360 gives 3 columns of 360. At
            // 1000x1800, 333 gives 3 columns, which rounds up to 4 because 1000/333 is about
            // 3.003.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = (display.getWidth() / thumbnailSize);
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount++;
            }
            // Recomputed so the columns exactly span the width; in the 1000-pixel example the
            // cells shrink to 250.
            thumbnailSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case LAYOUT_LIST:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_GRID:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this); // Default to list
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == LAYOUT_GRID) {
                // The spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4f)
                );
            }
            recyclerView.setAdapter(photoAdapter);
        }

        // The ad is loaded here and again in onDelayedAdLoad.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays registered for the
        // activity's whole lifetime.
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

    /**
     * Only a grant of the first requested permission resumes setAsWallpaper with the saved
     * position; a denial leaves the action undone and silent.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case SAVE_PICTURE_TO_FILE_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingPosition);
                }
                break;
            default:
                // Other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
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
    /**
     * Supplies the layout that holds the recycler and the ad container looked up in onCreate.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
}
