/*
 * Holds one user's head portrait path, id and username as strings, with no logic.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class UserBottomModel extends BaseEntity<UserBottomModel> {
    public String headPortrait; // /static/wap/images/no_head.png
    public String id; // 441167995880992
    public String username; // 张三
}
