package com.syvetia.yuexia.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.syvetia.yuexia.logic.AppCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers on real files. A type directory such as ".message", ".voice" or ".camera" lives
 * under AppCache.imageDir, as every image info keeps its files; an absolute directory is used as
 * given. Text files are UTF-8.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void makeDir(String dir) {
        makeDir(new File(dir));
    }

    public static void makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * The directory of a type (AppCache.imageDir + "/" + type), made when missing. An absolute
     * path is taken as the directory itself.
     */
    public static String getDirectory(String type) {
        String dir = type.startsWith(File.separator) ? type : AppCache.imageDir + File.separator + type;
        makeDir(dir);
        return dir;
    }

    public static String getDirPath(String type) {
        return getDirectory(type);
    }

    public static String getCacheDir(String type) {
        return getDirectory(type);
    }

    public static String getImageDir(String type) {
        return getDirectory(type);
    }

    /**
     * Where an image of this url is cached for the given type.
     */
    public static String getImagePath(String type, String url) {
        return getDirectory(type) + File.separator + getFileName(url);
    }

    /**
     * A new file path in the type directory, named after the current time ("1700000000000.jpg").
     */
    public static String createFilePath(String type) {
        return getDirectory(type) + File.separator + System.currentTimeMillis() + ".jpg";
    }

    public static String getFilePath(String type) {
        return createFilePath(type);
    }

    /**
     * Creates an empty file name in dir, replacing an existing one, and returns it (null when it
     * cannot be created).
     */
    public static File createFile(String dir, String name) {
        makeDir(dir);
        File file = new File(dir, name);
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            Logger.e(TAG, "createFile: " + file, e);
            return null;
        }
    }

    /**
     * The last path segment of a url or path. A query is kept, made file-safe, before the
     * extension, so "a/b.jpg?imageView2/0/w/130" gives "b_imageView2_0_w_130.jpg" and a thumbnail
     * never takes the full image's name.
     */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String query = "";
        int q = url.indexOf('?');
        if (q >= 0) {
            query = "_" + url.substring(q + 1).replaceAll("[^A-Za-z0-9]", "_");
            url = url.substring(0, q);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name + query : name.substring(0, dot) + query + name.substring(dot);
    }

    public static String getFileNameFromPath(String path) {
        return getFileName(path);
    }

    public static String getFileNameFromUrl(String url) {
        return getFileName(url);
    }

    public static String urlToFileName(String url) {
        return getFileName(url);
    }

    /**
     * The extension without its dot ("jpg"), or "" when the name has none.
     */
    public static String getFileSuffix(String name) {
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }

    public static String getExtension(String name) {
        return getFileSuffix(name);
    }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    public static boolean isHttpUrl(String s) {
        return isUrl(s);
    }

    public static boolean isNetworkUrl(String s) {
        return isUrl(s);
    }

    /**
     * Writes the bitmap to path, as PNG when the path ends in ".png", else as JPEG.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        makeDir(file.getParentFile());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (path.endsWith(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            Logger.e(TAG, "saveBitmap: " + path, e);
        } finally {
            close(out);
        }
    }

    /**
     * Copies the file at path into the type directory under its own name and returns the copy's
     * path (null when the copy fails).
     */
    public static String saveToDirectory(String type, String path) {
        String target = getDirectory(type) + File.separator + getFileName(path);
        if (new File(target).getAbsolutePath().equals(new File(path).getAbsolutePath())) {
            return target;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(path);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (IOException e) {
            Logger.e(TAG, "saveToDirectory: " + path, e);
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Upload queue: the file is stored in the upload's directory and that copy is sent.
     */
    public static String buildPath(String type, String path) {
        return saveToDirectory(type, path);
    }

    /**
     * Saves a copy for the user under AppCache.saveDir and returns its path.
     */
    public static String copyToLocal(String path) {
        return saveToDirectory(AppCache.saveDir, path);
    }

    /**
     * Deletes a file, or a directory with everything in it; a null path (no file made) does nothing.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The whole text file, or null when it does not exist or cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Logger.e(TAG, "readFile: " + path, e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String readString(String path) {
        return readFile(path);
    }

    public static String readCache(String path) {
        return readFile(path);
    }

    public static String readText(String path) {
        return readFile(path);
    }

    /**
     * Replaces the file's content with text, making its directory when missing. A null text is
     * not written.
     */
    public static void saveCache(String text, String path) {
        if (text == null) {
            return;
        }
        File file = new File(path);
        makeDir(file.getParentFile());
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger.e(TAG, "saveCache: " + path, e);
        } finally {
            close(out);
        }
    }

    public static void writeCache(String text, String path) {
        saveCache(text, path);
    }

    public static void writeString(String text, String path) {
        saveCache(text, path);
    }

    public static void writeFile(String text, String path) {
        saveCache(text, path);
    }

    public static void writeText(String text, String path) {
        saveCache(text, path);
    }

    public static void saveToFile(String text, String path) {
        saveCache(text, path);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
