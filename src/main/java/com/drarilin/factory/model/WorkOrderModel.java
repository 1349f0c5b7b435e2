package com.drarilin.factory.model;

import my.function_library.HelperClass.Model.BaseEntity;

/** 工位机 */
public class WorkOrderModel extends BaseEntity<WorkOrderModel> {
    /** 生产订单 shopOrder */
    public String shopOrder;
    /** 技术规范 stand */
    public String stand;
    /** 物料 item */
    public String item;
    /** 物料描述 itemDes */
    public String itemDes;
    /** 作业名称 */
    public String userName;
    /** 作业代号 userNumber */
    public String userNumber;
    /** 作业任务单号 code */
    public String code;
    /** 类型 option */
    public String option;
    /** 规划员工数 minValue */
    public String minValue;
    /** 所需员工数 maxValue */
    public String maxValue;
    /** 剩余数量 remainNum */
    public String remainNum;
    /** 已完成数量 finishNum */
    public String finishNum;
    /** 产出数量 assemNum */
    public String assemNum;
    /** 发布数量 releaseNum */
    public String releaseNum;
    /** 报废数量 scrapNum */
    public String scrapNum;
    /** 作业人员 user */
    public String user;
    /** 部件描述 description */
    public String description;
    /** 原因 reason */
    public String reason;
    /** 班组和班别 shift */
    public String shift;
    /** 日期 tdate */
    public String tdate;
    /** 合格率 inOutRate */
    public String inOutRate;
    /** 图片 */
    public String photo;

    /** 检验项目 */
    public String items;

    /** 录入值 */
    public String actualValue;

}
