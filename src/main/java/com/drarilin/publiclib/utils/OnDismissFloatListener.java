package com.drarilin.publiclib.utils;

/**
 * Closes the floating mini-program windows and their tasks; called by
 * {@link BaseApplication#clearAppResources()}.
 */
public interface OnDismissFloatListener {
    void dismiss();
}
