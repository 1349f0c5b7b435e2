// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): where a float goes after a drag.
// DEFAULT: it stays where it was dropped; RESULT_HORIZONTAL: it snaps to the nearer side.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT, RESULT_HORIZONTAL
}
