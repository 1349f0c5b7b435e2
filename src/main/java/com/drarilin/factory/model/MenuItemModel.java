/*
 * One menu entry made of a module, a url path, a display name and a type, all held as strings.
 */
package com.drarilin.factory.model;

public class MenuItemModel {
    public String appModule; // oms
    public String interUrl; // orderCenter/index.html#/yjgkMain/index
    public String name; // 异常管理
    public String type; // 4
}
