package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/**
 * 所有物料
 */
public class AllMaterialModel extends BaseEntity<AllMaterialModel> {
    /**
     * Fields down to orderType come from the interface; those after the divider are set here and
     * are not part of the response.
     */
    public String materielCode; // 物料号
    public String materielText; // 物料名称
    public String workCenterCode;  // 工作中心
    public String workCenterText;  // 工作中心
    public String factoryCode;  // 工厂
    public String dominaterCode; // 销售部门
    public String managerCode;  // 理单号
    public String managerText;  // 理单号
    public String moldCount;   // 模数
    public String orderType;    // 订单抬头

    // 非接口字段--------------------------------------------------------
    public String groupingInfo;  // 分组编号
    public String moldCode; // 模具号
    /**
     * An int, so it reads 0 until set; moldCode is shown only when this is 1.
     */
    public int moldExist; // 是否有模具号  1  0   1页面显示模具号
    public String createTime; // 创建时间
}
