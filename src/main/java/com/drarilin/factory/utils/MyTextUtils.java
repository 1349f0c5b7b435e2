/*
 * Static string helpers that return placeholders for null or empty input.
 */
package com.drarilin.factory.utils;

import android.text.TextUtils;

public class MyTextUtils {

    //检测字符串里是否为空,为空则返回"-"
    public static String disposeString(String s) {
        return TextUtils.isEmpty(s) ? "-" : s;
    }

    //检测字符串里是否为空,为空则返回""
    public static String disposeStringEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    //删除开头0
    public static String removeZero(String s) {
        // Null or empty gives "-". Otherwise leading zeros are stripped, so "0070" becomes "70"
        // and "000" becomes "".
        return TextUtils.isEmpty(s) ? "-" : s.replaceFirst("^0*", "");
    }
}
