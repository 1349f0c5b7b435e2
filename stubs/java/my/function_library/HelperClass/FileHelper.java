// Stand-in for the unserved library my.function_library: app directories, saving and deleting files, and Uri/path conversion.
package my.function_library.HelperClass;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    FileHelper() {
    }

    /** The app's directory for a type code (created if missing), ending with a separator. */
    public String getSDPath(int type) {
        return getSDExternalPath(type) + File.separator;
    }

    /** The app's directory on external storage for a type code (created if missing). */
    public String getSDExternalPath(int type) {
        Context c = HelperManager.getContext();
        File base = c.getExternalFilesDir(null);
        File dir = new File(base != null ? base : c.getFilesDir(), String.valueOf(type));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes b as PNG to dir/fileName, replacing an old file; finished on return. */
    public void saveBitmap(Bitmap b, String dir, String fileName) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("FileHelper", "saveBitmap failed", e);
        }
    }

    public void deleteFile(String dir, String fileName) {
        File f = new File(dir, fileName);
        if (f.exists()) {
            f.delete();
        }
    }

    /** The file path behind a file:// or MediaStore/Documents content:// Uri, or null. */
    public String getAbsolutePath(Context c, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(c, uri)) {
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority) && split.length > 1
                    && "primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    return queryData(c, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.parseLong(DocumentsContract.getDocumentId(uri))), null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority) && split.length > 1) {
                Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return queryData(c, content, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryData(c, uri, null, null);
        }
        return null;
    }

    private static String queryData(Context c, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = c.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.w("FileHelper", "no path for " + uri, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /** A content Uri from the app's FileProvider (API 24+), else a file Uri. */
    public Uri getUriForFile(Context c, File f) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(c, fileProviderAuthority(c), f);
        }
        return Uri.fromFile(f);
    }

    /** The authority of the FileProvider the app declares in its manifest. */
    private static String fileProviderAuthority(Context c) {
        try {
            ProviderInfo[] providers = c.getPackageManager()
                    .getPackageInfo(c.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            if (providers != null) {
                for (ProviderInfo p : providers) {
                    if (p.name != null && p.name.endsWith("FileProvider")) {
                        return p.authority;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("FileHelper", e);
        }
        return c.getPackageName() + ".fileProvider";
    }
}
