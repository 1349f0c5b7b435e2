/*
 * Turns text marked with ^@[^ and ^@]^ into a fixed-colour font span, either as an HTML string or
 * as a parsed Spanned.
 */
package com.drarilin.factory.utils;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtils {

    /**
     * Null becomes "". For example, "a^@[^b^@]^" becomes "a<font color=\"#3C78FB\">b</font>".
     */
    public static String replaceHtml(String inputString) {
        if (inputString == null) {
            inputString = "";
        } else {
            inputString = inputString.replace("^@[^", "<font color=\"#3C78FB\">");
            inputString = inputString.replace("^@]^", "</font>");
        }
        return inputString;
    }

    /**
     * Uses the same marker replacement, then parses the result with Html.fromHtml. Null input
     * parses an empty string.
     */
    public static Spanned StringformHtml(String inputString) {
        Spanned result = null;
        if (inputString == null) {
            result = Html.fromHtml("");
        } else {
            inputString = inputString.replace("^@[^", "<font color=\"#3C78FB\">");
            inputString = inputString.replace("^@]^", "</font>");
            result = Html.fromHtml(inputString);
        }

        return result;
    }

    /**
     * Returns the same opening tag that the marker replacement inserts.
     */
    public static String getHtmlSignHead() {
        return "<font color=\"#3C78FB\">";
    }

    public static String getHtmlSignTail() {
        return "</font>";
    }
}
