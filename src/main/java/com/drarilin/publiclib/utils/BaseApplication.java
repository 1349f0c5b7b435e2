package com.drarilin.publiclib.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.drarilin.publiclib.model.AppModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import my.function_library.HelperClass.HelperManager;

/**
 * The application: sets up the helper library and keeps the session (app list, mini-program tasks).
 */
public class BaseApplication extends Application {

    private static BaseApplication mApplication;
    private static OnDismissFloatListener mOnDismissFloatListener;
    /** Mini-program name → id of the task it runs in. */
    private static final Map<String, Integer> mTaskIds = new HashMap<>();

    private Handler mAppHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        mAppHandler = new Handler(Looper.getMainLooper());
        HelperManager.init(this);
    }

    public static BaseApplication getMyApplicationHelper() {
        return mApplication;
    }

    /**
     * Main-looper handler of the process.
     */
    public Handler getAppHandler() {
        return mAppHandler;
    }

    /**
     * Apps available to the signed-in user, or null when there is none stored.
     */
    public static List<AppModel> getApps() {
        String json = HelperManager.getAppConfigHelper().getDataString(Constants.KEY_APPS, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return HelperManager.getEntityHelper().toListEntity(json, new TypeReference<List<AppModel>>() {
        });
    }

    /**
     * Stores the signed-in user's app list.
     */
    public static void setApps(List<AppModel> apps) {
        HelperManager.getAppConfigHelper().putData(Constants.KEY_APPS,
                apps == null ? "" : HelperManager.getEntityHelper().toString(apps));
    }

    /**
     * Base URL (no trailing "/") of the user's app of the given type, or null when the user has no
     * such app.
     */
    public static String getAppUrl(String appType) {
        List<AppModel> apps = getApps();
        if (apps == null) {
            return null;
        }
        for (AppModel app : apps) {
            if (app != null && TextUtils.equals(appType, app.type) && app.url != null) {
                String url = app.url.trim();
                while (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                return url;
            }
        }
        return null;
    }

    public static synchronized void addTaskID(String name, int taskId) {
        mTaskIds.put(name, taskId);
    }

    public static synchronized void removeTaskID(String name) {
        mTaskIds.remove(name);
    }

    /**
     * The live task registered under name, or null.
     */
    public static synchronized ActivityManager.AppTask hasTask(String name) {
        Integer taskId = mTaskIds.get(name);
        if (taskId == null || mApplication == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        ActivityManager am = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        for (ActivityManager.AppTask task : am.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (info != null && (info.id == taskId || info.persistentId == taskId)) {
                return task;
            }
        }
        return null;
    }

    public static void setOnDismissFloatListener(OnDismissFloatListener listener) {
        mOnDismissFloatListener = listener;
    }

    /**
     * Logout: closes the floating mini programs and their tasks and clears the session, so the
     * next launch shows the login screen.
     */
    public static void clearAppResources() {
        if (mOnDismissFloatListener != null) {
            mOnDismissFloatListener.dismiss();
        }
        synchronized (BaseApplication.class) {
            mTaskIds.clear();
        }
        String[] keys = {Constants.KEY_TOKEN, Constants.KEY_REQUEST_CODE, Constants.KEY_USER_MODEL,
                Constants.KEY_USER_CN_NAME, Constants.KEY_SELECT_APP, Constants.KEY_APPS};
        for (String key : keys) {
            HelperManager.getAppConfigHelper().putData(key, "");
        }
        HelperManager.getAppConfigHelper().putData(Constants.KEY_FACE_RECOGNITION, "0");
        ConstantsManager.initConstants();
    }

    /**
     * Unbinds the user's push alias. The app ships no push SDK, so there is nothing bound.
     */
    public static void unBindAlias() {
    }
}
