/*
 * Holds two independent image helpers. One opens an HTTP GET stream for a picture URL and throws
 * an IOException on any status other than 200. The other writes a bitmap to a JPEG file named by
 * the time and asks the media scanner to index it.
 */
package com.rendavel.projectutils.imageutils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /**
     * Opens the picture at url. Runs on a worker thread.
     */
    public static InputStream getImageStream(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The 5000 ms limit covers only establishing the connection; no read timeout is set here.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        // getResponseCode sends the request. On success the caller owns the returned stream and
        // must close it.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        return conn.getInputStream();
    }

    /**
     * Saves the bitmap as a JPEG in the pictures folder and tells the media scanner.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Falls back to the app's own external pictures folder when the public one is unavailable
        // or cannot be created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        // The file name is the current time in milliseconds followed by .jpg.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips the scan broadcast when writing the file failed.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
