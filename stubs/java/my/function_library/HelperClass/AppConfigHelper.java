// Stand-in for the unserved library my.function_library: app settings kept in SharedPreferences, plus screen size and version name.
package my.function_library.HelperClass;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

public class AppConfigHelper {
    private static final String PREFS_NAME = "app_config";

    AppConfigHelper() {
    }

    private SharedPreferences prefs() {
        return HelperManager.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The stored string, or def when the key is missing. */
    public String getDataString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putData(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public int getScreenWidth() {
        return HelperManager.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return HelperManager.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** versionName of the app's package, "" if unknown. */
    public String getVersionName() {
        Context c = HelperManager.getContext();
        try {
            String name = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
