package com.drarilin.factory.model;

import java.util.Date;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkShopShiftModel extends BaseEntity<WorkShopShiftModel> {
    /** 车间代码 */
    public String workShopCode;
    /** 代码 */
    public String code;
    /** 名称 */
    public String name;
    /** 日期 */
    public Date date;
}
