package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 物料
 */
public class ExceptionBomModel extends BaseEntity<ExceptionBomModel> {
    /**
     * bom : htrtrtgh21546854
     * description : idffdfyhyofyoy8o7uo7l
     * bomDesc : BOM描述
     */

    public String bom; // 物料物料号
    /**
     * Text of the exception itself, apart from bomDesc, which describes the material.
     */
    public String description; // 异常描述
    public String bomDesc; // 物料描述

}
