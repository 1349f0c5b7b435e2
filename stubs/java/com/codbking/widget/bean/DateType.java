// Stand-in for codbking DatePickDialog (com.codbking.widget, not served by any registry): the picker modes the app uses.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
