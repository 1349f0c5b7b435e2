package com.drarilin.publiclib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Shrinks a photo to a JPEG in the app's cache directory before it is uploaded.
 */
public class ImageCompressUtils {

    /** Files up to this size (KB) are used as they are. */
    private static final int IGNORE_KB = 100;
    /** Longest side of the compressed image, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface OnCompressSuccessListener {
        void onSuccess(File file);
    }

    /**
     * Compresses src on a background thread and hands the result to listener on the main thread.
     *
     * @param deleteSource true for a camera temp file: it is deleted once the compressed copy exists
     */
    public static void compressImage(final Context context, final File src,
                                     final OnCompressSuccessListener listener, final boolean deleteSource) {
        if (context == null || src == null || !src.exists() || listener == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                try {
                    result = compress(appContext, src);
                    if (deleteSource && !result.equals(src)) {
                        src.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final File file = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file != null) {
                            listener.onSuccess(file);
                        } else {
                            Toast.makeText(appContext, "图片压缩失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private static File compress(Context context, File src) throws Exception {
        if (src.length() <= IGNORE_KB * 1024L) {
            return src;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + src);
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
