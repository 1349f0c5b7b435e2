package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkShopModel extends BaseEntity<WorkShopModel> {
    /** 代码 */
    public String code;
    /** 名称 */
    public String name;
}
