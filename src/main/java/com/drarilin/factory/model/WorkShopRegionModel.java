package com.drarilin.factory.model;

import java.util.List;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkShopRegionModel extends BaseEntity<WorkShopRegionModel> {
    /** 代码 */
    public String code;
    /** 名称 */
    public String name;
    /** 车间代码 */
    public String workShopCode;

    /** 告警数 */
    public List<WorkShopRegionWarningModel> warningInformation;
}
