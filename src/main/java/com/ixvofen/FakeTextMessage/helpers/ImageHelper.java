/*
 * Saves, loads, deletes and caches one PNG bitmap at a path built from a directory name, a file
 * name and a storage choice. Each public file operation first calls createFile, which finds the
 * directory, creates it if it is absent and returns the file inside it. The fluent setters must
 * therefore run before those calls to have any effect. Loads return null on failure, saves only
 * log errors, and saveAsync writes on a disk executor and then reports back on the main thread.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    private Context context;
    /**
     * These defaults apply when the setters are not called, giving images/image.png.
     */
    private String directoryName = "images";
    private String fileName = "image.png";
    /**
     * When true, files go under the shared public Pictures directory; when false, under the
     * app-private directory that Context.getDir returns.
     */
    private boolean external;

    public ImageHelper(Context context) {
        this.context = context;
    }

    private File createFile() {
        File path;

        if (external) {
            path = getAlbumStorageDir(directoryName);
        } else {
            path = context.getDir(directoryName, Context.MODE_PRIVATE);
        }
        // A failed mkdirs is only logged and the File is still returned, so the later open or
        // write on it fails instead.
        if (!path.exists()) {
            if (!path.mkdirs()) {
                Log.e("ImageSaver", "Error creating directory " + path);
            }
        }
        File mypath = new File(path, fileName);
        Log.v("File", mypath.getAbsolutePath());
        return mypath;
    }

    private File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        return file;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Readable accepts both a normal mount and a read-only mount, while
        // isExternalStorageWritable below accepts only a normal mount.
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean deleteFile() {
        // Goes through createFile, so the directory is created if missing even when only deleting;
        // returns false if the file was absent or could not be removed.
        File file = createFile();
        return file.delete();
    }

    public File getFile() {
        return createFile();
    }

    public Bitmap load() {
        Bitmap bitmap;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(createFile());
            // decodeStream returns null rather than throwing when the bytes are not a decodable
            // image, so callers get null from both this path and the catch.
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            // Closing in finally releases the stream whether decoding succeeded or threw.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * The cache key joins storage, directory and file, e.g. "images" and "image.png" in private
     * storage give "images_image.png", and "external_images_image.png" in external storage. Once
     * an entry exists the file is not read again, so a later save is not seen here.
     */
    public Bitmap loadCached() {
        ImagesCache warehouse = ImagesCache.getInstance();
        String key = (external ? "external_" : "") + directoryName + "_" + fileName;
        if (warehouse.getImageFromWarehouse(key) == null) {
            warehouse.addImageToWarehouse(key, load());
        }
        return warehouse.getImageFromWarehouse(key);

    }

    public void save(Bitmap bitmap) {
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates any existing file, so each save replaces the previous
            // image; PNG is lossless, so the quality value 100 does not change the output.
            fos = new FileOutputStream(createFile());
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveAsync(final Bitmap bitmap, final OnDoneListener listener) {

        // A new AppExecutors is built on each call, and the write runs on its diskIO executor so
        // the caller's thread is not blocked.
        AppExecutors executors = new AppExecutors();
        executors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(createFile());
                    // Use the compress method on the BitMap object to write image to the OutputStream
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // This is posted from finally, after the stream is closed, so the listener
                    // runs on the main thread once the write attempt ends; it always receives
                    // null.
                    executors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * The setters return this for chaining, e.g. new
     * ImageHelper(ctx).setExternal(true).setFileName("a.png").save(bmp).
     */
    public ImageHelper setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    public ImageHelper setExternal(boolean external) {
        this.external = external;
        return this;
    }

    public ImageHelper setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
