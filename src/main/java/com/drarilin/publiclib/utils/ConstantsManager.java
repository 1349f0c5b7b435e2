package com.drarilin.publiclib.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered {@link Constants} and re-initialises them when the user or app changes.
 */
public class ConstantsManager {

    private static final List<Constants> mConstants = new ArrayList<>();

    public static synchronized void addConstants(Constants constants) {
        if (constants != null && !mConstants.contains(constants)) {
            mConstants.add(constants);
        }
    }

    /**
     * Calls {@link Constants#init()} on every registered instance.
     */
    public static synchronized void initConstants() {
        for (Constants constants : mConstants) {
            constants.init();
        }
    }
}
