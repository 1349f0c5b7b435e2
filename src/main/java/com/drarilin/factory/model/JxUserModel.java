/*
 * Holds a user id, a name and a content string, with no logic.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class JxUserModel extends BaseEntity<JxUserModel> {
    public String userId;
    public String name;
    public String content;
}
