package com.drarilin.publiclib.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import java.io.File;

import my.function_library.HelperClass.HelperManager;

/**
 * Base of every activity: main-thread handler, fragment-stack lookups, toast and image intents.
 */
public abstract class BaseActivity extends QMUIFragmentActivity {

    private Handler mMyHandler;

    protected synchronized Handler getMyHandler() {
        if (mMyHandler == null) {
            mMyHandler = new Handler(Looper.getMainLooper());
        }
        return mMyHandler;
    }

    /**
     * Index of the back-stack entry named tag (fragments are stacked under their simple class
     * name), or -1.
     */
    protected int indexOfByStack(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (tag != null && tag.equals(fm.getBackStackEntryAt(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    protected Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected void showToastLong(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Intent that picks an image from the gallery; the result's data is its content Uri.
     */
    public Intent getIntentImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * Intent that takes a photo into dirPath + fileName (dirPath ends with a separator).
     */
    public Intent getIntentImageCamera(String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath + fileName);
        Uri uri = HelperManager.getFileHelper().getUriForFile(this, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (mMyHandler != null) {
            mMyHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
