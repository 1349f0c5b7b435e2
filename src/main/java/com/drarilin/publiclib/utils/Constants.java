package com.drarilin.publiclib.utils;

/**
 * Base of each module's constants. A module registers an instance with
 * {@link ConstantsManager#addConstants(Constants)}; {@link #init()} is called again whenever the
 * user or the selected app changes, so URLs taken from the app list are refreshed.
 */
public class Constants {

    /** Token centre: login and token random. */
    public static final String TOKEN_CENTER_URL = "http://token-center.example:8080/factory-token-center";
    /** Password login (form POST on TOKEN_CENTER_URL). */
    public static final String LOGIN_PWD = "/token/login";

    /** App-config keys written by the login. */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final String KEY_USER_MODEL = "userModel";
    public static final String KEY_USER_CN_NAME = "userCnName";
    public static final String KEY_FACE_RECOGNITION = "faceRecognition";
    public static final String KEY_SELECT_APP = "select_app";
    public static final String KEY_APPS = "apps";

    public Constants() {
    }

    /**
     * Recomputes values that depend on the signed-in user or the selected app.
     */
    public void init() {
    }
}
