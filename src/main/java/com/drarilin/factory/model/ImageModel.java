/*
 * Pairs an image id with its url string and has no logic.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

public class ImageModel extends BaseEntity<ImageModel> {
    public String id;
    public String url;
}
