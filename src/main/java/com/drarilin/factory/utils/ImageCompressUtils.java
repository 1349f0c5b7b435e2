/*
 * Compresses one image file with Luban and gives the compressed file to the caller's listener.
 */
package com.drarilin.factory.utils;

import android.content.Context;

import java.io.File;

import my.function_library.HelperClass.HelperManager;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressUtils {

    public static void compressImage(Context context, File file, OnCompressSuccessListener onCompressSuccessListener) {
        // Returns without doing anything, and without calling the listener, when any argument is
        // null or the file does not exist.
        if (context == null || file == null || !file.exists() || onCompressSuccessListener == null) {
            return;
        }

        // With ignoreBy(100), Luban leaves files under about 100 KB uncompressed.
        Luban.Builder lubanBuilder = Luban.
                with(context).
                load(file).
                ignoreBy(100).
                setTargetDir("").
                setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        onCompressSuccessListener.onSuccess(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the listener is never called. The error is printed and a
                        // short toast is shown instead.
                        e.printStackTrace();
                        HelperManager.getToastHelper().showToastShort(context,"图片压缩失败",null);
                    }
                });
        lubanBuilder.launch();
    }

    public interface OnCompressSuccessListener {
        void onSuccess(File file);
    }

}
