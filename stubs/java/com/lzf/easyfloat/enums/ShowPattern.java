// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): when a float is visible.
// FOREGROUND: only while one of the app's activities is started.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    FOREGROUND
}
