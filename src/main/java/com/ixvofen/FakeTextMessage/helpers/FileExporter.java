/*
 * Turns bitmaps into PNG files in the cache dir, copies finished PNG or MP4 files into a shared
 * media folder, and hands out FileProvider content URIs for sharing. exportImage chains these:
 * save to cache, copy to the gallery, then report the cache file's URI. The hosting activity must
 * pass its permission results to onRequestPermissionsResult, and the callback given to the
 * constructor must call exportImage again, because a request that needs permission returns without
 * calling the listener.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes exports into the app's cache, adds them to the gallery and shares them through the
 * FileProvider declared in the manifest. Before Android 10 the gallery needs the storage
 * permission: exportImage asks for it, and onPermissionGranted runs the export again once given.
 */
public class FileExporter {
    /**
     * Identifies this class's permission request among the activity's other results.
     */
    private static final int REQUEST_STORAGE = 3871;
    private final Activity activity;
    /**
     * Called with null once the storage permission is granted.
     */
    private final OnDoneListener onPermissionGranted;

    public FileExporter(Activity activity, OnDoneListener onPermissionGranted) {
        this.activity = activity;
        this.onPermissionGranted = onPermissionGranted;
    }

    public static File getAppCacheFile(String name, Activity activity) {
        return new File(activity.getCacheDir(), name);
    }

    /**
     * Writes the bitmap as a PNG named name.png in the cache and returns its path.
     */
    public static String saveTempBitmap(Bitmap bitmap, Context context, String name) {
        // The same name overwrites the earlier file in the cache.
        File file = new File(context.getCacheDir(), name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("FileExporter", "could not write " + file, e);
        }
        // The path is returned even when writing failed; only a later loadTempBitmap reports the
        // missing file.
        return file.getAbsolutePath();
    }

    public static Bitmap loadTempBitmap(Context context, String path) throws FileNotFoundException {
        // decodeFile returns null for a missing or undecodable file, and that null is turned into
        // the exception.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new FileNotFoundException(path);
        return bitmap;
    }

    public void exportImage(Bitmap bitmap, OnDoneListener<Uri> listener) {
        // The check applies only below Android 10, where copying into shared storage goes through
        // a file path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            // Returns without calling the listener.
            return;
        }
        // The name is "screenshot_" plus the current time in milliseconds, so repeated exports do
        // not overwrite each other.
        File file = new File(saveTempBitmap(bitmap, activity, "screenshot_" + System.currentTimeMillis()));
        // A failed gallery copy is only logged, and the listener still receives the URI.
        addToGallary(file, activity);
        // The URI points at the cache file, not the gallery copy.
        listener.onSuccess(uriOf(file));
    }

    /**
     * Copies an exported PNG or MP4 into the shared Pictures or Movies folder of the device.
     */
    public static void addToGallary(File file, Activity activity) {
        // Both streams are closed by try-with-resources. On old Android, closing the output also
        // triggers the media scan.
        try (InputStream in = new FileInputStream(file); OutputStream out = galleryStream(file, activity)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1.
            for (int read; (read = in.read(buffer)) > 0; ) out.write(buffer, 0, read);
        } catch (Exception e) {
            Log.e("FileExporter", "could not add " + file + " to the gallery", e);
        }
    }

    private static OutputStream galleryStream(File file, Activity activity) throws IOException {
        // Only a .mp4 name counts as video; every other file is filed as a PNG image.
        boolean video = file.getName().endsWith(".mp4");
        String folder = video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
            // Files go into a subfolder named after the app, e.g. Pictures/<app name>.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + File.separator + activity.getString(R.string.app_name));
            ContentResolver resolver = activity.getContentResolver();
            return resolver.openOutputStream(resolver.insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        }
        // Below Android 10 the copy is written straight into the public folder path.
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder), activity.getString(R.string.app_name));
        dir.mkdirs();
        File copy = new File(dir, file.getName());
        // The scan runs after super.close so the gallery indexes the complete file.
        return new FileOutputStream(copy) {
            @Override
            public void close() throws IOException {
                super.close();
                MediaScannerConnection.scanFile(activity, new String[]{copy.getPath()}, null, null);
            }
        };
    }

    private Uri uriOf(File file) {
        // The authority is the package name plus ".fileprovider", and it must match the provider
        // declared in the manifest.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
    }

    public void share(File file) {
        share(uriOf(file));
    }

    public void share(Uri uri) {
        // The MIME type comes from the provider, e.g. image/png for a .png file. The read grant
        // lets the receiving app open the URI.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(activity.getContentResolver().getType(uri))
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, since only one permission is requested under this
        // code.
        if (requestCode == REQUEST_STORAGE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted.onSuccess(null);
        }
    }
}
