package com.drarilin.publiclib.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Shrinks a photo to a JPEG in the app's cache directory before it is uploaded, through Luban.
 */
public class ImageCompressUtils {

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
        Luban.with(appContext).load(src).ignoreBy(100).setTargetDir("").setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (deleteSource && !file.equals(src)) {
                    src.delete();
                }
                listener.onSuccess(file);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(appContext, "图片压缩失败", Toast.LENGTH_SHORT).show();
            }
        }).launch();
    }
}
