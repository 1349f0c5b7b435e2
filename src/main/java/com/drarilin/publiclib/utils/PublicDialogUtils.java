package com.drarilin.publiclib.utils;

/**
 * Base of the app's dialog helpers; the app declares every dialog it uses in its own subclass.
 */
public class PublicDialogUtils {

    public PublicDialogUtils() {
    }
}
