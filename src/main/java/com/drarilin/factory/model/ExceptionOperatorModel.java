/*
 * Holds one id and name pair; ExceptionModel keeps a list of these in its operators field.
 */
package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 处理人列表
 */
public class ExceptionOperatorModel extends BaseEntity<ExceptionOperatorModel> {
    /**
     * id : 60620331138203648
     * name : 测试17
     */
    public String id;
    public String name;

}
