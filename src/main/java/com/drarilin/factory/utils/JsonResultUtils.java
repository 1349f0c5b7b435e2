/*
 * Exposes publiclib's JsonResultUtils in this package as an unchanged subclass.
 */
package com.drarilin.factory.utils;

public class JsonResultUtils extends com.drarilin.publiclib.utils.JsonResultUtils {
}
